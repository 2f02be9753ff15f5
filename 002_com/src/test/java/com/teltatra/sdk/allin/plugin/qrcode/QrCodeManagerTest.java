package com.teltatra.sdk.allin.plugin.qrcode;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.teltatra.sdk.allin.plugin.PluginTestSupport;
import com.teltatra.sdk.allin.plugin.qrcode.allin.OnDecodeQrCodeListener;
import com.teltatra.sdk.allin.plugin.qrcode.allin.QrCodeManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * QR codes: an encoded text decodes back to itself; a picture without a code ends in error 2.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeManagerTest {

    @Test
    public void encodedTextDecodesBackAndBlankPictureFails() {
        List<String> seen = new ArrayList<>();
        OnDecodeQrCodeListener listener = new OnDecodeQrCodeListener() {
            @Override
            public void onCancel() {
                seen.add("cancel");
            }

            @Override
            public void onResult(String result) {
                seen.add(result);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                seen.add("error " + errorCode);
            }
        };
        Bitmap code = QrCodeManager.getInstance().encodeQrcode("https://pay.local/order/42", 240, 240);
        QrCodeManager.getInstance().decodeQrcode(RuntimeEnvironment.getApplication(), code, listener);
        PluginTestSupport.await(() -> seen.size() == 1);

        Bitmap blank = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        QrCodeManager.getInstance().decodeQrcode(RuntimeEnvironment.getApplication(), blank, listener);
        PluginTestSupport.await(() -> seen.size() == 2);
        assertEquals("[https://pay.local/order/42, error 2]", seen.toString());
    }
}
