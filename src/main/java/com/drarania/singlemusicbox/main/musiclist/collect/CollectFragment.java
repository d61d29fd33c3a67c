package com.drarania.singlemusicbox.main.musiclist.collect;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.data.list.MusicListNumberLoader;

/**
 * The collect row of the home screen: the number of songs in the collect list (id 6). Its parent,
 * HomeListFragment, opens that list on a tap.
 */
public class CollectFragment extends Fragment implements CollectContract.View {

    private static final long COLLECT_LIST_ID = 6L;

    private CollectContract.Presenter mPresenter;

    private TextView mNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new CollectPresenter(getContext(), new MusicListNumberLoader(getContext(), COLLECT_LIST_ID),
                getLoaderManager(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.collect_fragment, container, false);
        mNumber = (TextView) rootView.findViewById(R.id.collect_number);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.start();
    }

    @Override
    public void setPresenter(@NonNull CollectContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showNumber(int number) {
        mNumber.setText(number + "首歌");
    }
}
