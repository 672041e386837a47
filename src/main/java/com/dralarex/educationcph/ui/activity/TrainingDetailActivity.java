/*
 * Shows one training class, chosen by the gradeId extra: its name as the title, its dates, credits
 * and description, and two tabs holding a paged course list and the first page of class notices.
 * initData starts four independent requests whose callbacks each fill their own views, so they may
 * finish in any order. The course tab pages like MyTrainingActivity, with the offset taken from
 * mCourses.size(). Tapping a notice or a course first fetches a page address and only then opens
 * NoticeWebViewActivity with that address and a title. Every callback treats null as a network
 * error and hands a JsonResultEntity to showFailure.
 */
package com.dralarex.educationcph.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.NewsController;
import com.dralarex.educationcph.controller.TrainingController;
import com.dralarex.educationcph.entity.ClassMessageEntity;
import com.dralarex.educationcph.entity.ClassMessagePageEntity;
import com.dralarex.educationcph.entity.DetailClassEntity;
import com.dralarex.educationcph.entity.DetailClassListEntity;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.entity.TrainingDetailEntity;
import com.dralarex.educationcph.entity.TrainingTitleEntity;
import com.dralarex.educationcph.ui.adapter.ClassListNoGroupAdapter;
import com.dralarex.educationcph.ui.adapter.ClassMessageListAdapter;
import com.dralarex.educationcph.ui.custom.barcode.xlistview.XListView;
import com.dralarex.educationcph.util.AppUtils;
import com.dralarex.educationcph.util.DateUtil;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 培训班详情：班级名称、时间、学分和简介，下面两个页签——课程（分页）和通知。
 * 点击课程由ClassListNoGroupAdapter回调getTrainingURL开始学习。
 */
public class TrainingDetailActivity extends BaseActivity implements XListView.IXListViewListener {

	private static final int PAGE_SIZE = 10;
	/** 培训通知 */
	private static final int NOTICE_TYPE_TRAINING = 2;

	/**
	 * Read from the intent in initData; it is -1 when the extra is missing, and that value is
	 * still sent with every request.
	 */
	protected long gradeId;

