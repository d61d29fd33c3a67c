/*
 * Shows the multi-select bar: a state button, a cancel button, an add-to-list button and a
 * selected-count label. Clicks on the state and cancel buttons go straight to the presenter, whose
 * loaded results come back through updateState and updateNumber. Add-to-list opens
 * ListSelectActivity for a result, and a returned list id is handed to the presenter before the
 * selection is cancelled. setPresenter must be called before onResume, since onResume starts the
 * presenter and onDestroyView tells it to destroy the selection.
 */
package com.drarania.singlemusicbox.main.select;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.data.select.MusicSelectRepository;
import com.drarania.singlemusicbox.main.musiclist.select.ListSelectActivity;
import com.drarania.singlemusicbox.utils.LogHelper;

public class SelectFragment extends Fragment implements SelectContract.View {

    private static final String TAG = LogHelper.makeLogTag(SelectFragment.class);
    private SelectContract.Presenter mPresenter;
    private View mStateView;
    private ImageView mStateImage;
    private TextView mStateText;
    private TextView mCancel;
    private android.view.View mAddToList;
    private TextView mNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the presenter's start can be called many times over the
        // fragment's life.
        mPresenter.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ties the selection's lifetime to the view: leaving the screen clears the repository's
        // selection and returns it to NON_SELECT.
        mPresenter.destroy();
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        android.view.View rootView = inflater.inflate(R.layout.fragment_music_select, container,false);

        mStateView = rootView.findViewById(R.id.state_view);
        mStateImage = (ImageView) mStateView.findViewById(R.id.state_image);
        mStateText = (TextView) mStateView.findViewById(R.id.state_text);
        mCancel = (TextView) rootView.findViewById(R.id.cancel);
        mAddToList = rootView.findViewById(R.id.add_to_list);
        mNumber = (TextView) rootView.findViewById(R.id.number);

        mStateView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                mPresenter.changeState();
            }
        });
        mCancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                mPresenter.cancel();
            }
        });
        mAddToList.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                Intent intent = new Intent(getActivity(), ListSelectActivity.class);
                // Request code 1 is the one onActivityResult matches, so changing it here needs
                // the same change there.
                startActivityForResult(intent,1);
            }
        });

        return rootView;
    }

    @Override
    public void setPresenter(SelectContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void updateState(MusicSelectRepository.State state) {
        switch (state) {
            // In NON_SELECT only the state button stays visible, labelled "多选"; SELECTING and
            // ALL_SELECT show every control and differ only in the icon.
            case NON_SELECT:
                mStateImage.setImageResource(R.drawable.music_select);
                mNumber.setVisibility(android.view.View.INVISIBLE);
                mCancel.setVisibility(android.view.View.INVISIBLE);
                mAddToList.setVisibility(android.view.View.INVISIBLE);
                mStateText.setText("多选");
                break;
            case SELECTING:
                mStateImage.setImageResource(R.drawable.music_select_off);
                mStateText.setText("全选");
                mNumber.setVisibility(android.view.View.VISIBLE);
                mCancel.setVisibility(android.view.View.VISIBLE);
                mAddToList.setVisibility(android.view.View.VISIBLE);
                break;
            case ALL_SELECT:
                mStateImage.setImageResource(R.drawable.music_select_on);
                mStateText.setText("全选");
                mNumber.setVisibility(android.view.View.VISIBLE);
                mCancel.setVisibility(android.view.View.VISIBLE);
                mAddToList.setVisibility(android.view.View.VISIBLE);
                break;
        }
    }

    @Override
    public void updateNumber(int number) {
        // For number 3 the label reads "已选择3首歌".
        mNumber.setText("已选择" + number + "首歌");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1 :
                if (resultCode == Activity.RESULT_OK) {
                    // -1 is the default when the extra is absent, and it skips both the add and
                    // the cancel.
                    long listId = data.getLongExtra("KEY_MUSIC_LIST_ID",-1);
                    if (listId != -1) {
                        LogHelper.i(TAG,"listId:" + listId);
                        // addToList reads the repository's current id set, so it is called before
                        // cancel moves the state back to NON_SELECT.
                        mPresenter.addToList(String.valueOf(listId));
                        mPresenter.cancel();
                    }
                }
                break;
        }
    }
}
