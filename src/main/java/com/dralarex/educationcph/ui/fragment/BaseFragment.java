/*
 * Shared base for fragments, offering one lazily created progress dialog and a logout that sends
 * the user back to login. Subclasses must call initLoadingDialog before showLoadingDialog, because
 * show and dismiss do nothing while the dialog is null.
 */
package com.dralarex.educationcph.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dralarex.educationcph.dao.ConfigDao;
import com.dralarex.educationcph.ui.activity.LoginActivity;
import com.dralarex.educationcph.ui.custom.CustomDialog;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {

    protected ProgressDialog mCusLoadingDialog;

    protected void initLoadingDialog(String title, String message) {
        // The dialog is created only once; later calls with another title or message leave the
        // first one unchanged.
        if (mCusLoadingDialog == null) {
            mCusLoadingDialog = CustomDialog.getProgressDialog(
                    getActivity(), title, message);
            mCusLoadingDialog.setCanceledOnTouchOutside(false);    //点击不隐藏loading
        }
    }

    public void dismissLoadingDialog() {
        if (mCusLoadingDialog != null) {
            if (mCusLoadingDialog.isShowing())
                mCusLoadingDialog.dismiss();
        }
    }

    public void showLoadingDialog(){
        if (mCusLoadingDialog != null) {
            if (!mCusLoadingDialog.isShowing())
                mCusLoadingDialog.show();
        }
    }

    /**
     * 用户过期
     * 清除用户信息，重新登录
     */
    public void userOut(){
        // The stored user id becomes -1, then LoginActivity starts and the host activity is
        // finished, which removes it from the back stack.
        ConfigDao.getInstance().setUserId(-1);
        startActivity(new Intent(getActivity(), LoginActivity.class));
        getActivity().finish();
    }
}
