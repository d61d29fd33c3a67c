/*
 * Shows the server connection status: it inflates a panel with a status text and a retry button,
 * forwards retry clicks to the presenter, and starts the presenter on every resume. The presenter
 * then pushes int codes into updateConnectStatus, which maps each code to panel visibility and
 * message text. setPresenter must be called before the view is resumed or clicked, since both
 * paths use the presenter without a null check.
 */
package com.drarania.singlemusicbox.main.connect;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarania.singlemusicbox.R;

/**
 * Description:连接服务器状态界面
 */

public class ConnectFragment extends Fragment implements ConnectContract.View {

    private ConnectContract.Presenter mPresenter;

    private TextView mStatus;
    private TextView mConnect;
    private View mConnectView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_connect_status, container, false);
        mStatus = (TextView) rootView.findViewById(R.id.status);
        mConnect = (TextView) rootView.findViewById(R.id.connect_again);
        mConnectView = rootView.findViewById(R.id.connect_view);
        mConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.connectAgain();
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.start();
    }

    @Override
    public void setPresenter(ConnectContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void updateConnectStatus(int status) {
        // Status updates can arrive when the fragment is not attached; returning early then avoids
        // touching its views and resources.
        if (!isAdded()){//判断Fragment是否已经添加
            return;
        }
        getResources();
        // Codes 3 and 4 show a no-network message, 2 hides the panel, 5 shows the panel with its
        // text unchanged, 1 shows a connecting message, and any other code changes nothing.
        switch (status){
            case 3:{
                mStatus.setText("当前网络未连接,请检查网络");
                mConnectView.setVisibility(View.VISIBLE);
                break;
            }
            case 2:{
                Log.i("updateConnectStatus","连接完成");
                mConnectView.setVisibility(View.GONE);
                break;
            }
            case 5:{
                mConnectView.setVisibility(View.VISIBLE);
                break;
            }
            case 4:{
                mStatus.setText("当前网络未连接,请检查网络");
                mConnectView.setVisibility(View.VISIBLE);
                break;
            }
            case 1:{
                Log.i("updateConnectStatus","正在连接");
                mStatus.setText("正在连接服务器");
                mConnectView.setVisibility(View.VISIBLE);
                break;
            }
            default:{
                break;
            }
        }
    }
}
