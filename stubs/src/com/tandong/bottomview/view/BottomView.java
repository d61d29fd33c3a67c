// A stand-in for com.tandong.bottomview's BottomView (that library is not served), not the real
// library: a dialog at the bottom of the screen showing one layout, with the members the pickers call.
package com.tandong.bottomview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class BottomView {
    private final Dialog mDialog;
    private final View mView;
    private int mAnimation;

    public BottomView(Context context, int theme, int layout) {
        mDialog = new Dialog(context, theme);
        mView = LayoutInflater.from(mDialog.getContext()).inflate(layout, null);
    }

    public void setAnimation(int animation) {
        mAnimation = animation;
    }

    public void showBottomView(boolean canceledOnTouchOutside) {
        mDialog.setContentView(mView);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mAnimation != 0) {
            window.setWindowAnimations(mAnimation);
        }
        mDialog.show();
    }

    public View getView() {
        return mView;
    }

    public void dismissBottomView() {
        mDialog.dismiss();
    }
}
