/*
 * Abstract base for the app's screens. onCreate stores the activity as mContext, and the other
 * members work through that reference. The initTitleBar overloads bind the shared title-bar views:
 * the left area always calls finish(), and a shown right area sends its clicks to the subclass's
 * own onClick. The loading dialog is built lazily by initLoadingDialog, and until then
 * showLoadingDialog and dismissLoadingDialog do nothing. showFailure sends a no-login server code
 * to userOut and shows any other code as a toast. Subclasses must set their layout before calling
 * any title-bar method, because those methods look views up by id.
 */
package com.dralarex.educationcph.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralarex.educationcph.common.ActionConstants;
import com.dralarex.educationcph.dao.ConfigDao;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.ui.custom.CustomDialog;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

/**
 * Activity基类
 */
public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener {

	// 常用成员变量
	protected Context mContext;
	/**
	 * Built once by initLoadingDialog and null until then. Show and dismiss both check for null,
	 * so calling them before initialisation is silently ignored.
	 */
	protected ProgressDialog mCusLoadingDialog;

	/**
	 * rightTitle is a string resource id, and only its sign is tested. For example, -1 hides the
	 * right area with GONE and clears its listener, while any positive id shows it with that text.
	 */
	protected void initTitleBar(String title, int rightTitle) {

		TextView tvTitle = (TextView) findViewById(R.id.tv_main_title);
		tvTitle.setText(title);

		findViewById(R.id.rl_title_bar_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		if (rightTitle > 0) {
			findViewById(R.id.rl_title_bar_right).setVisibility(View.VISIBLE);
			// Passing this sends right-area clicks to the subclass's onClick, which must tell them
			// apart from other views by id.
			findViewById(R.id.rl_title_bar_right).setOnClickListener(this);

			TextView right = (TextView) findViewById(R.id.tv_title_bar_right);
			right.setVisibility(View.VISIBLE);
			right.setText(rightTitle);
		} else {
			findViewById(R.id.rl_title_bar_right).setVisibility(View.GONE);
			findViewById(R.id.rl_title_bar_right).setOnClickListener(null);
			TextView btnRight = (TextView) findViewById(R.id.tv_title_bar_right);
			btnRight.setText("");
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the subclass's own onCreate body runs, so helpers and callbacks started from
		// there can use it.
		mContext = this;
	}



	/**
	 * This overloads Activity.getIntent; the no-argument getIntent() still returns the intent that
	 * launched the activity.
	 */
	protected Intent getIntent(Class<?> activity) {
		return new Intent(this, activity);
	}

	protected void initLoadingDialog(String title, String message) {
		// Only the first call has any effect, so title and message passed on later calls are
		// ignored.
		if (mCusLoadingDialog == null) {
			mCusLoadingDialog = CustomDialog.getProgressDialog(mContext, title,
					message);
			mCusLoadingDialog.setCanceledOnTouchOutside(false);
		}
	}

	public void dismissLoadingDialog() {
		if (null != mCusLoadingDialog && mCusLoadingDialog.isShowing()) {
			mCusLoadingDialog.dismiss();
		}
	}

	public void showLoadingDialog() {
		// Skipped when the dialog is already visible or the activity is finishing, since its
		// window is being torn down.
		if (null != mCusLoadingDialog && !mCusLoadingDialog.isShowing()
				&& !this.isFinishing()) {
			mCusLoadingDialog.show();
		}
	}

	/**
	 * title is a string resource. Only the sign of leftTitle matters: a negative value hides the
	 * left area, but its finish listener is still attached. A missing right item is made
	 * INVISIBLE, so it keeps its layout space, unlike the GONE used by the other overloads.
	 */
	protected void initTitleBar(int leftTitle, int title, int rightTitle) {

		TextView tvTitle = (TextView) findViewById(R.id.tv_main_title);
		tvTitle.setText(getResources().getString(title));
		if (leftTitle < 0) {
			findViewById(R.id.rl_title_bar_left).setVisibility(View.GONE);
		}
		findViewById(R.id.rl_title_bar_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		if (rightTitle > 0) {
			findViewById(R.id.rl_title_bar_right).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_title_bar_right).setOnClickListener(this);

			TextView btnRight = (TextView) findViewById(R.id.tv_title_bar_right);
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setText(rightTitle);
		} else {
			findViewById(R.id.rl_title_bar_right).setVisibility(View.INVISIBLE);
			findViewById(R.id.rl_title_bar_right).setOnClickListener(null);
			TextView btnRight = (TextView) findViewById(R.id.tv_title_bar_right);
			btnRight.setText("");
		}
	}

	
	/**
	 * Same rules as the resource-id overload, except that the title is literal text and a missing
	 * right item is removed with GONE.
	 */
	protected void initTitleBar(int leftTitle, String title, int rightTitle) {

		TextView tvTitle = (TextView) findViewById(R.id.tv_main_title);
		tvTitle.setText(title);
		if (leftTitle < 0) {
			findViewById(R.id.rl_title_bar_left).setVisibility(View.GONE);
		}
		findViewById(R.id.rl_title_bar_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
		if (rightTitle > 0) {
			findViewById(R.id.rl_title_bar_right).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_title_bar_right).setOnClickListener(this);

			TextView btnRight = (TextView) findViewById(R.id.tv_title_bar_right);
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setText(rightTitle);
		} else {
			findViewById(R.id.rl_title_bar_right).setVisibility(View.GONE);
			findViewById(R.id.rl_title_bar_right).setOnClickListener(null);
			TextView btnRight = (TextView) findViewById(R.id.tv_title_bar_right);
			btnRight.setText("");
		}
	}

	/**
	 * rightImage is a drawable resource applied as the image view's background. When the value is
	 * zero or below, only the container is hidden and the image view is left untouched.
	 */
	protected void initTitleBarImg(int title, int rightImage) {

		TextView tvTitle = (TextView) findViewById(R.id.tv_main_title);
		tvTitle.setText(getResources().getString(title));
		findViewById(R.id.rl_title_bar_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		if (rightImage > 0) {
			findViewById(R.id.rl_title_bar_right).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_title_bar_right).setOnClickListener(this);
			ImageView right = (ImageView) findViewById(R.id.iv_title_bar_right);
			right.setVisibility(View.VISIBLE);
			right.setBackgroundResource(rightImage);
		} else {
			findViewById(R.id.rl_title_bar_right).setVisibility(View.GONE);
			findViewById(R.id.rl_title_bar_right).setOnClickListener(null);
		}
	}

	/**
	 * Changes only the title text and leaves all title-bar listeners and visibility as they are.
	 */
	protected void changeTitleStr(String titleStr) {
		TextView tvTitle = (TextView) findViewById(R.id.tv_main_title);
		tvTitle.setText(titleStr);
	}

	public void userOut() {
		// Stores -1L as the user id, then opens LoginActivity and finishes this screen so it does
		// not stay behind the login page.
		ConfigDao.getInstance().setUserId(-1L);
		startActivity(new Intent(mContext, LoginActivity.class));
		finish();
	}

	/**
	 * 服务器的失败回复：601重新登录，其他显示消息
	 */
	protected void showFailure(JsonResultEntity res) {
		// res, its code and its message must all be non-null, because both branches call methods
		// on them directly.
		if (res.getCode().equals(ActionConstants.NO_LOGIN)) {
			userOut();
		} else {
			ToastUtil.showShortToast(mContext, res.getMessage().toString());
		}
	}

	/**
	 * The base class never calls these methods; each subclass calls them from its own onCreate
	 * after setContentView.
	 */
	abstract void initUi();

	abstract void initData();

}
