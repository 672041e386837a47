/*
 * Shows two ClassFragment tabs, "bixiu" and "xuanxiu", for one grade id, and switches between them
 * with show/hide so each fragment keeps its state. The "bixiu" tab is added at start-up, while
 * "xuanxiu" is created up front but attached only when it is first selected. The selected state of
 * the two tab TextViews records which fragment is visible. getTrainingURL fetches a course's
 * playback address and opens it in NoticeWebViewActivity.
 */
package com.dralarex.educationcph.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralarex.educationcph.common.ActionConstants;
import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.TrainingController;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.ui.fragment.ClassFragment;
import com.dralarex.educationcph.util.AppUtils;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

public class ClassActivity extends BaseActivity {
	TextView tv_bixiu;
	TextView tv_xuanxiu;
	FrameLayout content;
	ClassFragment bixiu;
	ClassFragment xuanxiu;
	/**
	 * Read from the "gradeId" extra, defaulting to 0. It is passed to both fragments and to every
	 * URL request.
	 */
	int gradeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initUi, which looks up its views.
		setContentView(R.layout.activity_class);
		gradeId = getIntent().getIntExtra("gradeId", 0);
		initUi();
		initData();
	}

	@Override
	void initUi() {
		content = (FrameLayout) findViewById(R.id.content);
		tv_bixiu = (TextView) findViewById(R.id.tv_bixiu);
		tv_xuanxiu = (TextView) findViewById(R.id.tv_xuanxiu);

		// The base initTitleBar is not used here; the back area is routed through this class's
		// onClick instead.
		findViewById(R.id.rl_title_bar_left).setOnClickListener(this);
		tv_bixiu.setOnClickListener(this);
		tv_xuanxiu.setOnClickListener(this);

		// Matches the tab that initData adds by default. initData reverses it if a restored
		// "bixiu" fragment turns out to be hidden.
		tv_bixiu.setSelected(true);

	}

	@Override
	void initData() {
		// After a recreation the fragment manager has already restored the tabs that were added;
		// those are reused instead of adding new ones on top.
		bixiu = (ClassFragment) getSupportFragmentManager().findFragmentByTag("bixiu");
		xuanxiu = (ClassFragment) getSupportFragmentManager().findFragmentByTag("xuanxiu");
		if (xuanxiu == null)
			xuanxiu = ClassFragment.getInstance("xuanxiu", gradeId);
		if (bixiu == null) {
			bixiu = ClassFragment.getInstance("bixiu", gradeId);
			// The tag is what findFragmentByTag uses to find this fragment again after the
			// activity is recreated.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content, bixiu, "bixiu").commit();
		} else if (bixiu.isHidden()) {
			// The restored xuanxiu tab was the one shown.
			tv_bixiu.setSelected(false);
			tv_xuanxiu.setSelected(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_title_bar_left: {
			finish();
			break;
		}
		case R.id.tv_bixiu: {
			// The selected flag doubles as the current-tab marker, so tapping the tab that is
			// already active does nothing.
			if (!tv_bixiu.isSelected()) {
				tv_bixiu.setSelected(true);
				tv_xuanxiu.setSelected(false);

				getSupportFragmentManager().beginTransaction().show(bixiu)
						.hide(xuanxiu).commit();
			}
			break;
		}
		case R.id.tv_xuanxiu: {
			if (!tv_xuanxiu.isSelected()) {
				tv_bixiu.setSelected(false);
				tv_xuanxiu.setSelected(true);
				// The add and the show/hide are committed as two transactions, and committed
				// transactions run in order. xuanxiu is therefore attached before it is shown, and
				// later switches skip the add.
				if (!xuanxiu.isAdded())
					getSupportFragmentManager().beginTransaction()
							.add(R.id.content, xuanxiu, "xuanxiu").commit();
				getSupportFragmentManager().beginTransaction().show(xuanxiu)
						.hide(bixiu).commit();
			}

			break;
		}
		}
	}

	// 获取云播放地址
	public void getTrainingURL(long courseId, final String course,
			final int courseStatus) {
		// With no network, only a toast is shown and no request is made.
		if (AppUtils.currentNetState(mContext)) {
			showLoadingDialog();
			// Sends this screen's gradeId with the course id; CourseActivity passes -1L in its
			// place.
			TrainingController.getInstance().getTrainingURL(courseId, gradeId,
					new SimpleCallback() {
						@Override
						public void onCallback(Object data) {
							dismissLoadingDialog();
							// A null result means the request failed and gets the generic network
							// or service error.
							if (data != null) {
								if (data instanceof JsonResultEntity) {// 失败
									JsonResultEntity res = (JsonResultEntity) data;
									// On the no-login code this logs out and still toasts the
									// server message, whereas showFailure does only one of the
									// two.
									if (res.getCode().equals(ActionConstants.NO_LOGIN)) {
										userOut();// 用户登录过时要重新登录
									}
									ToastUtil.showShortToast(
											ClassActivity.this.mContext,
											res.getMessage().toString());
								} else {
									// Only status 1 opens the page. Any other status shows the
									// coming-soon toast without reading the returned URL.
									if (courseStatus == 1) {
										// Any success payload that is not a JsonResultEntity is
										// treated as the URL string; a different type would make
										// this cast throw.
										String url = (String) data;
										Intent intent = new Intent(
												ClassActivity.this.mContext,
												NoticeWebViewActivity.class);
										intent.putExtra("url", url);

										Log.d("", "courseName ==> " + course);

										intent.putExtra("courseName", course);
										startActivity(intent);
									} else {
										ToastUtil.showShortToast(
												ClassActivity.this, "该课程即将上线");
									}

								}
							} else {
								ToastUtil
										.showShortToast(
												ClassActivity.this.mContext,
												R.string.tip_network_or_service_error);
							}
						}
					});
		} else {
			ToastUtil.showShortToast(mContext,
					R.string.tip_network_or_service_error);
		}
	}
}
