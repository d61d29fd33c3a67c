// A stand-in for jp.wasabeef.glide.transformations.CropCircleTransformation (glide-transformations),
// not the real library: the served versions do not fit Glide 3 with a (Context) constructor.
// Crops the centre square and makes every pixel outside its inscribed circle transparent.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CropCircleTransformation extends BitmapTransformation {

    public CropCircleTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int size = Math.min(source.getWidth(), source.getHeight());
        int[] pixels = new int[size * size];
        source.getPixels(pixels, 0, size, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2,
                size, size);
        float r = size / 2f;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                float dx = x + 0.5f - r;
                float dy = y + 0.5f - r;
                if (dx * dx + dy * dy > r * r) {
                    pixels[y * size + x] = Color.TRANSPARENT;
                }
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }

    @Override
    public String getId() {
        return "CropCircleTransformation()";
    }
}
