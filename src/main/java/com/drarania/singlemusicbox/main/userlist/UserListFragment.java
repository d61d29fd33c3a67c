/*
 * Shows the users as one text row each and passes a tapped user to the presenter. The presenter
 * arrives through setPresenter and is started on every resume. It sends rows back through
 * showUserList and switches the progress view through setLoadingIndicator.
 */
package com.drarania.singlemusicbox.main.userlist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.data.user.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The users of the music host with their level; a tap lets the presenter change the level.
 */
public class UserListFragment extends Fragment implements UserListContract.View {

    private UserListContract.Presenter mPresenter;
    private View mProgressBar;
    private ArrayAdapter<String> mAdapter;
    /**
     * Kept in the same order as the adapter rows, so a row position indexes the matching user.
     */
    private List<User> mUsers = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.user_list_fragment, container, false);
        mProgressBar = rootView.findViewById(R.id.user_list_progress);
        ListView listView = (ListView) rootView.findViewById(R.id.user_list);
        mAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPresenter.setUserLevel(mUsers.get(position));
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // setPresenter must have run before the first resume. The list is reloaded each time the
        // fragment comes back to the front.
        mPresenter.start();
    }

    @Override
    public void setPresenter(UserListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        mProgressBar.setVisibility(active ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showUserList(List<User> list) {
        // A null list is shown as empty, and mUsers is replaced together with the rows, so a tap
        // always indexes the list that is on screen.
        mUsers = list == null ? new ArrayList<User>() : list;
        mAdapter.clear();
        for (User user : mUsers) {
            // Level 0 picks the manager label, level 8 the temporary label, and any other value
            // the member label. Each row is the name and that label put into user_list_item.
            int level = user.getLevel();
            mAdapter.add(getString(R.string.user_list_item, user.getName(),
                    getString(level == 0 ? R.string.user_list_level_manager
                            : level == 8 ? R.string.user_list_level_temporary : R.string.user_list_level_member)));
        }
    }

    @Override
    public void setManager(boolean isManager) {
        // The presenter checks the level again when one is picked.
    }
}
