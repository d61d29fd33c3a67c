package com.drarania.singlemusicbox.main.search;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.drarania.singlemusicbox.BaseActivity;
import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.data.info.MutableMediaMetadata;
import com.drarania.singlemusicbox.data.list.SearchMusicLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索: each change of the query lists the matching songs of the cached lists; a tap plays one.
 */
public class SearchActivity extends BaseActivity implements SearchContract.View {

    private SearchContract.Presenter mPresenter;
    private View mLoading;
    private ArrayAdapter<String> mAdapter;
    private List<MutableMediaMetadata> mMusicList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        setTitle("搜索");

        mLoading = findViewById(R.id.search_loading);
        mAdapter = new ArrayAdapter<>(this, R.layout.search_item);
        ListView listView = (ListView) findViewById(R.id.search_list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPresenter.playMusic(mMusicList.get(position));
            }
        });
        ((EditText) findViewById(R.id.search_query)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mPresenter.searchMusic(s.toString().trim());
            }
        });

        new SearchPresenter(this, new SearchMusicLoader(this, ""), getSupportLoaderManager(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.start();
    }

    @Override
    public void setPresenter(@NonNull SearchContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showMusicList(List<MutableMediaMetadata> musicList) {
        mMusicList = musicList;
        mAdapter.clear();
        for (MutableMediaMetadata mutableMediaMetadata : musicList) {
            mAdapter.add(mutableMediaMetadata.metadata.getTitle() + "  ·  " + mutableMediaMetadata.musicListInfo.getTitle());
        }
    }

    @Override
    public void setLoadingIndicator(boolean isLoading) {
        mLoading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }
}
