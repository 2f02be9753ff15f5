/*
 * The first test encodes a URL into a 240x240 bitmap with QrCodeManager, decodes it back, then
 * decodes a plain white bitmap. An OnDecodeQrCodeListener appends each outcome to a list, and each
 * decode is awaited by list size because results may arrive later. The second test starts
 * CaptureActivity from a game activity and builds it from the intent recorded for that start. It
 * then serves a PNG of an encoded code through the shadow content resolver and feeds an album pick
 * back. Finally it checks the text returned in the "codedContent" extra.
 */
package com.teltatra.sdk.allin.plugin.qrcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.plugin.PluginTestSupport;
import com.teltatra.sdk.allin.plugin.qrcode.allin.OnDecodeQrCodeListener;
import com.teltatra.sdk.allin.plugin.qrcode.allin.QrCodeManager;
import com.teltatra.sdk.allin.plugin.qrcode.android.CaptureActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * QR codes: an encoded text decodes back to itself; a picture without a code ends in error 2; the
 * capture screen scans a picture picked from the album and returns its text.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeManagerTest {

    @Test
    public void encodedTextDecodesBackAndBlankPictureFails() {
        List<String> seen = new ArrayList<>();
        // Each callback appends exactly one entry, so the list size counts finished decodes, and
        // errors are recorded as "error <code>".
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
        // The encoded bitmap goes straight to decodeQrcode, so the decode is tested against the
        // encoder's own output.
        Bitmap code = QrCodeManager.getInstance().encodeQrcode("https://pay.local/order/42", 240, 240);
        QrCodeManager.getInstance().decodeQrcode(RuntimeEnvironment.getApplication(), code, listener);
        PluginTestSupport.await(() -> seen.size() == 1);

        // A white ARGB_8888 bitmap holds no code, and the expected outcome is error code 2.
        Bitmap blank = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        QrCodeManager.getInstance().decodeQrcode(RuntimeEnvironment.getApplication(), blank, listener);
        // Waiting for size 2 keeps the entries in call order: the URL first, then the error.
        PluginTestSupport.await(() -> seen.size() == 2);
        assertEquals("[https://pay.local/order/42, error 2]", seen.toString());
    }

    @Test
    public void pictureFromTheAlbumIsScannedAndReturnedToTheGame() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // CaptureActivity.start is expected to start the capture screen for a result. Robolectric
        // does not launch it, so the recorded intent is used to build it.
        CaptureActivity.start(game);
        ShadowActivity.IntentForResult scan = shadowOf(game).getNextStartedActivityForResult();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();

        // The PNG is compressed at quality 100. The supplier below builds a new stream on each
        // call, so the bytes can be read more than once.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        QrCodeManager.getInstance().encodeQrcode("ticket-77", 240, 240).compress(Bitmap.CompressFormat.PNG, 100, png);
        // This URI only serves as the key the shadow resolver answers for.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(capture.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5)); // past the click debounce, which counts from uptime 0
        capture.findViewById(ResUtil.getId(capture, "iv_album")).performClick();
        // Clicking the album button is expected to start an ACTION_PICK activity for a result.
        ShadowActivity.IntentForResult album = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // Delivers the pick back to the capture activity with the registered URI as its data,
        // which starts decoding of the served PNG.
        shadowOf(capture).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));

        // Waits until the capture activity finishes, then checks its result code and the decoded
        // text.
        PluginTestSupport.await(capture::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals("ticket-77", shadowOf(capture).getResultIntent().getStringExtra("codedContent"));
    }
}
