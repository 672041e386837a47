/*
 * Lists notices under two tabs, system and training, loaded through NewsController in pages of
 * ten. A tab switch, a pull-to-refresh or a change notice from NewsController (onPushChange) loads
 * from index 0 and replaces the contents of mNotices. Load-more asks from mNotices.size() and
 * appends, and the adapter draws from that same list. Each request remembers the tab it was made
 * for, and a reply for a tab no longer shown is dropped. Tapping a row fetches the notice's page
 * address, marks the row read locally and opens the page in NoticeWebViewActivity.
 */
package com.dralarex.educationcph.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.NewsController;
import com.dralarex.educationcph.controller.PushController;
import com.dralarex.educationcph.entity.ClassMessageEntity;
import com.dralarex.educationcph.entity.ClassMessagePageEntity;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.ui.adapter.ClassMessageListAdapter;
import com.dralarex.educationcph.ui.custom.barcode.xlistview.XListView;
import com.dralarex.educationcph.util.AppUtils;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心：系统通知和培训通知两个页签，分页加载，点击打开通知页面。
 * 显示期间收到推送时重新加载当前页签。
 */
public class InfoCenterActivity extends BaseActivity implements XListView.IXListViewListener,
		PushController.IPushChangeListener {

	/**
	 * A reply with fewer rows than this ends load-more.
	 */
	private static final int PAGE_SIZE = 10;
	/** 系统通知 */
	private static final int NOTICE_TYPE_SYSTEM = 1;
	/** 培训通知 */
	private static final int NOTICE_TYPE_TRAINING = 2;

	private TextView tv_tab_system, tv_tab_training;
	private XListView list;
	private ClassMessageListAdapter adapter;
	/**
	 * Shared with the adapter by reference, so it is only ever changed in place and never
	 * reassigned.
	 */
	private List<ClassMessageEntity> mNotices = new ArrayList<>();
	/**
	 * Starts on the system tab, matching the selected state set on tv_tab_system in initUi.
	 */
	private int noticeType = NOTICE_TYPE_SYSTEM;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_center);
		initUi();
		initData();
	}

	@Override
	void initUi() {
		initTitleBar(1, R.string.me_info_title, -1);
		initLoadingDialog(null, null);
		tv_tab_system = (TextView) findViewById(R.id.me_tv_tab_system);
		tv_tab_training = (TextView) findViewById(R.id.me_tv_tab_training);
		tv_tab_system.setOnClickListener(this);
		tv_tab_training.setOnClickListener(this);
		tv_tab_system.setSelected(true);

		list = (XListView) findViewById(R.id.me_lv_info);
		list.setPullRefreshEnable(true);
		// Load-more stays off until a full page has arrived.
		list.setPullLoadEnable(false);
		list.setXListViewListener(this);
		list.setEmptyView(findViewById(R.id.me_tv_info_empty));
		adapter = new ClassMessageListAdapter(this, mNotices);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 位置包含列表头，所以从parent取条目
				Object item = parent.getItemAtPosition(position);
				// Header or footer rows give items that are not entities, and these are ignored.
				if (item instanceof ClassMessageEntity) {
					getInfoDetail((ClassMessageEntity) item);
				}
			}
		});
	}

	@Override
	void initData() {
		// First load, for the default system tab.
		getInfoList(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is present only while the screen is in front, so notices that arrive in the
		// background cause no reload; it is removed before super.onPause.
		NewsController.getInstance().addListener(this);
	}

	@Override
	protected void onPause() {
		NewsController.getInstance().removeListener(this);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.me_tv_tab_system:
			switchTab(NOTICE_TYPE_SYSTEM);
			break;
		case R.id.me_tv_tab_training:
			switchTab(NOTICE_TYPE_TRAINING);
			break;
		default:
			break;
		}
	}

	private void switchTab(int type) {
		// Tapping the tab already shown does nothing, so there is no needless reload.
		if (type == noticeType) {
			return;
		}
		noticeType = type;
		tv_tab_system.setSelected(type == NOTICE_TYPE_SYSTEM);
		tv_tab_training.setSelected(type == NOTICE_TYPE_TRAINING);
		// Rows are cleared and the adapter told before the request, so the old tab's rows are not
		// shown while the new tab loads.
		mNotices.clear();
		adapter.notifyDataSetChanged();
		getInfoList(0);
	}

	/**
	 * startIndex为0时替换列表，否则追加。回复到达时已切换页签的不再处理。
	 */
	private void getInfoList(final int startIndex) {
		// When offline, any pull animation is ended so the list is not left spinning.
		if (!AppUtils.currentNetState(mContext)) {
			list.stopRefresh();
			list.stopLoadMore();
			ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
			return;
		}
		// The tab is captured now and compared in the callback. For example, the user asks for
		// system notices and then taps training; when the system reply arrives, type is 1 and
		// noticeType is 2, so the reply is dropped.
		final int type = noticeType;
		showLoadingDialog();
		NewsController.getInstance().getInfoList(type, startIndex, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				// The dialog and the list animations are stopped before the tab check, so a
				// dropped reply still clears them.
				dismissLoadingDialog();
				list.stopRefresh();
				list.stopLoadMore();
				if (type != noticeType) {
					return;
				}
				// null means a network or service failure; a JsonResultEntity means the server
				// reported failure, which showFailure displays.
				if (data == null) {
					ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
				} else if (data instanceof JsonResultEntity) {
					showFailure((JsonResultEntity) data);
				} else if (data instanceof ClassMessagePageEntity) {
					List<ClassMessageEntity> rows = ((ClassMessagePageEntity) data).getList();
					if (startIndex == 0) {
						mNotices.clear();
					}
					if (rows != null) {
						mNotices.addAll(rows);
					}
					// 不足一页说明没有更多了
					list.setPullLoadEnable(rows != null && rows.size() >= PAGE_SIZE);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 取通知页面的地址，用通知标题作为页面标题打开
	 */
	private void getInfoDetail(final ClassMessageEntity notice) {
		if (!AppUtils.currentNetState(mContext)) {
			ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
			return;
		}
		showLoadingDialog();
		// Sends the current tab type together with the notice id and its grade id.
		NewsController.getInstance().getInfoDetail(noticeType, notice.getId(), (int) notice.getGradeId(),
				new SimpleCallback() {
					@Override
					public void onCallback(Object data) {
						dismissLoadingDialog();
						if (data == null) {
							ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
						} else if (data instanceof JsonResultEntity) {
							showFailure((JsonResultEntity) data);
						} else if (data instanceof String) {
							// 打开即已读，不等列表重新加载
							notice.setIsRead(1);
							adapter.notifyDataSetChanged();
							// A String reply is the page address, passed on as the url extra.
							Intent intent = new Intent(mContext, NoticeWebViewActivity.class);
							intent.putExtra("url", (String) data);
							intent.putExtra("courseName", notice.getNewsTitle());
							startActivity(intent);
						}
					}
				});
	}

	@Override
	public void onRefresh() {
		getInfoList(0);
	}

	@Override
	public void onLoadMore() {
		// The next start index is the number of rows already held; for example, 20 after two full
		// pages.
		getInfoList(mNotices.size());
	}

	/**
	 * 收到推送，重新加载当前页签
	 */
	@Override
	public void onPushChange(JSONObject obj, int what) {
		// Any notice, whatever obj or what holds, reloads the current tab from index 0, which
		// drops pages loaded earlier with load-more.
		getInfoList(0);
	}

	/**
	 * Unread count changes need no action on this screen.
	 */
	@Override
	public void onUnreadChange() {
	}
}
