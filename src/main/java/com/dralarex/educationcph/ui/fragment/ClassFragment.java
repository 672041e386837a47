/*
 * Lists the training courses of one project as a paged list with pull to refresh, filtered by
 * required or elective type and by study state. The type and gradeId come from arguments.
 * onCreateView wires the list and the four filter tabs, then fetches the first page. Refresh, tab
 * clicks and load more all go through getTrainingClassList, whose callback either replaces the
 * adapter contents when the start index is 0 or appends a page. getTrainingURL fetches a course's
 * study URL and opens it in a web view, and any reply with the not-logged-in code ends the session
 * through userOut.
 */
package com.dralarex.educationcph.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralarex.educationcph.common.ActionConstants;
import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.TrainingController;
import com.dralarex.educationcph.entity.DetailClassListEntity;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.ui.activity.NoticeWebViewActivity;
import com.dralarex.educationcph.ui.adapter.ClassListNoGroupAdapter2;
import com.dralarex.educationcph.ui.custom.barcode.xlistview.XListView;
import com.dralarex.educationcph.ui.custom.barcode.xlistview.XListViewFooter;
import com.dralarex.educationcph.util.AppUtils;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

public class ClassFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Set in onAttach and used as the context for toasts, the adapter and intents; the host must
     * be an Activity or the cast throws.
     */
    Activity mContext;
    private XListView course_list;
    private LinearLayout ll_bottom;
    private ClassListNoGroupAdapter2 adapter;

    /**
     * Status strings sent to the server: type "bixiu" maps to STATUS_MUST and "xuanxiu" maps to
     * STATUS_MAY.
     */
    private static final String STATUS_MAY = "2";//2选修
    private static final String STATUS_MUST = "1";//1必修

    /**
     * Study-state filter codes, held in studyed and sent with every list request.
     */
    private static final int STUDYED_ALL = 1;    //全部
    private static final int STUDYED_NO_START = 2;   //未开始
    private static final int STUDYED_NO_DONE = 3;    //未完成
    private static final int STUDYED_DONE = 4;   //已完成
    private TextView tv_all, tv_no_start, tv_no_done, tv_done;

    /* 分页 */
    private static final int COUNT = 10;
    /**
     * Only "bixiu" and "xuanxiu" lead to requests; for any other value, or null, no list request
     * is ever made.
     */
    String type;//bixiu xuanxiu
    private int gradeId;//项目id
    /**
     * The current filter, reused by refresh and load more so that paging stays inside the selected
     * tab.
     */
    private int studyed;
    private ViewStub viewstub;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = (Activity) context;
    }

    /**
     * Without arguments, gradeId stays 0 and type stays null, so nothing loads.
     */
    public static ClassFragment getInstance(String type, int gradeId) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putInt("gradeId", gradeId);
        ClassFragment f = new ClassFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString("type");
            gradeId = getArguments().getInt("gradeId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_course, container, false);

        viewstub = (ViewStub) root.findViewById(R.id.empty);
        course_list = (XListView) root.findViewById(R.id.course_list);
        course_list.setPullRefreshEnable(true);
        course_list.setXListViewListener(ixListener);
        // The list shows the ViewStub while it has no items.
        course_list.setEmptyView(viewstub);

        ll_bottom = (LinearLayout) root.findViewById(R.id.class_bottom);
        tv_all = (TextView) root.findViewById(R.id.tv_all);
        tv_no_start = (TextView) root.findViewById(R.id.tv_no_start);
        tv_no_done = (TextView) root.findViewById(R.id.tv_no_done);
        tv_done = (TextView) root.findViewById(R.id.tv_done);

        tv_all.setOnClickListener(this);
        tv_no_start.setOnClickListener(this);
        tv_no_done.setOnClickListener(this);
        tv_done.setOnClickListener(this);

        // This runs on every view creation, so a recreated view always starts from the first page
        // with the "all" filter.
        initData();
        return root;
    }

    private void initData() {
        studyed = STUDYED_ALL;
        if (type != null && type.equals("bixiu")) {
            getTrainingClassList(gradeId, studyed, STATUS_MUST, 0, COUNT);
        } else if (type != null && type.equals("xuanxiu")) {
            getTrainingClassList(gradeId, studyed, STATUS_MAY, 0, COUNT);
        }
    }

    @Override
    public void onClick(View v) {
        // The selected tab is disabled to mark it and block repeat clicks, and the other three are
        // enabled.
        switch (v.getId()) {
            case R.id.tv_all:
                studyed = STUDYED_ALL;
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
        // Every click reloads from index 0 with page size COUNT, which replaces the list instead
        // of appending to it.
        if (type != null && type.equals("bixiu")) {
            getTrainingClassList(gradeId, studyed, STATUS_MUST, 0, COUNT);
        } else if (type != null && type.equals("xuanxiu")) {

            getTrainingClassList(gradeId, studyed, STATUS_MAY, 0, COUNT);
        }
    }

    private XListView.IXListViewListener ixListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            if (type != null && type.equals("bixiu")) {
                getTrainingClassList(gradeId, studyed, STATUS_MUST, 0, COUNT);
            } else if (type != null && type.equals("xuanxiu")) {
                getTrainingClassList(gradeId, studyed, STATUS_MAY, 0, COUNT);
            }
        }

        @Override
        public void onLoadMore() {
            Log.e("info", "==========onLoadMore");
            if (adapter != null) {
                if (type != null && type.equals("bixiu")) {
                    // Offset paging: the number of rows already shown is the next start index, so
                    // 20 loaded rows request items 20 to 29.
                    getTrainingClassList(gradeId, studyed, STATUS_MUST, adapter.getCount(), COUNT);
                } else if (type != null && type.equals("xuanxiu")) {
                    getTrainingClassList(gradeId, studyed, STATUS_MAY, adapter.getCount(), COUNT);
                }
            } else {
                // With no adapter nothing has loaded yet, so load more falls back to the first
                // page.
                if (type != null && type.equals("bixiu")) {
                    getTrainingClassList(gradeId, studyed, STATUS_MUST, 0, COUNT);
                } else if (type != null && type.equals("xuanxiu")) {
                    getTrainingClassList(gradeId, studyed, STATUS_MAY, 0, COUNT);
                }
            }
        }
    };

    /**
     * Holds the latest list reply; each successful reply overwrites it.
     */
    private DetailClassListEntity mDetailClassListEntity = new DetailClassListEntity();

    /**
     * Without network this only ends the pull or the load in progress, with no toast.
     */
    private void getTrainingClassList(int gradeId, int studyed, String status, int startIndex, int pageSize) {
        if (AppUtils.currentNetState(mContext)) {
            showLoadingDialog();
            // The callback tells a refresh (startIndex 0) from an appended page.
            TrainingController.getInstance().getTrainingClassList(gradeId, studyed, status, startIndex, pageSize, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    // The footer and the pull header are reset on every reply, including error
                    // replies.
                    if (course_list.mFooterView != null) {
                        course_list.mFooterView.setState(XListViewFooter.STATE_NORMAL);
                    }
                    course_list.stopRefresh();
                    dismissLoadingDialog();
                    // A JsonResultEntity is a status reply, not data; the not-logged-in code
                    // starts userOut, and the message is toasted in every case.
                    if (data instanceof JsonResultEntity) {
                        JsonResultEntity res = (JsonResultEntity) data;
                        if (res.getCode().equals(ActionConstants.NO_LOGIN)) {
                            userOut();
                        }
                        ToastUtil.showShortToast(mContext, res.getMessage().toString());
                    } else if (data instanceof DetailClassListEntity) {
                        mDetailClassListEntity = (DetailClassListEntity) data;
                        // A short page marks the end: 7 items with COUNT 10 turn load more off,
                        // while exactly 10 keep it on, so the next request may come back empty. A
                        // null list also keeps it on.
                        if (mDetailClassListEntity.getList() != null && mDetailClassListEntity.getList().size() < COUNT) {
                            course_list.setPullLoadEnable(false);
                        } else {
                            course_list.setPullLoadEnable(true);
                        }
                        if (startIndex == 0) {//刷新
                            course_list.stopRefresh();
                            // The first successful page creates the adapter; a null list leaves it
                            // unset, so the next load more starts at 0 again.
                            if (adapter == null) {
                                if (mDetailClassListEntity.getList() != null) {
                                    adapter = new ClassListNoGroupAdapter2(mContext, mDetailClassListEntity.getList());
                                    Log.e("info", "dddddd=====" + mDetailClassListEntity.getList().size());
                                    course_list.setAdapter(adapter);
                                }
                            } else {
                                if (mDetailClassListEntity.getList() != null) {
                                    // The adapter's own list is changed in place so it keeps its
                                    // backing list, and a null reply empties it.
                                    adapter.getList().clear();
                                    adapter.getList().addAll(mDetailClassListEntity.getList());
                                    adapter.notifyDataSetChanged();
                                } else {
                                    adapter.getList().clear();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {//加载更多
                            // An index above 0 only comes from load more with an existing adapter,
                            // so adapter is set here.
                            if (mDetailClassListEntity.getList() != null) {
                                // A null list on an appended page changes nothing.
                                adapter.getList().addAll(mDetailClassListEntity.getList());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            });
        } else {
            course_list.stopRefresh();
            course_list.stopLoadMore();
        }
    }

    /**
     * 获取课程学习地址，课程已开始时打开学习页面
     *
     * @param courseId courseId
     */
    public void getTrainingURL(final long courseId, final String course, final int courseStatus) {
        if (AppUtils.currentNetState(mContext)) {
            showLoadingDialog();
            TrainingController.getInstance().getTrainingURL(courseId, -1, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    dismissLoadingDialog();
                    // A null reply is treated as a network or service failure.
                    if (data != null) {
                        if (data instanceof JsonResultEntity) {
                            JsonResultEntity res = (JsonResultEntity) data;
                            if (res.getCode().equals(ActionConstants.NO_LOGIN)) {
                                userOut();
                            }
                            ToastUtil.showShortToast(mContext, res.getMessage().toString());
                        } else {
                            //课程状态 1:已开始
                            if (courseStatus == 1) {
                                // Any other non-null reply is cast to String and used as the URL;
                                // a reply of another type would throw ClassCastException here.
                                String url = (String) data;
                                Intent intent = new Intent(mContext, NoticeWebViewActivity.class);
                                intent.putExtra("url", url);
                                Log.d("", "courseName ==> " + course);
                                intent.putExtra("courseName", course);
                                startActivity(intent);
                            } else {
                                // Courses with any status other than 1 get only this toast.
                                ToastUtil.showShortToast(mContext, "该课程即将上线");
                            }
                        }
                    } else {
                        ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
                    }
                }
            });
        } else {
            // Offline, unlike the list request, this call shows a toast.
            ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
        }
    }
}
