/*
 * Searches courses either by keyword or by a category id passed in the launching intent, shows
 * paged results in a pull-to-refresh list, and keeps a per-user search history in
 * SharedPreferences. onCreate must run initUi before initData, because initData can start a search
 * at once and the result callback touches the list and panels. Every search goes through
 * getProduct, which may record the keyword in history and then asks HomeController for a page that
 * is merged into mListData. History is one comma-joined string, oldest first, under a key prefixed
 * by the user id; recordHis, adjustOrder and the delete callback rewrite it, and refreshHistory
 * rebuilds mapList from it.
 */
package com.dralarex.educationcph.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.educationcph.common.ActionConstants;
import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.HomeController;
import com.dralarex.educationcph.controller.TrainingController;
import com.dralarex.educationcph.dao.ConfigDao;
import com.dralarex.educationcph.entity.CourseListEntity;
import com.dralarex.educationcph.entity.CoursePageEntity;
import com.dralarex.educationcph.entity.HomeNewCourseEntity;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.ui.adapter.HistoryAdapter;
import com.dralarex.educationcph.ui.adapter.SearchListAdapter;
import com.dralarex.educationcph.ui.custom.barcode.xlistview.XListView;
import com.dralarex.educationcph.util.AppUtils;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程搜索
 */
public class SearchActivity extends BaseActivity{

	private EditText et_search;
	private TextView tv_search;
	private ListView his_list;//历史记录列表
	private XListView list;//列表
	private LinearLayout layout_history;
	private RelativeLayout rl_empty;
	private String title;//用于接收历史记录的标题
	/**
	 * Holds -1 when there is no category; a positive id from the intent starts a category search
	 * and is reset to -1 right after.
	 */
	private long courseId = -1;
	
	private HomeController controller;
	/**
	 * Results from every loaded page; adapter positions index into it, which is why goCollect can
	 * flag mListData.get(position).
	 */
	private List<HomeNewCourseEntity> mListData;
	private CourseListEntity mListEntity;
	private CoursePageEntity mPageEntity;
	private SearchListAdapter adapter;
	/**
	 * Ordered newest first, at most 10 entries, so row positions are the reverse of the stored
	 * order.
	 */
	private List<Map<String, String>> mapList;//历史记录适配器数据源
	private HistoryAdapter mHistoryAdapter;
	
