/*
 * Shows a dialog that previews the image behind a content Uri and, when OK is pressed, passes the
 * Uri and the decoded bitmap to a listener. build puts the Uri in the fragment arguments, and
 * onCreateDialog reads it back, decodes it through the ContentResolver and fills the preview.
 * setUpLoadListener must be called before the user taps OK, or the tap does nothing. The OK
 * handler does not dismiss the dialog itself.
 */
package com.drarania.singlemusicbox.main.user.edit;

import android.app.Dialog;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.drarania.singlemusicbox.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class UploadDialog extends DialogFragment {
    public static final String KEY_URL = "key_url";
    private Uri mUri;
    private ImageView mImageView;
    private Bitmap mBitmap;
    private Button mButton;
    private UpLoadListener mUpLoadListener;

    /**
     * Keeping the Uri in the arguments rather than a field lets it survive when the framework
     * recreates the fragment.
     */
    public static UploadDialog build(Uri uri) {
        Bundle data = new Bundle();
        data.putParcelable(KEY_URL, uri);
        UploadDialog photoDialog = new UploadDialog();
        photoDialog.setArguments(data);
        return photoDialog;
    }

    public void setUpLoadListener(UpLoadListener upLoadListener) {
        mUpLoadListener = upLoadListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mUri = getArguments().getParcelable(KEY_URL);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_upload_photo, null);
        mImageView = (ImageView) view.findViewById(R.id.image);
        // If opening the Uri throws, the error is only logged and the dialog still opens without a
        // preview; mBitmap then stays null, and that null is what the listener receives.
        try {
            mBitmap = getBitmapByUri(mUri);
            mImageView.setImageBitmap(mBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mButton = (Button) view.findViewById(R.id.ok);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is held only in a field and not in the arguments, so a recreated
                // dialog has none until it is set again.
                if (mUpLoadListener != null) {
                    mUpLoadListener.upLoad(UploadDialog.this, mUri, mBitmap);
                }
            }
        });
        builder.setView(view);

        return builder.create();
    }


    /**
     * Opens the Uri, decodes the full-size image and closes the stream. A failure to close is only
     * logged and the decoded bitmap is still returned. BitmapFactory returns null for data it
     * cannot decode.
     */
    protected Bitmap getBitmapByUri(Uri uri) throws FileNotFoundException {
        ContentResolver cr = getContext().getContentResolver();
        InputStream in = cr.openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public interface UpLoadListener {
        void upLoad(UploadDialog uploadDialog, Uri uri, Bitmap bitmap);
    }
}
