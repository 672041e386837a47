/*
 * Shows the user's favourites in pages of ten, fetched through HomeController into mCollects,
 * which CollectAdapter shares. Each row's check state lives on its CllectEntity. The adapter
 * reports check changes through CheckChange, and the delete button then shows the count of checked
 * rows. A delete sends favourite ids and course ids as two comma-joined strings; on success the
 * screen leaves edit mode and reloads from index 0. Tapping a course goes through StartCourse to
 * TrainingController for the study address.
 */
package com.dralarex.educationcph.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralarex.educationcph.common.ActionConstants;
import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.HomeController;
import com.dralarex.educationcph.controller.TrainingController;
import com.dralarex.educationcph.entity.CllectEntity;
import com.dralarex.educationcph.entity.CollectListEntity;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.ui.adapter.CollectAdapter;
import com.dralarex.educationcph.ui.custom.barcode.xlistview.XListView;
import com.dralarex.educationcph.util.AppUtils;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏：分页列表。标题栏右侧“编辑”进入编辑状态（每行显示选择框），
 * 选中后点“删除”删除收藏并重新加载；点击课程开始学习，点击老师打开老师页面（CollectAdapter处理）。
 */
public class MyCollectActivity extends BaseActivity implements XListView.IXListViewListener {

	/**
	 * A reply with fewer rows than this ends load-more.
	 */
	private static final int PAGE_SIZE = 10;

