/*
 * Shows a paged course list for the type given in the "type" extra, filtered by one of four study
 * states picked from the bottom tabs. Every load goes through getTrainingClassList. Start index 0
 * replaces the adapter's contents, any other index appends to them, and a page shorter than COUNT
 * turns load-more off. initData, pull-to-refresh and the tab taps ask for the first page, and
 * load-more asks from the adapter's current row count. A type other than "bixiu" or "xuanxiu"
 * leaves the title unset and makes no requests. getTrainingURL opens a course's playback address.
 */
package com.dralarex.educationcph.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralarex.educationcph.common.ActionConstants;
import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.TrainingController;
import com.dralarex.educationcph.entity.DetailClassListEntity;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.ui.adapter.ClassListNoGroupAdapter2;
import com.dralarex.educationcph.ui.custom.barcode.xlistview.XListView;
import com.dralarex.educationcph.ui.custom.barcode.xlistview.XListViewFooter;
import com.dralarex.educationcph.util.AppUtils;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

public class CourseActivity extends BaseActivity {
	/**
	 * Sent as the status argument: STATUS_MUST when type is "bixiu", STATUS_MAY when it is
	 * "xuanxiu".
	 */
	private static final String STATUS_MUST = "1";
	private static final String STATUS_MAY = "2";

	/**
	 * Page size, and also the end-of-data test: a page with fewer than COUNT rows disables
	 * load-more.
	 */
	private static final int COUNT = 10;

	private ViewStub viewstub;

	/**
	 * Study-state filter codes passed unchanged to the controller as studyed.
	 */
	private static final int STUDYED_ALL = 1;
	private static final int STUDYED_NO_START = 2;
	private static final int STUDYED_NO_DONE = 3;
	private static final int STUDYED_DONE = 4;

	private XListView course_list;
	private String type;

	private LinearLayout ll_bottom;
	private TextView tv_all;
	private TextView tv_no_start;
	private TextView tv_no_done;
	private TextView tv_done;

	private ClassListNoGroupAdapter2 adapter;