	private TextView tv_time, tv_credit, tv_desc, tv_tab_course, tv_tab_notice;
	private XListView lv_course;
	private ListView lv_notice;
	/**
	 * Both lists are held by their adapters by reference, so replies change them in place and then
	 * notify.
	 */
	private List<DetailClassEntity> mCourses = new ArrayList<>();
	private List<ClassMessageEntity> mNotices = new ArrayList<>();
	private ClassListNoGroupAdapter courseAdapter;
	private ClassMessageListAdapter noticeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_training_detail);
		initUi();
		initData();
	}

	@Override
	void initUi() {
		initTitleBar(1, R.string.me_detail_title, -1);
		initLoadingDialog(null, null);
		tv_time = (TextView) findViewById(R.id.me_tv_detail_time);
		tv_credit = (TextView) findViewById(R.id.me_tv_detail_credit);
		tv_desc = (TextView) findViewById(R.id.me_tv_detail_desc);
		tv_tab_course = (TextView) findViewById(R.id.me_tv_tab_course);
		tv_tab_notice = (TextView) findViewById(R.id.me_tv_tab_notice);
		tv_tab_course.setOnClickListener(this);
		tv_tab_notice.setOnClickListener(this);
		// The course tab starts selected; onClick keeps the tab states and the visible list in
		// step.
		tv_tab_course.setSelected(true);

		lv_course = (XListView) findViewById(R.id.me_lv_detail_course);
		lv_course.setPullRefreshEnable(true);
		lv_course.setPullLoadEnable(false);
		lv_course.setXListViewListener(this);
		courseAdapter = new ClassListNoGroupAdapter(this, mCourses);
		lv_course.setAdapter(courseAdapter);

		lv_notice = (ListView) findViewById(R.id.me_lv_detail_notice);
		noticeAdapter = new ClassMessageListAdapter(this, mNotices);
		lv_notice.setAdapter(noticeAdapter);
		lv_notice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (item instanceof ClassMessageEntity) {
					openNotice((ClassMessageEntity) item);
				}
			}
		});
	}

	@Override
	void initData() {
		gradeId = getIntent().getIntExtra("gradeId", -1);
		// Offline, nothing is requested and the screen stays empty; pulling the course list still
		// works because onRefresh calls getClassList, which has no network check of its own.
		if (!AppUtils.currentNetState(mContext)) {
			ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
			return;
		}
		getTrainingTitle();
		getTrainingDetail();
		getClassList(0);
		getClassMessageList();
	}

	@Override
	public void onClick(View v) {
		// Each tab shows its own list and sets the other to GONE, so the hidden list takes no
		// space.
		switch (v.getId()) {
		case R.id.me_tv_tab_course:
			tv_tab_course.setSelected(true);
			tv_tab_notice.setSelected(false);
			lv_course.setVisibility(View.VISIBLE);
			lv_notice.setVisibility(View.GONE);
			break;
		case R.id.me_tv_tab_notice:
			tv_tab_course.setSelected(false);
			tv_tab_notice.setSelected(true);
			lv_course.setVisibility(View.GONE);
			lv_notice.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 班级名称作为标题
	 */
	private void getTrainingTitle() {
		TrainingController.getInstance().getTrainingTitle(gradeId, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				if (data == null) {
					ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
				} else if (data instanceof JsonResultEntity) {
					showFailure((JsonResultEntity) data);
				} else if (data instanceof TrainingTitleEntity) {
					String name = ((TrainingTitleEntity) data).getGradeName();
					// A null name leaves the title set in initUi.
					if (name != null) {
						changeTitleStr(name);
					}
				}
			}
		});
	}

	/**
	 * 时间、学分和简介
	 */
	private void getTrainingDetail() {
		TrainingController.getInstance().getTrainingDetail(gradeId, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				if (data == null) {
					ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
				} else if (data instanceof JsonResultEntity) {
					showFailure((JsonResultEntity) data);
				} else if (data instanceof TrainingDetailEntity) {
					TrainingDetailEntity detail = (TrainingDetailEntity) data;
					// Both dates go through DateUtil before being placed in the time format
					// string.
					tv_time.setText(getString(R.string.me_detail_time,
							DateUtil.calendarToPostTimePoint(detail.getStartDate()),
							DateUtil.calendarToPostTimePoint(detail.getEndDate())));
					tv_credit.setText(getString(R.string.me_detail_credit,
							textOf(detail.getUserRequiredCredit()), textOf(detail.getRequiredCredit()),
							textOf(detail.getUserOptionalCredit()), textOf(detail.getOptionalCredit())));
					tv_desc.setText(textOf(detail.getDescription()));
				}
			}
		});
	}

	/**
	 * Turns null into an empty string, so the formatted credit text shows nothing for a missing
	 * value instead of the word "null".
	 */
	private static String textOf(String s) {
		return s == null ? "" : s;
	}

	/**
	 * 班级课程，startIndex为0时替换列表，否则追加
	 */
	private void getClassList(final int startIndex) {
		// Only this request shows the loading dialog; the title, detail and notice requests run
		// without it.
		showLoadingDialog();
		TrainingController.getInstance().getTrainingClassList(gradeId, 1, "", startIndex, PAGE_SIZE,
				new SimpleCallback() {
					@Override
					public void onCallback(Object data) {
						dismissLoadingDialog();
						lv_course.stopRefresh();
						lv_course.stopLoadMore();
						if (data == null) {
							ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
						} else if (data instanceof JsonResultEntity) {
							showFailure((JsonResultEntity) data);
						} else if (data instanceof DetailClassListEntity) {
							List<DetailClassEntity> rows = ((DetailClassListEntity) data).getList();
							if (startIndex == 0) {
								mCourses.clear();
							}
							if (rows != null) {
								mCourses.addAll(rows);
							}
							// Load-more is offered only after a full page: 10 rows turn it on and
							// 6 rows turn it off.
							lv_course.setPullLoadEnable(rows != null && rows.size() >= PAGE_SIZE);
							courseAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	/**
	 * 班级通知（第一页）
	 */
	private void getClassMessageList() {
		TrainingController.getInstance().getTrainingClassMessageList(gradeId, 0, PAGE_SIZE,
				new SimpleCallback() {
					@Override
					public void onCallback(Object data) {
						if (data == null) {
							ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
						} else if (data instanceof JsonResultEntity) {
							showFailure((JsonResultEntity) data);
						} else if (data instanceof ClassMessagePageEntity) {
							// Notices are always the first page only, and each reply replaces them
							// completely.
							mNotices.clear();
							if (((ClassMessagePageEntity) data).getList() != null) {
								mNotices.addAll(((ClassMessagePageEntity) data).getList());
							}
							noticeAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	/**
	 * 取通知页面的地址并打开
	 */
	private void openNotice(final ClassMessageEntity notice) {
		if (!AppUtils.currentNetState(mContext)) {
			ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
			return;
		}
		showLoadingDialog();
		// gradeId is narrowed to int for this call.
		NewsController.getInstance().getInfoDetail(NOTICE_TYPE_TRAINING, notice.getId(), (int) gradeId,
				new SimpleCallback() {
					@Override
					public void onCallback(Object data) {
						dismissLoadingDialog();
						if (data == null) {
							ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
						} else if (data instanceof JsonResultEntity) {
							showFailure((JsonResultEntity) data);
						} else if (data instanceof String) {
							// The notice title is sent under the same "courseName" key that course
							// playback uses for its title.
							Intent intent = new Intent(mContext, NoticeWebViewActivity.class);
							intent.putExtra("url", (String) data);
							intent.putExtra("courseName", notice.getNewsTitle());
							startActivity(intent);
						}
					}
				});
	}

	/**
	 * 学习课程（课程列表的点击），按courseId找到课程名称作为播放页标题
	 */
	public void getTrainingURL(long courseId) {
		String courseName = null;
		// The loop does not stop at the first match, so if two courses share an id the later one's
		// name is used. With no match, courseName stays null.
		for (DetailClassEntity course : mCourses) {
			if (course.getCourseId() == courseId) {
				courseName = course.getCourseName();
			}
		}
		getTrainingURL(courseId, courseName);
	}

	/**
	 * 取课程的学习地址并打开播放页，courseName作为播放页标题（可为null）
	 */
	public void getTrainingURL(long courseId, final String courseName) {
		if (!AppUtils.currentNetState(mContext)) {
			ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
			return;
		}
		showLoadingDialog();
		TrainingController.getInstance().getTrainingURL(courseId, gradeId, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				dismissLoadingDialog();
				if (data == null) {
					ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
				} else if (data instanceof JsonResultEntity) {
					showFailure((JsonResultEntity) data);
				} else {
					Intent intent = new Intent(mContext, NoticeWebViewActivity.class);
					intent.putExtra("url", (String) data);
					intent.putExtra("courseName", courseName);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		getClassList(0);
	}

	@Override
	public void onLoadMore() {
		// The next page starts at the number of courses already held, for example 20 after two
		// full pages.
		getClassList(mCourses.size());
	}
}
