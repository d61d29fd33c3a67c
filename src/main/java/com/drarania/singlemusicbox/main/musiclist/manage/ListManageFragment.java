/*
 * Shows the user's music lists and lets them be added, renamed or deleted. The presenter pushes
 * loaded data through showMusicListWrapList, which keeps lists with id 10 or more and wraps them
 * as adapter items. The 管理 toggle switches the adapter's edit flag, which slides per-row remove
 * and edit buttons in or out. Those buttons report back through EditCallBack: delete asks for
 * confirmation, and rename or add opens a name dialog before calling the presenter. setPresenter
 * must run before onResume, because onResume calls start.
 */
package com.drarania.singlemusicbox.main.musiclist.manage;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.TextView;

import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.data.list.MusicListWrap;
import com.drarania.singlemusicbox.ui.dialog.AddListDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌单管理,Fragment
 */
public class ListManageFragment extends Fragment implements ListManageContract.View {

    private ListView musicListView;
    private MusicListManageBaseAdapter musicListAdapter;

    private TextView numberView;
    private TextView listManage;

    /**
     * Null until the presenter's constructor calls setPresenter.
     */
    private ListManageContract.Presenter mPresenter;


    public static ListManageFragment newInstance() {
        ListManageFragment fragment = new ListManageFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; initLoader reuses the existing loader after the first time.
        mPresenter.start();
    }

    @Override
    public void setPresenter(@NonNull ListManageContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_list_manage, container, false);

        musicListView = rootView.findViewById(R.id.music_list_view);
        numberView = rootView.findViewById(R.id.number);
        listManage = rootView.findViewById(R.id.list_manage);
        // The adapter gets the fragment so that Glide's cover loads follow this fragment's
        // lifecycle.
        musicListAdapter  = new MusicListManageBaseAdapter(this, getActivity());
        musicListAdapter .setEditCallBack(new MusicListManageBaseAdapter.EditCallBack() {
            @Override
            public void onRemoveClick(final MusicListWrap wrap) {
                // Deletion is confirmed first. The cancel button has no listener, so it only
                // closes the dialog.
                new AlertDialog.Builder(getContext())
                        .setTitle("删除")
                        .setMessage("是否确定删除歌单")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The presenter reads the id and title from this MusicList to
                                // remove the list.
                                mPresenter.removeMusicList(wrap.getMusicListInfo());
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null).show();

            }

            @Override
            public void onEditClick(final MusicListWrap wrap) {

                final AddListDialogFragment addListDialogFragment = new AddListDialogFragment.Builder()
                        .title("编辑歌单")
                        .build();
                addListDialogFragment.setOkOnClickCallBack(new AddListDialogFragment.OkOnClickCallBack() {
                    @Override
                    public void okOnClick(String name) {
                        // Renames by the row's list id. The dialog is closed by hand once the
                        // callback has run.
                        mPresenter.editMusicList(wrap.getMusicListInfo().getId(), name);
                        addListDialogFragment.dismiss();
                    }
                });
                // The child fragment manager ties the dialog to this fragment rather than to the
                // activity.
                addListDialogFragment.show(getChildFragmentManager(), "");
            }
        });
        musicListView.setAdapter(musicListAdapter );
        rootView.findViewById(R.id.list_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AddListDialogFragment addListDialogFragment = new AddListDialogFragment.Builder()
                        .title("新建歌单")
                        .build();
                addListDialogFragment.setOkOnClickCallBack(new AddListDialogFragment.OkOnClickCallBack() {
                    @Override
                    public void okOnClick(String name) {
                        // Only the name is passed on; the presenter supplies the rest for a new
                        // list.
                        mPresenter.addNewMusicList(name);
                        addListDialogFragment.dismiss();
                    }
                });
                addListDialogFragment.show(getChildFragmentManager(), "");
            }
        });

        // Runs once, after the first full layout. Before layout, each row's button widths are 0,
        // so hideEdit cannot move anything. Rebinding with edit off at this point lets hideEdit
        // use the measured widths. The listener then removes itself so that later layouts do not
        // reset edit mode.
        getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        musicListAdapter.setIsEdit(false);
                        musicListAdapter.notifyDataSetChanged();
                        getActivity().getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
        );

        listManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle's selected state holds the mode: selected means editing, and the
                // label then reads 完成.
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    listManage.setText("完成");
                    musicListAdapter.setIsEdit(true);
                } else {
                    listManage.setText("管理");
                    musicListAdapter.setIsEdit(false);
                }
                // Rebinding copies the new flag into each row. The row animates because its holder
                // still remembers the previous mode.
                musicListAdapter.notifyDataSetChanged();
            }
        });

        return rootView;
    }

    @Override
    public void showMusicListWrapList(List<MusicListWrap> musicListWrapList) {
        // For null or empty data, the rows and count already shown stay unchanged.
        if (musicListWrapList == null || musicListWrapList.isEmpty()) {
            return;
        }

        List<MusicListManageBaseAdapter.Item>  items = new ArrayList<>();
        int listCount = 0;
        for (MusicListWrap musicListWrap : musicListWrapList) {
            // Only lists with id 10 or more are shown and counted; lower ids are skipped.
            if (musicListWrap.getMusicListInfo().getId() >= 10) {
                listCount ++;
                MusicListManageBaseAdapter.Item item = new MusicListManageBaseAdapter.Item();
                // This value is temporary: getView overwrites it with the adapter's current edit
                // flag.
                item.isEdit = false;
                item.musicListWrap = musicListWrap;
                items.add(item);
            }
        }

        musicListAdapter.setItemList(items);
        musicListAdapter .notifyDataSetChanged();
        // listCount always equals items.size(). For example, lists with ids 1, 2, 10, 11 and 12
        // show "3个歌单".
        numberView.setText(listCount + "个歌单");
    }

}
