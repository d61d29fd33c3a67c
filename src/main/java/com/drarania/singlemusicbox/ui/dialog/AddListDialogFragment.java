/*
 * Dialog fragment for entering a name. Builder collects the title, hint and preset text in an
 * arguments bundle, and onCreateView reads them back into the layout. OK hands the field's current
 * text to the callback set by setOkOnClickCallBack, and cancel dismisses the dialog.
 */
package com.drarania.singlemusicbox.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drarania.singlemusicbox.R;

/**
 * Name dialog: a title, an edit field with hint and text, and an OK button that hands the
 * entered text to the callback.
 */
public class AddListDialogFragment extends DialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_HINT = "hint";
    private static final String ARG_TEXT = "text";

    private OkOnClickCallBack mOkOnClickCallBack;

    public interface OkOnClickCallBack {
        void okOnClick(String name);
    }

    public void setOkOnClickCallBack(OkOnClickCallBack callBack) {
        mOkOnClickCallBack = callBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_add_list, container, false);
        // Needs the arguments that build sets; a fragment made with the plain constructor has
        // none. A key that was never set reads as null.
        Bundle args = getArguments();
        ((TextView) rootView.findViewById(R.id.dialog_title)).setText(args.getString(ARG_TITLE));
        final EditText name = rootView.findViewById(R.id.dialog_name);
        name.setHint(args.getString(ARG_HINT));
        // The preset text fills the field, while the hint shows only when the field is empty.
        name.setText(args.getString(ARG_TEXT));
        rootView.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback, OK does nothing. The dialog also stays open after OK, so
                // closing it is left to whoever handles the callback.
                if (mOkOnClickCallBack != null) {
                    mOkOnClickCallBack.okOnClick(name.getText().toString());
                }
            }
        });
        rootView.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return rootView;
    }

    /**
     * Each setter returns the same builder for chaining. A later call with the same key replaces
     * the earlier value.
     */
    public static class Builder {
        private final Bundle mArgs = new Bundle();

        public Builder title(String title) {
            mArgs.putString(ARG_TITLE, title);
            return this;
        }

        public Builder hint(String hint) {
            mArgs.putString(ARG_HINT, hint);
            return this;
        }

        public Builder text(String text) {
            mArgs.putString(ARG_TEXT, text);
            return this;
        }

        public AddListDialogFragment build() {
            AddListDialogFragment fragment = new AddListDialogFragment();
            // The values are passed as fragment arguments, which onCreateView reads when the view
            // is made.
            fragment.setArguments(mArgs);
            return fragment;
        }
    }
}
