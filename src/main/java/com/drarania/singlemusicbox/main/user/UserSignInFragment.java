/*
 * Shows the sign-in form: a text field, a done button and a progress bar. Tapping done rejects an
 * empty name with a toast and otherwise hands the name to the presenter. The presenter must be set
 * through setPresenter before onResume calls its start. Status updates toggle the visibility of
 * the progress bar and the button, show an error on failure, and close the activity once the user
 * is signed in.
 */
package com.drarania.singlemusicbox.main.user;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.data.userstatus.UserStatusRepository;

public class UserSignInFragment extends Fragment implements UserSignContract.View {

    private EditText mEditText;
    private TextInputLayout mTextInputLayout;
    private UserSignContract.Presenter mPresenter;
    private ContentLoadingProgressBar mProgressBar;
    private TextView mDone;

    public UserSignInFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sign_in, container, false);
        mTextInputLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout);
        mEditText = mTextInputLayout.getEditText();
        mProgressBar = (ContentLoadingProgressBar) rootView.findViewById(R.id.progress);
        mDone = (TextView) rootView.findViewById(R.id.done);

        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = mEditText.getText().toString();
                // TextUtils.isEmpty is true only for null or zero length, so a name made only of
                // spaces still reaches the presenter.
                if(TextUtils.isEmpty(userName)){
                    Toast.makeText(getActivity(), "用户名不能为空", Toast.LENGTH_SHORT).show();
                }else{
                    // The text is read again here; it is the same value checked above.
                    mPresenter.signIn(mEditText.getText().toString());
                }

            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume calls start, which inits the status loader; a loader already created under
        // the same id is reused rather than rebuilt.
        mPresenter.start();
    }

    @Override
    public void updateUserStatus(UserStatusRepository.State data) {
        // The switch has no default, so an unlisted state leaves the screen unchanged; a null
        // state throws NullPointerException.
        switch (data){
            case NON_SIGN_IN:
                mProgressBar.setVisibility(View.INVISIBLE);
                mDone.setVisibility(View.VISIBLE);
                break;
            case SIGN_IN:
                Toast.makeText(getContext(), "注册成功", Toast.LENGTH_LONG).show();
                // Finishing the host activity ends the sign-in screen after the toast is queued.
                getActivity().finish();
                break;
            case SIGN_IN_FAIL:
                mTextInputLayout.setError("注册失败");
                mProgressBar.setVisibility(View.INVISIBLE);
                mDone.setVisibility(View.VISIBLE);
                break;
            // While sign-in is in progress, the button is hidden so it can't be tapped again until
            // a NON_SIGN_IN or SIGN_IN_FAIL state restores it.
            case SIGN_INNG:
                mProgressBar.setVisibility(View.VISIBLE);
                mDone.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void setPresenter(UserSignContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
