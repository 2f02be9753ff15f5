/*
 * Turns pixels into a ZXing luminance source, binarizes it with HybridBinarizer and runs a
 * MultiFormatReader with format hints. Both public entry points share the private decode, which
 * turns every exception into null, so callers see only a result or null.
 */
package com.teltatra.sdk.allin.plugin.qrcode.decode;

import android.graphics.Bitmap;

import com.teltatra.sdk.allin.zxing.BarcodeFormat;
import com.teltatra.sdk.allin.zxing.BinaryBitmap;
import com.teltatra.sdk.allin.zxing.DecodeHintType;
import com.teltatra.sdk.allin.zxing.LuminanceSource;
import com.teltatra.sdk.allin.zxing.MultiFormatReader;
import com.teltatra.sdk.allin.zxing.PlanarYUVLuminanceSource;
import com.teltatra.sdk.allin.zxing.RGBLuminanceSource;
import com.teltatra.sdk.allin.zxing.Result;
import com.teltatra.sdk.allin.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * ZXing decoding of a bitmap or a camera preview frame (QR codes, and bar codes when asked).
 */
public class QrDecoder {

    /**
     * QR codes are always allowed; decodeBarCode adds CODE_128, EAN_13 and UPC_A. Text is read as
     * UTF-8, and TRY_HARDER spends more time searching for a code.
     */
    public static Map<DecodeHintType, Object> hints(boolean decodeBarCode) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        List<BarcodeFormat> formats = new ArrayList<>();
        formats.add(BarcodeFormat.QR_CODE);
        if (decodeBarCode) {
            formats.add(BarcodeFormat.CODE_128);
            formats.add(BarcodeFormat.EAN_13);
            formats.add(BarcodeFormat.UPC_A);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        return hints;
    }

    /**
     * @return the decoded result, or null when the bitmap holds no readable code
     */
    public static Result decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Bitmaps always decode with the bar code formats enabled, whatever the scanner's config
        // says.
        return decode(new RGBLuminanceSource(width, height, pixels), hints(true));
    }

    public static Result decodeYuv(byte[] data, int width, int height, Map<DecodeHintType, Object> hints) {
        // The crop is the whole frame (left and top 0, full width and height) with no mirroring,
        // so data is read as width by height luminance bytes from its start, as in a camera
        // preview frame.
        return decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false), hints);
    }

    private static Result decode(LuminanceSource source, Map<DecodeHintType, Object> hints) {
        // A fresh reader per call means concurrent decodes on different threads never share one;
        // reset in finally clears it after each attempt.
        MultiFormatReader reader = new MultiFormatReader();
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (Exception e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
