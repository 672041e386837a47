/*
 * Loads the course categories once through HomeController, shows them in a grid, and opens
 * CourseClaSecondActivity when one is tapped. The list field is shared by the adapter and the
 * click handler and is replaced by the server's list on success, so tapped positions always index
 * the rows being shown.
 */
package com.dralarex.educationcph.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dralarex.educationcph.common.ActionConstants;
import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.HomeController;
import com.dralarex.educationcph.entity.CourseClaListEntity;
import com.dralarex.educationcph.entity.CourseClsEntity;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.ui.adapter.CourseFirstAdapter;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

import java.util.ArrayList;
import java.util.List;

public class CourseClaFirstActivity extends BaseActivity {
	private GridView gridview;
	private List<CourseClsEntity> list;
	private CourseClaListEntity entity;
	private CourseFirstAdapter adapter;

	private HomeController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_first);
		initUi();
		initData();
	}

	@Override
	void initUi() {
		// The back-text resource id is positive, so the back area stays visible, and -1 hides the
		// right area.
		initTitleBar(R.string.common_back, R.string.cla, -1);
		initLoadingDialog(null, null);
		gridview = (GridView) findViewById(R.id.gridview);

	}

	@Override
	void initData() {
		// Has no effect here because initUi already built the dialog.
		initLoadingDialog(null, null);
		controller = HomeController.getInstance();
		list = new ArrayList<CourseClsEntity>();

		adapter = new CourseFirstAdapter(mContext);
		// The adapter starts with an empty list so the grid can draw before the response arrives.
		adapter.setData(list);
		gridview.setAdapter(adapter);

		gridview.setOnItemClickListener(new listener());

		getData();

	}

	private void getData() {
		showLoadingDialog();
		controller.getCourseCls(new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				dismissLoadingDialog();
				// A null result gets the generic network or service error.
				if (data != null) {
					if (data instanceof JsonResultEntity) {
						JsonResultEntity res = (JsonResultEntity) data;
						if (res.getCode().equals(ActionConstants.NO_LOGIN)) {
							// Unlike the other screens, the no-login code only logs out and shows
							// no message.
							userOut();// 用户登录过时要重新登录
						} else {
							ToastUtil.showLongToast(mContext, res.getMessage()
									.toString());
						}
					} else {
						entity = (CourseClaListEntity) data;

						if (entity != null
								&& entity.getCourseCatalogList() != null) {
							// Reassigning list keeps the click handler's positions in step with
							// what the adapter displays.
							list = entity.getCourseCatalogList();
							adapter.setData(list);
						} else {
							ToastUtil.showLongToast(mContext,
									R.string.tip_network_or_service_error);
						}

					}
				} else {
					ToastUtil.showLongToast(mContext,
							R.string.tip_network_or_service_error);
				}
			}
		});
	}

	/**
	 * No view here registers this listener; the method exists only to satisfy the base class's
	 * interface.
	 */
	@Override
	public void onClick(View v) {

	}

	class listener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// A category with a null name ignores taps.
			if (list.get(position).getName() != null) {
				Intent intent = new Intent(mContext,
						CourseClaSecondActivity.class);
				// id is the row id the grid reports for the tapped item, which comes from the
				// adapter's getItemId.
				intent.putExtra("id", id);
				intent.putExtra("name", list.get(position).getName());
				startActivity(intent);
			}
		}
	}

}
