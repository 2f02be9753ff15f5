package com.teltatra.sdk.allin.core;

import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;
import com.teltatra.sdk.allin.core.eventbus.impl.KwaiEventHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class KwaiEventBusTest {

    @Test
    public void listenersGetTagAndDataAndMayUnregisterWhileCalled() {
        List<String> seen = new ArrayList<>();
        KwaiEventHandler.FunEventListener once = new KwaiEventHandler.FunEventListener() {
            @Override
            public void onFunEventReceive(KwaiEventHandler.FunEvent event) {
                seen.add("once:" + event.tag());
                KwaiEventBus.unregister(this);
            }
        };
        KwaiEventHandler.FunEventListener failing = event -> {
            throw new IllegalStateException("listener fault");
        };
        KwaiEventHandler.FunEventListener always = event -> seen.add("always:" + event.tag() + "=" + event.getVal("k"));
        KwaiEventBus.register(once);
        KwaiEventBus.register(failing);
        KwaiEventBus.register(always);

        KwaiEventBus.buildEvent().setTag("first").put("k", 1).post();
        KwaiEventBus.buildEvent().setTag("second").put("k", 2).post();
        KwaiEventBus.unregister(failing);
        KwaiEventBus.unregister(always);

        assertEquals("[once:first, always:first=1, always:second=2]", seen.toString());
    }
}
