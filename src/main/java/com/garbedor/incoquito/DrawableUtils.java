/*
 * Helpers that turn any drawable into a bitmap and a byte array into lowercase hex text.
 */
package com.garbedor.incoquito;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

class DrawableUtils {

    /**
     * A BitmapDrawable's own bitmap, else the drawable drawn into a bitmap of its intrinsic size.
     */
    static Bitmap toBitmap(Drawable drawable) {
        // A BitmapDrawable whose bitmap is null falls through to the drawing path instead of
        // returning null.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, and a bitmap needs positive sides.
        // Math.max turns that into 1, so such a drawable is drawn into a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(
                Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte gives exactly two digits. A negative byte prints as its unsigned value, so
            // -1 becomes "ff".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
