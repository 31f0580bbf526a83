// Stand-in for the zxing capture module's QR encoder: encodes the contents with zxing core into a bitmap.
package com.google.zxing.client.android.encode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public final class QREncode {

    private final String contents;
    private final int color;
    private final int size;
    private final ParsedResultType parsedResultType;

    private QREncode(Builder builder) {
        this.contents = builder.contents;
        this.color = builder.color;
        this.size = builder.size;
        this.parsedResultType = builder.parsedResultType;
    }

    /** The QR code of the contents, in the colour on white, or null when there is nothing to encode. */
    public static Bitmap encodeQR(QREncode encode) {
        if (encode.contents == null || encode.contents.isEmpty()) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(encode.contents, BarcodeFormat.QR_CODE, encode.size, encode.size, hints);
        } catch (WriterException e) {
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? encode.color : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public static class Builder {

        private String contents;
        private int color = Color.BLACK;
        private int size;
        private ParsedResultType parsedResultType = ParsedResultType.TEXT;

        public Builder(Context context) {
            android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            this.size = Math.min(metrics.widthPixels, metrics.heightPixels) * 3 / 4;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setParsedResultType(ParsedResultType parsedResultType) {
            this.parsedResultType = parsedResultType;
            return this;
        }

        public Builder setContents(String contents) {
            this.contents = contents;
            return this;
        }

        public QREncode build() {
            return new QREncode(this);
        }
    }
}