	private XListView list;
	private Button btn_delete;
	private TextView tv_right;
	private CollectAdapter adapter;
	/**
	 * Shared with the adapter through setData and changed in place, so notifyDataSetChanged shows
	 * edits; isIscheck on each entry is that row's selection.
	 */
	private List<CllectEntity> mCollects = new ArrayList<>();
	/** 0 普通状态，1 编辑状态 */
	private int status = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collect);
		initUi();
		initData();
	}

	@Override
	void initUi() {
		// The right-hand text starts as Edit, matching status 0.
		initTitleBar(getString(R.string.me_collect_title), R.string.me_collect_edit);
		initLoadingDialog(null, null);
		tv_right = (TextView) findViewById(R.id.tv_title_bar_right);
		btn_delete = (Button) findViewById(R.id.me_btn_collect_delete);
		btn_delete.setOnClickListener(this);

		list = (XListView) findViewById(R.id.me_lv_collect);
		list.setPullRefreshEnable(true);
		list.setPullLoadEnable(false);
		list.setXListViewListener(this);
		list.setEmptyView(findViewById(R.id.me_tv_collect_empty));
		// Field initialisers run when the object is built, so checkChange and startCourse are
		// already set when passed here.
		adapter = new CollectAdapter(mContext, checkChange, startCourse);
		adapter.setData(mCollects);
		list.setAdapter(adapter);
	}

	@Override
	void initData() {
		getCollectList(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_title_bar_right:
			setEditStatus(status == 0 ? 1 : 0);
			break;
		case R.id.me_btn_collect_delete:
			deleteChecked();
			break;
		default:
			break;
		}
	}

	/**
	 * 切换普通/编辑状态，离开编辑状态时CollectAdapter清除所有选择
	 */
	private void setEditStatus(int newStatus) {
		status = newStatus;
		tv_right.setText(status == 1 ? R.string.me_collect_done : R.string.me_collect_edit);
		btn_delete.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
		// updateDeleteButton runs after adapter.setStatus, so its count reflects any checks the
		// adapter cleared on leaving edit mode.
		adapter.setStatus(status);
		updateDeleteButton();
	}

	/**
	 * 删除按钮上显示选中的条数
	 */
	private void updateDeleteButton() {
		// Counts by scanning the entities rather than the flags list, so it also works after a
		// reload. For example, 3 checked rows put 3 into the me_collect_delete_count text, and 0
		// rows give the plain delete text.
		int count = 0;
		for (CllectEntity e : mCollects) {
			if (e.isIscheck()) {
				count++;
			}
		}
		btn_delete.setText(count > 0 ? getString(R.string.me_collect_delete_count, count)
				: getString(R.string.me_collect_delete));
	}

	/**
	 * 每次勾选变化后CollectAdapter按列表顺序传回每一行的选择状态，即mCollects中各条的isIscheck
	 */
	private CheckChange checkChange = new CheckChange() {
		@Override
		public void checkChange(List<Boolean> flags) {
			// flags is not read; the count comes from mCollects, which holds the same state.
			updateDeleteButton();
		}
	};

	private StartCourse startCourse = new StartCourse() {
		@Override
		public void startCourse(long courseId, long gradeId, String courseName, int courseStatus) {
			// The course name and status are carried through so the reply handler can title the
			// page or refuse a course not yet online.
			getTrainingURL(courseId, gradeId, courseName, courseStatus);
		}
	};

	/**
	 * startIndex为0时替换列表，否则追加
	 */
	private void getCollectList(final int startIndex) {
		if (!AppUtils.currentNetState(mContext)) {
			list.stopRefresh();
			list.stopLoadMore();
			ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
			return;
		}
		showLoadingDialog();
		HomeController.getInstance().getCollectList(startIndex, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				dismissLoadingDialog();
				list.stopRefresh();
				list.stopLoadMore();
				// null means a network or service failure; a JsonResultEntity means the server
				// reported failure.
				if (data == null) {
					ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
				} else if (data instanceof JsonResultEntity) {
					showFailure((JsonResultEntity) data);
				} else if (data instanceof CollectListEntity) {
					List<CllectEntity> rows = ((CollectListEntity) data).getList();
					// A start index of 0 replaces the list; any other index appends to it.
					if (startIndex == 0) {
						mCollects.clear();
					}
					if (rows != null) {
						mCollects.addAll(rows);
					}
					// 不足一页说明没有更多了
					list.setPullLoadEnable(rows != null && rows.size() >= PAGE_SIZE);
					adapter.notifyDataSetChanged();
					// Recounts, because a reload can replace rows that were checked.
					updateDeleteButton();
				}
			}
		});
	}

	/**
	 * 删除选中的收藏：收藏记录id和课程id分别用逗号连接
	 */
	private void deleteChecked() {
		StringBuilder ids = new StringBuilder();
		StringBuilder courseIds = new StringBuilder();
		for (CllectEntity e : mCollects) {
			if (e.isIscheck()) {
				// A comma goes before every id but the first, in both strings at once, so they
				// stay aligned. For example, checked rows (11, 101) and (12, 102) give ids "11,12"
				// and courseIds "101,102".
				if (ids.length() > 0) {
					ids.append(",");
					courseIds.append(",");
				}
				ids.append(e.getUserConId());
				courseIds.append(e.getCourseId());
			}
		}
		// Nothing checked: show a prompt and send no request.
		if (ids.length() == 0) {
			ToastUtil.showShortToast(mContext, R.string.me_collect_choose);
			return;
		}
		if (!AppUtils.currentNetState(mContext)) {
			ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
			return;
		}
		showLoadingDialog();
		HomeController.getInstance().deleteCollect(ids.toString(), courseIds.toString(), new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				dismissLoadingDialog();
				// Only an envelope reply is handled here; null or any other value is reported as a
				// network error.
				if (data instanceof JsonResultEntity) {
					JsonResultEntity res = (JsonResultEntity) data;
					// A not-logged-in code ends the session through userOut instead of showing the
					// message.
					if (res.getCode().equals(ActionConstants.NO_LOGIN)) {
						userOut();
						return;
					}
					// The server's message is shown whether the delete succeeded or failed.
					ToastUtil.showShortToast(mContext, res.getMessage().toString());
					if (res.isResult()) {
						// On success, edit mode is left first and then the list reloads from the
						// start, so deleted rows disappear and the button text resets.
						setEditStatus(0);
						getCollectList(0);
					}
				} else {
					ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
				}
			}
		});
	}

	/**
	 * 学习课程：取学习地址，已上线的课程（courseStatus为1）打开播放页
	 */
	private void getTrainingURL(long courseId, long gradeId, final String courseName, final int courseStatus) {
		if (!AppUtils.currentNetState(mContext)) {
			ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
			return;
		}
		showLoadingDialog();
		// The address is requested before courseStatus is checked, so a course that is not yet
		// online still makes a request and only then shows the coming-soon toast.
		TrainingController.getInstance().getTrainingURL(courseId, gradeId, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				dismissLoadingDialog();
				if (data == null) {
					ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
				} else if (data instanceof JsonResultEntity) {
					showFailure((JsonResultEntity) data);
				} else if (courseStatus == 1) {
					Intent intent = new Intent(mContext, NoticeWebViewActivity.class);
					intent.putExtra("url", (String) data);
					intent.putExtra("courseName", courseName);
					startActivity(intent);
				} else {
					ToastUtil.showShortToast(mContext, R.string.me_course_coming);
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		getCollectList(0);
	}

	@Override
	public void onLoadMore() {
		// The next page starts after the rows already held; for example, 10 after one full page.
		getCollectList(mCollects.size());
	}

	/**
	 * 勾选变化的回调（CollectAdapter使用）
	 */
	public interface CheckChange {
		/**
		 * The adapter calls this with one flag per row, in list order.
		 */
		void checkChange(List<Boolean> flags);
	}

	/**
	 * 开始学习的回调（CollectAdapter使用）
	 */
	public interface StartCourse {
		/**
		 * Carries what getTrainingURL needs: ids for the request, plus name and status for the
		 * reply.
		 */
		void startCourse(long courseId, long gradeId, String courseName, int courseStatus);
	}
}
