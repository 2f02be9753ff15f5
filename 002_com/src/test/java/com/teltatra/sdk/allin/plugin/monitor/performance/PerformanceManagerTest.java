package com.teltatra.sdk.allin.plugin.monitor.performance;

import static org.junit.Assert.assertEquals;

import com.teltatra.sdk.allin.base.allinbase.report.Reporter;
import com.teltatra.sdk.allin.monitor.performance.MonitorPerformance;
import com.teltatra.sdk.allin.testing.AllinTestApp;
import com.teltatra.sdk.allin.testing.AllinTestServer;
import com.teltatra.sdk.allin.testing.ShadowNativeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Performance monitoring through the performance tracking module: a scene action is reported
 * with its scene; one without an action is not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class PerformanceManagerTest {

    @BeforeClass
    public static void startServer() {
        AllinTestServer.start();
    }

    @Test
    public void sceneActionsAreReportedWithTheirScene() {
        AllinTestApp.launchAndAgree();
        List<String> scenes = new ArrayList<>();
        Reporter.setReporter(new Reporter.IReporter() {
            @Override
            public void report(String sdkId, String eventName, Map<String, Object> params) {
            }

            @Override
            public void report(int trackType, String eventName, Map<String, Object> params) {
                if (PerformanceReport.ALLIN_SDK_SCENE.equals(eventName)) {
                    scenes.add(params.get("allinSceneAction") + "@" + PerformanceManager.get().getSceneName());
                }
            }
        });
        Map<String, Object> params = new HashMap<>();
        params.put("sceneName", "battle");
        MonitorPerformance.getInstance().reportSceneAction(new HashMap<>(params));
        params.put("action", "enter");
        MonitorPerformance.getInstance().reportSceneAction(params);
        assertEquals("[enter@0]", scenes.toString());
        assertEquals("battle", PerformanceManager.get().getSceneName());
    }
}
