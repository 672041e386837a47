/*
 * Shows the user's current training classes in a pull-to-refresh list that pages ten rows at a
 * time, and opens TrainingDetailActivity with the tapped row's gradeId. onCreate builds the list
 * around the shared mRows, which the adapter reads directly, and then requests the first page.
 * onRefresh and onLoadMore both go through getMyTraining, which replaces or appends mRows
 * depending on the start index and then redraws.
 */
package com.dralarex.educationcph.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.TrainingController;
import com.dralarex.educationcph.entity.HomeListBean;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.ui.adapter.HistoryClassAdapter;
import com.dralarex.educationcph.ui.custom.barcode.xlistview.XListView;
import com.dralarex.educationcph.util.AppUtils;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的培训：当前所在的培训班，分页加载，点击进入培训班详情
 */
public class MyTrainingActivity extends BaseActivity implements XListView.IXListViewListener {

	/**
	 * Rows asked for per request; a reply with fewer rows than this ends paging.
	 */
	private static final int PAGE_SIZE = 10;

	private XListView list;
	private HistoryClassAdapter adapter;
	/**
	 * The adapter holds this list by reference, so it is only changed in place and each change is
	 * followed by notifyDataSetChanged.
	 */
	private List<HomeListBean.PageBean.RowsBean> mRows = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_training);
		initUi();
		initData();
	}

	@Override
	void initUi() {
		initTitleBar(1, R.string.me_training_title, -1);
		initLoadingDialog(null, null);
		list = (XListView) findViewById(R.id.me_lv_training);
		list.setPullRefreshEnable(true);
		// Load-more stays off until a full page has arrived.
		list.setPullLoadEnable(false);
		list.setXListViewListener(this);
		list.setEmptyView(findViewById(R.id.me_tv_training_empty));
		adapter = new HistoryClassAdapter(mContext, mRows);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 位置包含列表头，所以从parent取条目
				Object item = parent.getItemAtPosition(position);
				if (item instanceof HomeListBean.PageBean.RowsBean) {
					Intent intent = new Intent(mContext, TrainingDetailActivity.class);
					intent.putExtra("gradeId", ((HomeListBean.PageBean.RowsBean) item).getGradeId());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	void initData() {
		getMyTraining(0);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * startIndex为0时替换列表，否则追加
	 */
	private void getMyTraining(final int startIndex) {
		// Offline, both pull indicators are stopped so the list is not left in its refreshing or
		// loading state.
		if (!AppUtils.currentNetState(mContext)) {
			list.stopRefresh();
			list.stopLoadMore();
			ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
			return;
		}
		showLoadingDialog();
		TrainingController.getInstance().getMyTraining(1, startIndex, PAGE_SIZE, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				dismissLoadingDialog();
				list.stopRefresh();
				list.stopLoadMore();
				if (data == null) {
					ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
				} else if (data instanceof JsonResultEntity) {
					showFailure((JsonResultEntity) data);
				} else if (data instanceof HomeListBean.PageBean) {
					List<HomeListBean.PageBean.RowsBean> rows = ((HomeListBean.PageBean) data).getRows();
					if (startIndex == 0) {
						mRows.clear();
					}
					if (rows != null) {
						mRows.addAll(rows);
					}
					// 不足一页说明没有更多了
					list.setPullLoadEnable(rows != null && rows.size() >= PAGE_SIZE);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		getMyTraining(0);
	}

	@Override
	public void onLoadMore() {
		// The offset is the number of rows already held: after two full pages the next request
		// starts at 20. If the last page held exactly ten rows, one more request comes back empty
		// and then turns load-more off.
		getMyTraining(mRows.size());
	}
}
