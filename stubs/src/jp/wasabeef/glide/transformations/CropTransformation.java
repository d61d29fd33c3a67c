// A stand-in for jp.wasabeef.glide.transformations.CropTransformation (glide-transformations), not
// the real library: the served versions do not fit Glide 3 with a (Context, width, height)
// constructor. Scales the picture to cover width x height and keeps the centre.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CropTransformation extends BitmapTransformation {

    private final int mWidth;
    private final int mHeight;

    /** A width or height of 0 keeps the picture's own. */
    public CropTransformation(Context context, int width, int height) {
        super(context);
        mWidth = width;
        mHeight = height;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = mWidth > 0 ? mWidth : source.getWidth();
        int height = mHeight > 0 ? mHeight : source.getHeight();
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        int scaledWidth = Math.max(width, Math.round(source.getWidth() * scale));
        int scaledHeight = Math.max(height, Math.round(source.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(source, scaledWidth, scaledHeight, true);
        return Bitmap.createBitmap(scaled, (scaledWidth - width) / 2, (scaledHeight - height) / 2, width, height);
    }

    @Override
    public String getId() {
        return "CropTransformation(width=" + mWidth + ", height=" + mHeight + ")";
    }
}
