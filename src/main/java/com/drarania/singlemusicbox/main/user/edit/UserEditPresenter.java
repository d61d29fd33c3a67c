/*
 * Drives the user edit screen: it loads the current user through a LoaderManager, renames the
 * user, and runs the avatar upload flow. That flow takes a camera shot or a gallery image,
 * receives it in onActivityResult and previews it in UploadDialog. UpLoadTask then requests an
 * upload file name, uploads the bitmap and asks for the returned image URL to be stored. Replies
 * come back as broadcasts with two actions; mStepReceiver writes them into mFileName and
 * mReceiverUrlUpdate and counts down mCountDownLatch, which the background task waits on. The
 * receiver must be registered before an upload starts.
 */
package com.drarania.singlemusicbox.main.user.edit;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.drarania.singlemusicbox.Injection;
import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.data.user.CurrentUserLoader;
import com.drarania.singlemusicbox.data.user.User;
import com.drarania.singlemusicbox.data.user.UserRepository;
import com.drarania.singlemusicbox.service.MusicService;
import com.drarania.singlemusicbox.ui.dialog.AddListDialogFragment;
import com.drarania.singlemusicbox.utils.LogHelper;
import com.drarania.singlemusicbox.utils.RequestJsonHelper;
import com.drarania.singlemusicbox.utils.SharedPreferencesUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class UserEditPresenter implements UserEditContract.Presenter, LoaderManager.LoaderCallbacks<User> {

    public static final String TAG = LogHelper.makeLogTag(UserEditPresenter.class);
    /**
     * Camera shots are written into this directory on external storage, which takePhotoIntent
     * creates when needed.
     */
    private static final String SAVED_IMAGE_DIR_PATH =
            Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "kjd" + File.separator + "music";

    /**
     * Fixed loader id; it only has to be unique within this LoaderManager.
     */
    private static final int User_Load_ID = 462;

    private LoaderManager mLoaderManager;

    private CurrentUserLoader mLoader;

    private final UserEditContract.View mUserEditView;

    private MaterialDialog mProgressDialog;

    private UserRepository mUserRepository;

    private FragmentActivity mFragmentActivity;

    private User mUser;

    private Bitmap mBitmap;

    /**
     * These request codes tell camera results from gallery results in onActivityResult, so the two
     * values must differ.
     */
    private static final int TAKE_PHOTO_REQUEST = 1888;
    private static final int SELECT_PHOTO_REQUEST = 1228;

    /**
     * Set just before the camera intent starts and read again when its result returns, because the
     * camera writes to this path as EXTRA_OUTPUT.
     */
    private String mCapturePath;

    private String mFileName;

    /**
     * Replaced for each request step in UpLoadTask; the receiver counts down whichever latch is
     * current.
     */
    private CountDownLatch mCountDownLatch;

    /**
     * Written by the receiver on the main thread and read by the background task after its await.
     * When the wait ends through countDown, the latch makes this write visible to the reader.
     */
    private boolean mReceiverUrlUpdate;

    /**
     * Bound to the thread that builds the presenter (the activity's onCreate), so toasts posted
     * from doInBackground run on the UI thread.
     */
    private Handler mHandler = new Handler();

    public UserEditPresenter(@NonNull FragmentActivity activity, @NonNull CurrentUserLoader loader,
                             @NonNull LoaderManager loaderManager, @NonNull UserEditContract.View userEditView) {
        mFragmentActivity = activity;
        mLoaderManager = loaderManager;
        mLoader = loader;
        mUserEditView = userEditView;
        // Registers itself on the view right away, so the fragment's lifecycle callbacks have a
        // presenter to call.
        mUserEditView.setPresenter(this);
        mUserRepository = Injection.provideUserRepository();
    }

    private final BroadcastReceiver mStepReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each branch stores its result before counting down, because the waiting task reads
            // the field as soon as await returns.
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.drarania.singlemusicbox.ACTION_UP_LOAD_NAME")) {
                mFileName = intent.getStringExtra("com.drarania.singlemusicbox.KEY_UP_LOAD_NAME");
                mCountDownLatch.countDown();
            } else if (TextUtils.equals(action, "com.drarania.singlemusicbox.ACTION_UPD_USER_IMGURL")) {
                mReceiverUrlUpdate = true;
                mCountDownLatch.countDown();
            }
        }
    };

    @Override
    public void unRegisterReceiver() {
        mFragmentActivity.unregisterReceiver(mStepReceiver);
    }

    @Override
    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.drarania.singlemusicbox.ACTION_UP_LOAD_NAME");
        intentFilter.addAction("com.drarania.singlemusicbox.ACTION_UPD_USER_IMGURL");
        mFragmentActivity.registerReceiver(mStepReceiver, intentFilter);
    }

    @Override
    public void start() {
        // initLoader reuses an existing loader with this id, so onCreateLoader runs only when none
        // exists yet.
        mLoaderManager.initLoader(User_Load_ID, null, this);
    }

    @Override
    public void changeUserName() {
        // Prefills the dialog with the current name, or with empty text when the loader has not
        // yet delivered a user.
        String userName = (mUser == null ? "" : mUser.getName());
        final AddListDialogFragment userNameDialog = new AddListDialogFragment.Builder()
                .title("修改用户名")
                .hint("用户名").text(userName).build();
        userNameDialog.setOkOnClickCallBack(new AddListDialogFragment.OkOnClickCallBack() {
            @Override
            public void okOnClick(String userName) {
                // The new name is sent to the service and set on the repository in the same step;
                // the dialog closes without waiting for either result.
                MusicService.userRename(mFragmentActivity, userName);
                mUserRepository.setNewUser(userName);
                userNameDialog.dismiss();
            }
        });
        userNameDialog.show(mFragmentActivity.getSupportFragmentManager(), "");
    }

    @Override
    public void updateIcon() {
        new MaterialDialog.Builder(mFragmentActivity)
                .title("上传头像").items(R.array.upload_icon).itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                // Positions follow the order of R.array.upload_icon: 0 starts the camera and 1
                // opens the gallery; any other position does nothing.
                if (position == 0) {
                    takePhotoIntent();
                } else if (position == 1) {
                    selectPhoto();
                }
            }
        }).show();
    }

    @Override
    public Loader<User> onCreateLoader(int id, Bundle args) {
        // The indicator is turned on only when a new loader is created, and onLoadFinished turns
        // it off.
        mUserEditView.setLoadingIndicator(true);
        return mLoader;
    }

    @Override
    public void onLoadFinished(Loader<User> loader, User data) {
        mUserEditView.setLoadingIndicator(false);
        mUserEditView.setUser(data);
        // Cached so that changeUserName can prefill the current name.
        mUser = data;
    }

    @Override
    public void onLoaderReset(Loader<User> loader) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Cancelled picks are ignored. A gallery pick carries its Uri in the result intent. A
            // camera shot with EXTRA_OUTPUT may return no data, so the path saved in mCapturePath
            // is used instead.
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = null;
                if (requestCode == SELECT_PHOTO_REQUEST) {
                    uri = data.getData();
                } else if (requestCode == TAKE_PHOTO_REQUEST) {
                    uri = Uri.fromFile(new File(mCapturePath));
                }
                showPhotoDialog(uri);
            }
        } catch (Exception e) {
            // Any exception here, for example a gallery result with null data, is only logged, and
            // no dialog is shown.
            e.printStackTrace();
        }
    }

    public void showPhotoDialog(Uri uri) {
        UploadDialog uploadDialog = UploadDialog.build(uri);
        uploadDialog.setUpLoadListener(new UploadDialog.UpLoadListener() {
            @Override
            public void upLoad(UploadDialog uploadDialog, Uri uri, Bitmap bitmap) {
                // The upload endpoint is read from shared preferences under key_upload_url, with a
                // built-in default when that key is unset.
                new UpLoadTask(bitmap, new SharedPreferencesUtils(mFragmentActivity)
                        .getString("key_upload_url", "http://203.0.113.10/upload_pic.php")).execute();
                // The preview closes as soon as the task starts; the task's own progress dialog
                // covers the upload.
                uploadDialog.dismiss();
            }
        });
        uploadDialog.show(mFragmentActivity.getSupportFragmentManager(), "load");
    }

    public void selectPhoto() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        mFragmentActivity.startActivityForResult(intent, SELECT_PHOTO_REQUEST);
    }

    public void takePhotoIntent() {
        // Without mounted external storage the capture directory cannot be written, so the user
        // sees a toast instead.
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File dir = new File(SAVED_IMAGE_DIR_PATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The millisecond timestamp gives each shot its own name, of the form pic<millis>.jpg,
            // so earlier shots are not overwritten.
            mCapturePath = SAVED_IMAGE_DIR_PATH + File.separator + "pic" +
                    System.currentTimeMillis() + ".jpg";
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCapturePath)));
            getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            mFragmentActivity.startActivityForResult(getImageByCamera, TAKE_PHOTO_REQUEST);
        } else {
            Toast.makeText(mFragmentActivity, "no sd card", Toast.LENGTH_LONG).show();
        }
    }

    protected Bitmap getBitmapByUri(Uri uri) throws FileNotFoundException {
        ContentResolver cr = mFragmentActivity.getContentResolver();
        return BitmapFactory.decodeStream(cr.openInputStream(uri));
    }

    /**
     * Runs the three-step avatar upload off the main thread while a non-cancelable progress dialog
     * covers the screen. The steps are: get a file name, upload the bitmap, then store the image
     * URL. Each reply is awaited for up to 10 seconds, and every failure path posts the same
     * failure toast.
     */
    private class UpLoadTask extends AsyncTask<Void, Void, Void> {
        Bitmap mBitmap;

        String mUrl;

        public UpLoadTask(Bitmap bitmap, String url) {
            mBitmap = bitmap;
            mUrl = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built once and kept in the presenter, so later uploads reuse the same dialog.
            if (mProgressDialog == null) {
                mProgressDialog = new MaterialDialog.Builder(mFragmentActivity)
                        .title("稍后").content("正在上传").progress(true, 0).build();
                mProgressDialog.setCancelable(false);
            }
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // results of a previous upload must not count for this one
                mFileName = null;
                mReceiverUrlUpdate = false;
                // A count of one means the first matching broadcast releases the wait.
                mCountDownLatch = new CountDownLatch(1);
                ArrayMap<String, Object> map = new ArrayMap<String, Object>();
                map.put("ext", "png");
                String request = RequestJsonHelper.createRequest("app_get_upload_file_name", map);
                MusicService.sendRequest(mFragmentActivity, request);
                // Returns when a reply arrives or after 10 seconds. If it times out, mFileName
                // stays null and the check below treats that as a failure.
                mCountDownLatch.await(10, TimeUnit.SECONDS);
                LogHelper.d(TAG, "mCountDownLatch.await(5, TimeUnit.SECONDS);");
                if (mFileName == null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mFragmentActivity, "上传数据失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // The returned string is checked next: an empty result or "0" counts as a
                    // failed upload, and any other value is sent on as the new image URL.
                    String file = Utils.upload(mUrl, mBitmap, mFileName);
                    if (!TextUtils.isEmpty(file) && !TextUtils.equals(file, "0")) {
                        // A fresh latch is needed because the first one is already at zero and
                        // would not block.
                        mCountDownLatch = new CountDownLatch(1);
                        ArrayMap<String, Object> imgUrlMap = new ArrayMap<String, Object>();
                        imgUrlMap.put("imgurl", file);
                        String imgUrlRequest = RequestJsonHelper.createRequest("app_upd_user_imgurl", imgUrlMap);
                        MusicService.sendRequest(mFragmentActivity, imgUrlRequest);
                        mCountDownLatch.await(10, TimeUnit.SECONDS);
                        // Only the ACTION_UPD_USER_IMGURL broadcast sets this; after a timeout it
                        // is still false from the reset above.
                        if (mReceiverUrlUpdate) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mFragmentActivity, "上传头像成功", Toast.LENGTH_SHORT).show();
                                }
                            });
                            // After a successful update, the user list is requested from the
                            // service again.
                            String userListRequest = RequestJsonHelper.createRequest("app_get_user_list");
                            MusicService.sendRequest(mFragmentActivity, userListRequest);
                        } else {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mFragmentActivity, "上传数据失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                            return null;
                        }
                    } else {

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mFragmentActivity, "上传数据失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // An interrupted wait or any other exception in these steps is logged and reported
                // with the same failure toast.
                e.printStackTrace();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mFragmentActivity, "上传数据失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after each path through doInBackground, including the early
            // return and the catch, so the progress dialog is closed after every upload attempt.
            mProgressDialog.dismiss();
        }
    }
}
