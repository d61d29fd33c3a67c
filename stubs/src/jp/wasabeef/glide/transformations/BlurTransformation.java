// A stand-in for jp.wasabeef.glide.transformations.BlurTransformation (glide-transformations), not
// the real library: the served versions do not fit Glide 3 with a (Context, radius) constructor.
// A box blur of the given radius, one horizontal and one vertical pass over the ARGB pixels.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class BlurTransformation extends BitmapTransformation {

    private final int mRadius;

    public BlurTransformation(Context context, int radius) {
        super(context);
        mRadius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] blurred = new int[w * h];
        blur(pixels, blurred, w, h, 1, w);
        blur(blurred, pixels, h, w, w, 1);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Averages each of `lines` lines of `length` pixels (step apart) over radius neighbours. */
    private void blur(int[] in, int[] out, int length, int lines, int step, int lineStep) {
        int r = Math.min(mRadius, length - 1);
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            long[] sum = new long[4];
            for (int i = -r; i <= r; i++) {
                add(sum, in[start + Math.max(0, Math.min(length - 1, i)) * step], 1);
            }
            for (int i = 0; i < length; i++) {
                int n = 2 * r + 1;
                out[start + i * step] = (int) (sum[0] / n) << 24 | (int) (sum[1] / n) << 16
                        | (int) (sum[2] / n) << 8 | (int) (sum[3] / n);
                add(sum, in[start + Math.min(length - 1, i + r + 1) * step], 1);
                add(sum, in[start + Math.max(0, i - r) * step], -1);
            }
        }
    }

    private static void add(long[] sum, int color, int sign) {
        sum[0] += sign * (color >>> 24);
        sum[1] += sign * (color >> 16 & 0xff);
        sum[2] += sign * (color >> 8 & 0xff);
        sum[3] += sign * (color & 0xff);
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + mRadius + ")";
    }
}
