/*
 * Builds a bottom sheet of centered text rows. Rows are added with addSheetItem. builder then lays
 * them out in a vertical LinearLayout inside a full-width dialog pinned to the bottom, and show
 * displays it. builder must run before show and before any row is tapped, since both use the
 * dialog it creates.
 */
package com.drarania.singlemusicbox.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items at the bottom of the screen; tapping one closes the sheet and calls its
 * listener with the item's position.
 */
public class ActionSheetDialog {

    private final Context mContext;
    private final List<TextView> mItems = new ArrayList<>();
    private Dialog mDialog;

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public ActionSheetDialog(Context context) {
        mContext = context;
    }

    /**
     * A null color keeps the default text color.
     */
    public ActionSheetDialog addSheetItem(String text, Integer color, final OnSheetItemClickListener listener) {
        // The position is the count of rows added before this one, so the first row gets 0 and the
        // second gets 1.
        final int which = mItems.size();
        TextView item = new TextView(mContext);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        // The padding is 40 px above and below, not scaled by screen density.
        item.setPadding(0, 40, 0, 40);
        if (color != null) {
            item.setTextColor(color);
        }
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the listener runs, so it is already closing when
                // the listener gets the position.
                mDialog.dismiss();
                listener.onClick(which);
            }
        });
        mItems.add(item);
        return this;
    }

    public ActionSheetDialog builder() {
        LinearLayout sheet = new LinearLayout(mContext);
        sheet.setOrientation(LinearLayout.VERTICAL);
        for (TextView item : mItems) {
            sheet.addView(item);
        }
        mDialog = new Dialog(mContext);
        mDialog.setContentView(sheet);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public void show() {
        mDialog.show();
    }
}
