/*
 * Loads the cron list through one loader, turns each result into a view state, and keeps the last
 * list so that positions from the view can be mapped back to Cron objects. delete, edit and
 * onCheckChange all read mCronList by position, so they do nothing until a non-null list has
 * arrived. Changes go out as JSON requests through MusicService, and a delete also asks for the
 * list again. A Handler runs a repeating tick that refreshes the countdown row while the loader is
 * started.
 */
package com.drarania.singlemusicbox.main.cron.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.util.ArrayMap;

import com.afollestad.materialdialogs.MaterialDialog;
import com.drarania.singlemusicbox.data.LoadDataCallback;
import com.drarania.singlemusicbox.data.cron.Cron;
import com.drarania.singlemusicbox.data.cron.CronListLoader;
import com.drarania.singlemusicbox.main.cron.AddCronActivity;
import com.drarania.singlemusicbox.main.cron.edit.weekly.CronWeeklyActivity;
import com.drarania.singlemusicbox.main.userlist.UserListPresenter;
import com.drarania.singlemusicbox.service.MusicService;
import com.drarania.singlemusicbox.utils.LogHelper;
import com.drarania.singlemusicbox.utils.RequestJsonHelper;
import com.drarania.singlemusicbox.utils.json.UpdateCornJSONBuilder;

import java.util.List;
import java.util.Map;

public class CronListPresenter implements CronListContract.Presenter,
        LoadDataCallback<List<Cron>>, LoaderManager.LoaderCallbacks<List<Cron>> {
    public static final String TAG = LogHelper.makeLogTag(UserListPresenter.class);

    public static final int LOADER_ID = 55;
    /**
     * The Handler message code for the countdown tick.
     */
    private final int UPDATE_DOWN = 456;

    private final Context mContext;
    private CronListContract.View mView;
    /**
     * The last list the loader delivered. It is set inside the posted Runnable in onLoadFinished,
     * and it is null before the first result and after a null result.
     */
    private List<Cron> mCronList;

    private CronListLoader mLoader;
    private LoaderManager mLoaderManager;

    // Refreshes the countdown item periodically while a countdown cron exists and the screen's
    // loader is started; the next load after a restart begins it again.
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A cron of type 1 counts as a countdown. Pending ticks are removed before the next
            // one is queued, so at most one is waiting: the first comes 1000 ms after a load, then
            // one every 5000 ms. The chain stops once the list has no type-1 cron, and it pauses
            // while the loader is stopped.
            if (UPDATE_DOWN == msg.what) {
                if (mCronList == null || !mLoader.isStarted()) {
                    return;
                }

                boolean isHasDown = false;
                for (Cron cron : mCronList) {
                    if (cron.getType() == 1) {
                        isHasDown = true;
                        break;
                    }
                }
                if (isHasDown) {
                    mView.updateDown();
                    removeMessages(UPDATE_DOWN);
                    sendEmptyMessageDelayed(UPDATE_DOWN, 5 * 1000);
                }
            }
        }
    };

    /**
     * The view's presenter is set here, so a caller needs only to build this object.
     */
    public CronListPresenter(@NonNull Context context, @NonNull CronListLoader loader,
                             @NonNull LoaderManager loaderManager, @NonNull CronListContract.View view) {
        mContext = context;
        mLoader = loader;
        mLoaderManager = loaderManager;
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // onCreateLoader runs only when no loader with LOADER_ID exists. Otherwise the existing
        // loader is reused, and any data it already holds is delivered again.
        mLoaderManager.initLoader(LOADER_ID, null, this);
    }

    @Override
    public void onDataReset() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void onDataLoaded(List<Cron> data) {
        // Each non-empty load restarts the tick chain 1 s later. Empty and failed loads start no
        // tick.
        mView.setLoadingIndicator(false);
        mView.showCrons(data);
        mHandler.removeMessages(UPDATE_DOWN);
        mHandler.sendEmptyMessageDelayed(UPDATE_DOWN, 1000);
    }

    @Override
    public void onDataEmpty() {
        mView.showLoadingDataEmpty();
    }

    @Override
    public void onDataNotAvailable() {
        mView.showLoadingDataError();
    }

    @Override
    public Loader<List<Cron>> onCreateLoader(int id, Bundle args) {
        mView.setLoadingIndicator(true);
        return mLoader;
    }

    @Override
    public void onLoadFinished(Loader<List<Cron>> loader, final List<Cron> data) {
        // The result is handled on the handler's thread. null means an error, size 0 means empty,
        // and anything else is shown; for example, 2 crons go to onDataLoaded. mCronList is set
        // after the view calls but in the same Runnable, so the tick queued for 1 s later already
        // sees the new list.
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                if (data != null) {
                    if (data.size() > 0) {
                        onDataLoaded(data);
                    } else {
                        onDataEmpty();
                    }
                } else {
                    onDataNotAvailable();
                }
                mCronList = data;
            }
        });
    }

    @Override
    public void onLoaderReset(Loader<List<Cron>> loader) {

    }

    @Override
    public void delete(int position) {
        if (mCronList != null) {
            final Cron cron = mCronList.get(position);
            new MaterialDialog.Builder(mContext)
                    .title("确定")
                    .content("确定要删除定时:" + (cron.getType() == 1 ? "倒计时" : cron.getName()))
                    .positiveText(android.R.string.ok)
                    .negativeText(android.R.string.cancel)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            //删除定时列表 app_del_cron_list
                            Map<String, Object> map = new ArrayMap<>();
                            map.put("cron_id", cron.getId());
                            String request = RequestJsonHelper.createRequest("app_del_cron_list", map);
                            MusicService.sendRequest(mContext, request);

                            //刷新定时列表 app_get_cron_list
                            String requestCronList = RequestJsonHelper.createRequest("app_get_cron_list");
                            MusicService.sendRequest(mContext, requestCronList);
                        }
                    })
                    .show();

        }
    }

    @Override
    public void edit(int position) {
        if (mCronList != null) {
            Cron cron = mCronList.get(position);
            if (cron.getType() == 1) {
                //倒计时不可编辑
                return;
            }
            mContext.startActivity(CronWeeklyActivity.newIntent(mContext, cron));
        }
    }

    @Override
    public void onCheckChange(int position, boolean check) {
        if (mCronList != null) {
            Cron cron = mCronList.get(position);
            String request = new UpdateCornJSONBuilder()
                    .setCronId(cron.getId())
                    .setEnable(check)
                    .build();
            MusicService.sendRequest(mContext, request);
        }
    }

    @Override
    public void errorHandle() {
        if (mCronList != null && mCronList.isEmpty()) {
            Intent intent = new Intent(mContext, AddCronActivity.class);
            mContext.startActivity(intent);
        }
    }


}