	/**
	 * The filter last chosen, so refresh and load-more keep using it. It starts as STUDYED_ALL in
	 * initData.
	 */
	private int studyed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course);
		initIntent();
		initUi();
		initData();
	}

	private void initIntent() {
		type = getIntent().getStringExtra("type");
	}

	@Override
	void initUi() {

		// Created before the first request so that showLoadingDialog has a dialog to show.
		initLoadingDialog(null, null);
		if (type != null && type.equals("bixiu")) {
			// Passing -1 as rightTitle hides the right area; leftTitle 1 keeps the back area
			// visible.
			initTitleBar(1, R.string.course_must, -1);
		} else if (type != null && type.equals("xuanxiu")) {
			initTitleBar(1, R.string.course_may, -1);
		}

		viewstub = (ViewStub) findViewById(R.id.empty);
		course_list = (XListView) findViewById(R.id.course_list);
		course_list.setPullRefreshEnable(true);
		course_list.setXListViewListener(ixListener);
		// The list shows this stub whenever it has no adapter or the adapter is empty.
		course_list.setEmptyView(viewstub);

		ll_bottom = (LinearLayout) findViewById(R.id.class_bottom);
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_no_start = (TextView) findViewById(R.id.tv_no_start);
		tv_no_done = (TextView) findViewById(R.id.tv_no_done);
		tv_done = (TextView) findViewById(R.id.tv_done);

		tv_all.setOnClickListener(this);
		tv_no_start.setOnClickListener(this);
		tv_no_done.setOnClickListener(this);
		tv_done.setOnClickListener(this);

	}

	/**
	 * A field initialiser, so it already exists when initUi registers it during onCreate.
	 */
	private XListView.IXListViewListener ixListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {

			if (type != null && type.equals("bixiu")) {
				getTrainingClassList(studyed, STATUS_MUST, 0, COUNT);
			} else if (type != null && type.equals("xuanxiu")) {
				getTrainingClassList(studyed, STATUS_MAY, 0, COUNT);
			}
		}

		@Override
		public void onLoadMore() {
			Log.e("info", "==========onLoadMore");
			// For example, with 20 rows loaded the request starts at index 20 and asks for 10
			// more.
			if (adapter != null) {
				if (type != null && type.equals("bixiu")) {
					getTrainingClassList(studyed, STATUS_MUST,
							adapter.getCount(), COUNT);
				} else if (type != null && type.equals("xuanxiu")) {
					getTrainingClassList(studyed, STATUS_MAY,
							adapter.getCount(), COUNT);
				}

			} else {

				// With no adapter yet, load-more falls back to the first page, so later pages
				// always find adapter set.
				if (type != null && type.equals("bixiu")) {
					getTrainingClassList(studyed, STATUS_MUST, 0, COUNT);
				} else if (type != null && type.equals("xuanxiu")) {
					getTrainingClassList(studyed, STATUS_MAY, 0, COUNT);
				}
			}

		}
	};

	@Override
	void initData() {

		// The filter is reset before the first request; the tab enabled states are not set here.
		studyed = STUDYED_ALL;

		if (type != null && type.equals("bixiu")) {
			getTrainingClassList(studyed, STATUS_MUST, 0, COUNT);
		} else if (type != null && type.equals("xuanxiu")) {
			getTrainingClassList(studyed, STATUS_MAY, 0, COUNT);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_all:
			studyed = STUDYED_ALL;
			// The disabled tab marks the active filter, and the other three are re-enabled.
			tv_all.setEnabled(false);
			tv_no_start.setEnabled(true);
			tv_no_done.setEnabled(true);
			tv_done.setEnabled(true);
			break;
		case R.id.tv_no_start:
			studyed = STUDYED_NO_START;
			tv_all.setEnabled(true);
			tv_no_start.setEnabled(false);
			tv_no_done.setEnabled(true);
			tv_done.setEnabled(true);
			break;
		case R.id.tv_no_done:
			studyed = STUDYED_NO_DONE;
			tv_all.setEnabled(true);
			tv_no_start.setEnabled(true);
			tv_no_done.setEnabled(false);
			tv_done.setEnabled(true);
			break;
		case R.id.tv_done:
			studyed = STUDYED_DONE;
			tv_all.setEnabled(true);
			tv_no_start.setEnabled(true);
			tv_no_done.setEnabled(true);
			tv_done.setEnabled(false);
			break;
		}

		// Every tap reloads page one, including a tap on the tab that is already active.
		if (type != null && type.equals("bixiu")) {
			getTrainingClassList(studyed, STATUS_MUST, 0, COUNT);
		} else if (type != null && type.equals("xuanxiu")) {
			getTrainingClassList(studyed, STATUS_MAY, 0, COUNT);
		}

	}

	/** 获取数据 （分页） */
	private void getTrainingClassList(int studyed, String status,
			final int startIndex, int pageSize) {
		// With no network, the refresh and load-more indicators are stopped and the user sees no
		// message.
		if (AppUtils.currentNetState(mContext)) {
			showLoadingDialog();
			// startIndex 0 replaces the list contents; any other value appends to them.
			TrainingController.getInstance().getTrainingClassList(studyed,
					status, startIndex, pageSize, new SimpleCallback() {

						@Override
						public void onCallback(Object data) {
							// The footer is reset to state 0 and the pull header stopped on
							// every response, success or failure.
							if (course_list.mFooterView != null) {
								course_list.mFooterView.setState(XListViewFooter.STATE_NORMAL);
							}
							course_list.stopRefresh();
							dismissLoadingDialog();
							// A server error payload. On the no-login code it logs out and still
							// shows the message.
							if (data instanceof JsonResultEntity) {// 失败
								JsonResultEntity res = (JsonResultEntity) data;
								if (res.getCode().equals(ActionConstants.NO_LOGIN)) {
									userOut();// 用户登录过时要重新登录
								}
								ToastUtil.showShortToast(
										CourseActivity.this.mContext,
										res.getMessage()
												.toString());
							} else if (data instanceof DetailClassListEntity) {
								mDetailClassListEntity = (DetailClassListEntity) data;
								// For example, 7 rows is fewer than 10, so load-more is turned
								// off. Exactly 10 rows leaves it on, so the next load-more may
								// return an empty page. A null list also leaves it on.
								if (mDetailClassListEntity.getList() != null
										&& mDetailClassListEntity.getList()
												.size() < COUNT) {
									course_list.setPullLoadEnable(false);
								} else {
									course_list.setPullLoadEnable(true);
								}
								// startIndex is the final value captured from this call, not the
								// current adapter size.
								if (startIndex == 0) {
									course_list.stopRefresh();
									// The first page creates the adapter around the returned list.
									// If that list is null, the adapter stays null, and a later
									// load-more starts again at index 0.
									if (adapter == null) {
										if (mDetailClassListEntity.getList() != null) {
											adapter = new ClassListNoGroupAdapter2(
													CourseActivity.this.mContext,
													mDetailClassListEntity
															.getList());
											Log.e("info", "dddddd====="
													+ mDetailClassListEntity
															.getList().size());
											course_list.setAdapter(adapter);
										}
									} else {
										if (mDetailClassListEntity.getList() != null) {
											// The adapter's own list is cleared and refilled in
											// place, so the adapter keeps the same list object.
											adapter.getList().clear();
											adapter.getList()
													.addAll(mDetailClassListEntity
															.getList());
											adapter.notifyDataSetChanged();
										} else {
											// A null page empties the list, which lets the empty
											// view appear.
											adapter.getList().clear();
											adapter.notifyDataSetChanged();
										}

									}
								} else {
									// Only reached from load-more when adapter already exists.
									if (mDetailClassListEntity.getList() != null) {
										// Appends the page to the end of the current rows; a null
										// page is ignored.
										adapter.getList()
												.addAll(mDetailClassListEntity
														.getList());
										adapter.notifyDataSetChanged();
									}

								}
							}
						}
					});
		} else {
			// No request is made, so the indicators are stopped here instead of in the callback.
			course_list.stopRefresh();
			course_list.stopLoadMore();
		}

	}

	/**
	 * Holds the most recent successful response and is replaced on each one.
	 */
	private DetailClassListEntity mDetailClassListEntity = new DetailClassListEntity();

	// 获取云播放地址
	public void getTrainingURL(long courseId, final String course,
			final int courseStatus) {
		if (AppUtils.currentNetState(mContext)) {
			showLoadingDialog();
			// Sends -1L where ClassActivity sends its grade id; the result is handled the same
			// way.
			TrainingController.getInstance().getTrainingURL(courseId, -1L,
					new SimpleCallback() {
						@Override
						public void onCallback(Object data) {
							dismissLoadingDialog();
							if (data != null) {
								if (data instanceof JsonResultEntity) {// 失败
									JsonResultEntity res = (JsonResultEntity) data;
									if (res.getCode().equals(ActionConstants.NO_LOGIN)) {
										userOut();// 用户登录过时要重新登录
									}
									ToastUtil.showShortToast(
											CourseActivity.this.mContext,
											res.getMessage().toString());
								} else {

									// Only status 1 opens the page. Any other status shows the
									// coming-soon toast and ignores the URL.
									if (courseStatus == 1) {// 是否上线
										// Any success payload that is not a JsonResultEntity is
										// cast to a String URL.
										String url = (String) data;
										Intent intent = new Intent(
												CourseActivity.this.mContext,
												NoticeWebViewActivity.class);
										intent.putExtra("url", url);
								
										// 设置课程名
										Log.d("", "courseName ==> " + course);
										intent.putExtra("courseName", course);
										startActivity(intent);
									} else {
										ToastUtil.showShortToast(
												CourseActivity.this, "该课程即将上线");
									}

								}
							} else {
								ToastUtil
										.showShortToast(
												CourseActivity.this.mContext,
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
