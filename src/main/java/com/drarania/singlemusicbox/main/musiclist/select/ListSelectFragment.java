package com.drarania.singlemusicbox.main.musiclist.select;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.data.list.MusicList;
import com.drarania.singlemusicbox.data.list.MusicListWrap;
import com.drarania.singlemusicbox.ui.dialog.AddListDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the collect list (id 6) and the custom lists (id above 10); a tap chooses one, and a new
 * list can be created by name.
 */
public class ListSelectFragment extends Fragment implements ListSelectContract.View {

    private ListSelectContract.Presenter mPresenter;

    private ArrayAdapter<String> mAdapter;

    private final List<MusicList> mMusicLists = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.start();
    }

    @Override
    public void setPresenter(@NonNull ListSelectContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.select_fragment, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.select_list);
        mAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPresenter.selectMusicList(mMusicLists.get(position));
            }
        });
        rootView.findViewById(R.id.select_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AddListDialogFragment addListDialogFragment = new AddListDialogFragment.Builder()
                        .title("新建歌单")
                        .build();
                addListDialogFragment.setOkOnClickCallBack(new AddListDialogFragment.OkOnClickCallBack() {
                    @Override
                    public void okOnClick(String name) {
                        mPresenter.addNewMusicList(name);
                        addListDialogFragment.dismiss();
                    }
                });
                addListDialogFragment.show(getChildFragmentManager(), "");
            }
        });
        return rootView;
    }

    @Override
    public void showMusicListWrapList(List<MusicListWrap> musicListWrapList) {
        mMusicLists.clear();
        mAdapter.clear();
        if (musicListWrapList != null) {
            for (MusicListWrap musicListWrap : musicListWrapList) {
                MusicList musicList = musicListWrap.getMusicListInfo();
                if (musicList.getId() == 6 || musicList.getId() > 10) {
                    mMusicLists.add(musicList);
                    mAdapter.add(musicList.getTitle() + "  " + musicListWrap.getMusicList().size() + "首歌");
                }
            }
        }
    }
}