	private SharedPreferences mySharedPreferences;
	/**
	 * Shared by recordHis, adjustOrder and the delete callback; each write ends with commit.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * Last query text, repeated by onRefresh and onLoadMore.
	 */
	private String currentStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initUi();
		initData();
	}
	
	@Override
	void initUi() {
		initLoadingDialog(null, null);
		findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
			// 返回
			@Override
			public void onClick(View v) {
				SearchActivity.this.finish();
			}
		});
		
		et_search = (EditText) findViewById(R.id.et_search);
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setOnClickListener(this);
		
		layout_history = (LinearLayout) findViewById(R.id.layout_history);
		his_list = (ListView) findViewById(R.id.his_list);
		
		list = (XListView) findViewById(R.id.list);
		// Pull-up stays off until a full page of 10 arrives.
		list.setPullLoadEnable(false);// 设置不能上拉
		list.setPullRefreshEnable(true);// 设置可以下拉
		adapter = new SearchListAdapter(mContext , new Collect() {
			
			@Override
			public void userFailure() {
				userOut();
				ToastUtil.showShortToast(mContext, "用户信息失效，请重新登录");
			}
			
			@Override
			public void goCollect(int position) {
				// Marks the course as collected locally and redraws the row without reloading.
				mListData.get(position).setIscollected(1);
				adapter.notifyDataSetChanged();
			}
		}, new StartCourse() {
			
			@Override
			public void startCourse(long courseId, long gradeId,String courseName, int courseStatus) {
				getTrainingURL(courseId, gradeId, courseName, courseStatus);
			}
		});
		list.setAdapter(adapter);
		list.setXListViewListener(ixListener);
		list.setOnItemClickListener(itemListener);
		
		rl_empty = (RelativeLayout) findViewById(R.id.rl_empty);
		
		
	}
	
	@Override
	void initData() {
		controller = HomeController.getInstance();
		mListData = new ArrayList<HomeNewCourseEntity>();
		mapList = new ArrayList<Map<String,String>>();
		
		//接受跳转传递数据
		Intent intent = getIntent();
		if (intent!=null) {
			//点击一级标题
			courseId = intent.getLongExtra("id" , -1);
			// A category search sends a single space, which getProduct strips to an empty keyword,
			// so only the id filters; since id > 0 nothing is recorded.
			if (courseId>0) {
				currentStr = " ";
				getProduct(" " , courseId, 0);
				courseId = -1;
			}
			//点击历史记录
			title = intent.getStringExtra("title");
			if (!TextUtils.isEmpty(title)) {
				// title is still set when getProduct runs, so recordHis is skipped; both intent
				// searches run before mySharedPreferences is loaded and avoid it this way.
				// Clearing title afterwards lets later searches be recorded.
				currentStr = title;
				getProduct(title , -1, 0);
				title = null;
			}
			
		}
		//历史数据存储区
		mySharedPreferences = getSharedPreferences("adks_history", MODE_PRIVATE);
		editor = mySharedPreferences.edit();
		String history = mySharedPreferences.getString(ConfigDao.getInstance().getUserId()+"searchHistory", "");
		
		
		//初始化历史数据，最多显示最近10条
		if (!TextUtils.isEmpty(history)) {
			// Keeps only the last 10; e.g. 12 stored entries give count 2, and i runs from 11 down
			// to 2, adding 10 items newest first.
			String[] historyStrs = history.split(",");
			int count = 0;
			if (historyStrs.length>10) {
				count = historyStrs.length-10;
			}
			for (int i = historyStrs.length-1; i >= count; i--) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("history_text", historyStrs[i]);
				mapList.add(map);
			}
			
		}
		
		mHistoryAdapter = new HistoryAdapter(mContext, mapList, new HisDel() {
			
			@Override
			public void hisDel(int position) {
				// mapList is newest first, so the loop walks it backwards to write oldest first
				// again; e.g. [c, b, a] becomes "a,b,c". Only the displayed entries are written,
				// so older ones beyond ten are dropped.
				mapList.remove(position);
				String his = "";
				if (mapList!=null && mapList.size()>0) {
					for (int i = mapList.size()-1; i >=0; i--) {
						if (i!=0) {
							his = his+mapList.get(i).get("history_text")+",";
						}else {
							his = his+mapList.get(i).get("history_text");
						}
					}
					his.replace(" ", "");
					// Collapses doubled commas so no empty entry appears after the next split.
					his = his.replace(",,", ",");
					editor.putString(ConfigDao.getInstance().getUserId()+"searchHistory", his);
				}else {
					editor.putString(ConfigDao.getInstance().getUserId()+"searchHistory", "");
				}
				editor.commit();
				refreshHistory();
			}
		});
		his_list.setAdapter(mHistoryAdapter);
		his_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped text becomes the new query; with id -1 and title null it goes through
				// recordHis, which moves it to the newest position.
				String historyText = mapList.get(position).get("history_text");
				et_search.setText(historyText);
				currentStr = historyText;
				getProduct(historyText, -1, 0);
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search:
			// Raw text is kept; spaces are removed later in getProduct.
			String text = et_search.getText().toString();
			currentStr = text;
			getProduct(text, -1 , 0);
			break;
		default:
			break;
		}
	}
	
	public void getProduct(final String text , long id , int startIndex){
		Log.e("info", "text===="+text+"====id==="+id+"====startIndex===="+startIndex);
		showLoadingDialog();
		
		//根据一级专区获取数据，不用将id存入数据库
		if (id<0&&TextUtils.isEmpty(title)) {
			recordHis(text.replace(" ", ""));
		}
		
		
		// All spaces are removed before sending, e.g. "java web" is searched as "javaweb".
		controller.getSearchCourseList(text.replace(" ", ""), id, startIndex, new SimpleCallback() {
			
			@Override
			public void onCallback(Object data) {
				dismissLoadingDialog();
				// Both indicators are stopped because the callback cannot tell whether a refresh
				// or a load-more started it.
				list.stopRefresh();
				list.stopLoadMore();
				// The history panel is hidden and the list shown on every reply, errors included.
				layout_history.setVisibility(View.GONE);
				list.setVisibility(View.VISIBLE);
				if (data!=null) {
					if (data instanceof JsonResultEntity) {
						JsonResultEntity res = (JsonResultEntity ) data;
						// A not-logged-in code logs the user out; the server message is shown in
						// every error case.
						if (res.getCode().equals(ActionConstants.NO_LOGIN)) {
							userOut();
						}
						ToastUtil.showLongToast(mContext, res.getMessage().toString());
					}else {
						Log.e("info", "不为空");
						// Any non-null reply that is not an error entity is treated as a course
						// page.
						mPageEntity = (CoursePageEntity ) data;
						mListEntity = mPageEntity.getPage();
						//根据数据是否有下一页设置上拉
						if (mListEntity.getList()!=null) {
							// A page with fewer than 10 items is taken as the last one, so pull-up
							// is turned off.
							if (mListEntity.getList().size()<10) {
								list.setPullLoadEnable(false);// 设置不能上拉
							}else {
								list.setPullLoadEnable(true);// 设置可以上拉
							}
						}
						//加载数据
						if (mListEntity.getList()!=null && mListEntity.getList().size()>0) {
							//下拉刷新
							if (startIndex == 0) {
								list.stopRefresh();
								mListData.clear();
								mListData.addAll(mListEntity.getList());
								list.setAdapter(adapter);
								adapter.updateList(mListData , text);
							}else {
								list.stopLoadMore();
								mListData.addAll(mListEntity.getList());
								adapter.updateList(mListData , text);
							}
						}else {
							// An empty first page clears the data and hides the list; an empty
							// later page leaves loaded items in place.
							if (startIndex == 0) {
								mListData.clear();
								list.setVisibility(View.GONE);
							}
						}
						// The empty view follows the adapter's row count, not the reply.
						rl_empty.setVisibility(adapter.getCount()==0 ? View.VISIBLE : View.GONE);
					}
				}else {
					ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
				}
			}
		});
	}
	
	//历史记录存储
	private void recordHis(String text) {
		// Blank or space-only text is not recorded.
		if (!TextUtils.isEmpty(text.replace(" ", ""))) {
			//已在历史记录中则只调整排列顺序
			if (adjustOrder(text)) {
				
			}else {
				String his = mySharedPreferences.getString(ConfigDao.getInstance().getUserId()+"searchHistory", "");
				if (TextUtils.isEmpty(his)) {
					his = text;
				}else {
					// New entries go at the end, the newest position; e.g. "a,b" plus "c" gives
					// "a,b,c".
					his = his+","+text;
				}
				his = his.replace(" ", "").replace(",,", ",");
				editor.putString(ConfigDao.getInstance().getUserId()+"searchHistory", his);
				editor.commit();
				refreshHistory();
			}
		}
		
	}
	
	private void refreshHistory() {
		// Clears the list in place, then rebuilds it as initData does, newest first and capped at
		// 10.
		mapList.removeAll(mapList);
		String history = mySharedPreferences.getString(ConfigDao.getInstance().getUserId()+"searchHistory", "");
		if (!TextUtils.isEmpty(history)) {
			String[] historyStrs = history.split(",");
			int count = 0;
			if (historyStrs.length>10) {
				count = historyStrs.length-10;
			}
			for (int i = historyStrs.length-1; i >= count; i--) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("history_text", historyStrs[i]);
				mapList.add(map);
			}
		}
		mHistoryAdapter.notifyDataSetChanged();
	}
	
	private boolean adjustOrder(String text) {
		boolean flag = false;
		// Only the last 10 stored entries are scanned and rewritten, so older ones are dropped
		// when an entry moves.
		String[] historys = mySharedPreferences.getString(ConfigDao.getInstance().getUserId()+"searchHistory", "").split(",");
		int count = 0;
		if (historys.length>10) {
			count = historys.length-10;
		}
		for (int i = count; i < historys.length; i++) {
			if (text.equals(historys[i])) {
				// A match that is not already last is cut out and appended at the end. Example:
				// "a,b,c" with "a" gives i = 0 = count; j = 1 adds "b", j = 2 adds ",c", then ",a"
				// gives "b,c,a".
				if (i!=historys.length-1) {
					String history = "";
					for (int j = count; j < historys.length; j++) {
						if (j!=i) {
							if (j==count) {
								history = history+historys[j];
							}else {
								if (i==count&&j==i+1) {
									history = history+historys[j];
								}else {
									history = history+","+historys[j];
								}
							}
						}
					}
					history = history+","+historys[i];
					history.replace(" ", "");
					history.replace(",,", ",");
					editor.putString(ConfigDao.getInstance().getUserId()+"searchHistory", history);
					editor.commit();
					
				}
				refreshHistory();
				// Returns true for any match, even when it was already newest, so recordHis does
				// not append a duplicate.
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	private XListView.IXListViewListener ixListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			getProduct(currentStr, -1 , 0);
		}

		@Override
		public void onLoadMore() {
			if (adapter!=null) {
				// The next start index is the number of rows shown, e.g. 10 loaded rows request
				// from 10.
				getProduct(currentStr, -1, adapter.getCount());
			}else {
				getProduct(currentStr, -1, 0);
			}
		}
	};
	
	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		// Rows open nothing here; courses start through the adapter's StartCourse callback.
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
		}
		
		
	};
	/**
	 * 公开课观看视频
	 * @param courseId
	 * @param gradeId
	 * @param courseName
     * @param courseStatus
     */
	private void getTrainingURL(long courseId , long gradeId, final String courseName , final int courseStatus){
		// The request is only sent when a network is available; otherwise the same error toast is
		// shown at once.
		if (AppUtils.currentNetState(mContext)) {
			showLoadingDialog();
			TrainingController.getInstance().getTrainingURL(courseId,gradeId,
					new SimpleCallback() {
						@Override
						public void onCallback(Object data) {
							dismissLoadingDialog();
							if (data != null) {
								if (data instanceof JsonResultEntity) {
									JsonResultEntity res = (JsonResultEntity) data;
									if (res.getCode().equals(ActionConstants.NO_LOGIN)) {
										userOut();
									}
									ToastUtil.showShortToast(mContext, res
											.getMessage().toString());
								}else {
									// Only status 1 opens the returned URL in the web view; any
									// other status shows a coming-soon toast.
									if(courseStatus == 1){
										String url = (String) data;
										Intent intent = new Intent(mContext,
												NoticeWebViewActivity.class);
										intent.putExtra("url", url);
										intent.putExtra("courseName", courseName);
										startActivity(intent);
									}else{
										ToastUtil.showShortToast(SearchActivity.this,"该课程即将上线");
									}
								}
							} else {
								ToastUtil.showShortToast(mContext,
										R.string.tip_network_or_service_error);
							}
						}
					});
		} else {
			ToastUtil.showShortToast(mContext,
					R.string.tip_network_or_service_error);
		}
	}
	
	/**
	 * Implemented in initUi, where it forwards to getTrainingURL.
	 */
	public interface StartCourse {
		public void startCourse(long courseId , long gradeId, String courseName, int courseStatus);
	}
	
	/**
	 * Implemented in initUi: goCollect flags the row at that position, userFailure logs the user
	 * out.
	 */
	public interface Collect {
		public void goCollect(int position);
		public void userFailure();
		}
	
	/**
	 * Called with the row position in mapList; the implementation rewrites storage and reloads the
	 * list.
	 */
	public interface HisDel {
		public void hisDel(int position);
	}
	
}
