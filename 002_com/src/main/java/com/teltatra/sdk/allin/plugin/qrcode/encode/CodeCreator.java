/*
 * Encodes text with QRCodeWriter into a BitMatrix sized to the requested pixels and copies each
 * cell to a black or white ARGB pixel. When a logo is given, it is painted over the centre of the
 * code. Any exception during encoding or drawing returns null.
 */
package com.teltatra.sdk.allin.plugin.qrcode.encode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;

import com.teltatra.sdk.allin.zxing.BarcodeFormat;
import com.teltatra.sdk.allin.zxing.EncodeHintType;
import com.teltatra.sdk.allin.zxing.common.BitMatrix;
import com.teltatra.sdk.allin.zxing.qrcode.QRCodeWriter;
import com.teltatra.sdk.allin.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a QR code (black on white) of the given size, with an optional logo in its middle.
 */
public class CodeCreator {

    /**
     * @return the QR code bitmap, or null for empty content, a bad size or an encoding error
     */
    public static Bitmap createQRCode(String content, int widthPix, int heightPix, Bitmap logoBm, ErrorCorrectionLevel level) {
        if (TextUtils.isEmpty(content) || widthPix <= 0 || heightPix <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Without a level the lowest correction, L, is used, which leaves the least room to
            // recover cells hidden by a logo.
            hints.put(EncodeHintType.ERROR_CORRECTION, level == null ? ErrorCorrectionLevel.L : level);
            // Quiet zone of one module around the code.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    // Row-major layout (index y*widthPix+x) that matches setPixels with stride
                    // widthPix below.
                    pixels[y * widthPix + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            if (logoBm != null) {
                // The returned bitmap is a new composite; the plain code bitmap is only its
                // background.
                bitmap = addLogo(bitmap, logoBm);
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The logo takes a fifth of the code's width, centred.
     */
    private static Bitmap addLogo(Bitmap src, Bitmap logo) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        // A logo with zero width or height would make the scale divide by zero, so the plain code
        // is returned.
        if (logoWidth == 0 || logoHeight == 0) {
            return src;
        }
        // Example: a 500 px code with a 200 px logo gives scale 0.5, so the logo is drawn 100 px
        // wide.
        float scale = srcWidth / 5f / logoWidth;
        Bitmap result = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);
        // Scaling around the code's centre, then drawing at the offset that would centre the
        // unscaled logo, keeps the logo centred after scaling.
        canvas.scale(scale, scale, srcWidth / 2f, srcHeight / 2f);
        canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2f, (srcHeight - logoHeight) / 2f, null);
        return result;
    }
}
