// Stand-in for the Glide transformations library (jp.wasabeef): BlurTransformation, blurs a bitmap (box blur over a downscaled copy).
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Arrays;

public class BlurTransformation extends BitmapTransformation {
    /**
     * Fixed here; the library's constructor takes radius and sampling as arguments.
     */
    private static final int RADIUS = 25, SAMPLING = 4;

    @Override
    public Bitmap transform(Context context, Bitmap source, int width, int height) {
        int w = Math.max(1, source.getWidth() / SAMPLING), h = Math.max(1, source.getHeight() / SAMPLING);
        int[] pixels = new int[w * h], buffer = new int[w * h];
        Bitmap.createScaledBitmap(source, w, h, true).getPixels(pixels, 0, w, 0, 0, w, h);
        int radius = Math.max(1, RADIUS / SAMPLING);
        for (int i = 0; i < 2; i++) { // two box blurs come close to a Gaussian one
            blur(pixels, buffer, h, w, 1, w, radius);
            blur(buffer, pixels, w, h, w, 1, radius);
        }
        Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, w, 0, 0, w, h);
        return blurred;
    }

    /** Box-blurs each line (row or column, given by step and stride) of src into dst, per channel. */
    private static void blur(int[] src, int[] dst, int lines, int length, int step, int stride, int radius) {
        int n = 2 * radius + 1;
        int[] sum = new int[4];
        for (int line = 0; line < lines; line++) {
            int base = line * stride;
            Arrays.fill(sum, 0);
            for (int i = -radius; i <= radius; i++) {
                add(sum, src[base + Math.max(0, Math.min(i, length - 1)) * step], 1);
            }
            for (int i = 0; i < length; i++) {
                int color = 0;
                for (int c = 0; c < 4; c++) color |= (sum[c] / n) << (c * 8);
                dst[base + i * step] = color;
                add(sum, src[base + Math.min(i + radius + 1, length - 1) * step], 1);
                add(sum, src[base + Math.max(i - radius, 0) * step], -1);
            }
        }
    }

    private static void add(int[] sum, int color, int sign) {
        for (int c = 0; c < 4; c++) sum[c] += sign * (color >>> (c * 8) & 0xff);
    }
}
