// Stand-in for the zxing Android app's QRCodeEncoder (not served here): only the members this app calls.
package com.google.zxing.client.android.encode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.ixnonix.egyptair.app.R;

import java.util.EnumMap;
import java.util.Map;

public class QRCodeEncoder {
    private static final String EXTRA_DATA = "ENCODE_DATA";
    private static final String EXTRA_FORMAT = "ENCODE_FORMAT";

    private final String contents;
    private final BarcodeFormat format;

    /**
     * Reads only the data and format extras. The zxing app's encoder also handles the intent's
     * action and type, such as contacts and shared text.
     */
    public QRCodeEncoder(Activity activity, Intent intent) {
        contents = intent.getStringExtra(EXTRA_DATA);
        if (contents == null || contents.isEmpty()) {
            throw new IllegalArgumentException("No data to encode");
        }
        String formatName = intent.getStringExtra(EXTRA_FORMAT);
        format = formatName != null ? BarcodeFormat.valueOf(formatName) : BarcodeFormat.QR_CODE;
    }

    /**
     * Encodes on the calling thread and posts the result at once, where the zxing app encoded on a
     * separate thread.
     */
    public void requestBarcode(Handler handler, int size) {
        try {
            Bitmap bitmap = encodeAsBitmap(size);
            handler.obtainMessage(R.id.encode_succeeded, bitmap).sendToTarget();
        } catch (WriterException | IllegalArgumentException e) {
            handler.obtainMessage(R.id.encode_failed).sendToTarget();
        }
    }

    private Bitmap encodeAsBitmap(int size) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                break;
            }
        }
        BitMatrix matrix = new MultiFormatWriter().encode(contents, format, size, size, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
