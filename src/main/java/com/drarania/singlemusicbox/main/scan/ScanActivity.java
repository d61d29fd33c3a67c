/*
 * Accepts decoded barcode results from the capture base class, but only text carrying one of two
 * authentication prefixes. The part after the first equals sign goes back to the calling activity
 * as the "result" extra with RESULT_OK, and the activity finishes. Any other text keeps the
 * scanner open and shows a long toast through a handler.
 */
package com.drarania.singlemusicbox.main.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.drarania.singlemusicbox.utils.LogHelper;
import com.drarania.zxing.activity.AbsCaptureActivity;
import com.google.zxing.Result;

public class ScanActivity extends AbsCaptureActivity {

    public static String TAG = LogHelper.makeLogTag(ScanActivity.class);

    private static final int SHOW_TOAST = 543;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
    }

    @Override
    protected void getResult(Result result) {
        if (result != null) {
            String stringResult = result.getText();
            String qrCode = null;
            //认证二维码的特定数据格式为 music_auth_qrcode=xxxx 或 app_auth_qrcode=xxxx
            if (stringResult.startsWith("music_auth_qrcode=")||stringResult.startsWith("app_auth_qrcode=")) {
                int pos = stringResult.indexOf("=");
                if (pos >= 0) {
                    // For "app_auth_qrcode=ab12", pos is 15 and qrCode becomes "ab12"; a bare
                    // prefix such as "music_auth_qrcode=" gives an empty string, which the next
                    // check rejects.
                    qrCode = stringResult.substring(pos + 1);
                }
            }
            if (TextUtils.isEmpty(qrCode)) {
                handler.obtainMessage(SHOW_TOAST, "无效二维码").sendToTarget();
            } else {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("result", qrCode);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        }
    }

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates the activity; only SHOW_TOAST is handled, and its obj must be the String to display.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_TOAST: {
                    String toast = (String) msg.obj;
                    Toast.makeText(ScanActivity.this, toast, Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    };
}
