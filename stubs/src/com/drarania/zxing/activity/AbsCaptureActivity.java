// A stand-in for com.drarania.zxing.activity.AbsCaptureActivity, the maker's camera scanner, not the
// real one: there is no camera here. The picture of a QR code comes in by intent: the extra
// EXTRA_IMAGE_PATH ("com.drarania.zxing.extra.IMAGE_PATH") holds the path of an image file. It is
// decoded with zxing core when the activity is created, and a code found goes to getResult(Result);
// a picture without a readable code gives no result, as a camera that sees none.
package com.drarania.zxing.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public abstract class AbsCaptureActivity extends Activity {

    public static final String EXTRA_IMAGE_PATH = "com.drarania.zxing.extra.IMAGE_PATH";

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        String path = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        Result result;
        try {
            result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))));
        } catch (ReaderException e) {
            Log.w("AbsCaptureActivity", "no QR code in " + path, e);
            return;
        }
        getResult(result);
    }

    /** Called with the decoded code. */
    protected abstract void getResult(Result result);
}
