/*
 * Shows a paged list of courses for a catalog passed in the intent extras "id", "name" and
 * "cwType". A nonzero cwType loads pages through getCourseListCw and hides the category bar;
 * otherwise getData loads by courseCatalogId. Pull-to-refresh sets startIndex to 0 and load-more
 * sets it to the adapter's count, and both response handlers then either replace or append to
 * mListData, turning load-more off when a page has fewer than 10 items. Tapping the category bar
 * fetches the child categories of parentId into a dialog, and picking one switches courseCatalogId
 * and reloads from index 0. Adapter callbacks mark a course as collected or fetch a training URL
 * and open it in a web view.
 */
package com.dralarex.educationcph.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.educationcph.common.ActionConstants;
import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.HomeController;
import com.dralarex.educationcph.controller.TrainingController;
import com.dralarex.educationcph.entity.CourseClaChildEntity;
import com.dralarex.educationcph.entity.CourseClsEntity;
import com.dralarex.educationcph.entity.CourseListEntity;
import com.dralarex.educationcph.entity.CoursePageEntity;
import com.dralarex.educationcph.entity.HomeNewCourseEntity;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.ui.adapter.CourseAdapter;
import com.dralarex.educationcph.ui.adapter.OnlyTVAdapter;
import com.dralarex.educationcph.ui.custom.barcode.xlistview.XListView;
import com.dralarex.educationcph.util.AppUtils;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

import java.util.ArrayList;
import java.util.List;

public class CourseClaSecondActivity extends BaseActivity {


    /**
     * Shows the name of the child category last picked in the selection dialog.
     */
    private TextView tv_cla;

    private RelativeLayout rl_cla;

    private String name;

    private Dialog sel_dialog;

    /**
     * Catalog id from the "id" extra, or -1 if absent. It never changes, so child categories are
     * always fetched for the catalog the screen was opened with.
     */
    private long parentId;

    private XListView course_list;

    private HomeController controller;

    private CourseAdapter adapter;

    private List<HomeNewCourseEntity> mListData;

    /**
     * Replaced by each child-category response. The dialog callback indexes it by position, so it
     * must still be the list the dialog was built from.
     */
    private List<CourseClsEntity> listCla;

    private CoursePageEntity mPageEntity;

    private CourseListEntity mListEntity;

    private OnlyTVAdapter tv_adapter;

    /**
     * Starts equal to parentId and is overwritten with the chosen child's sort id when a category
     * is picked in the dialog.
     */
    private long courseCatalogId = -1;//课程类别ID

    /**
     * Offset sent to the server. Both response handlers treat 0 as "replace the list" and any
     * other value as "append".
     */
    private int startIndex = 0;

    private int courseType;

    /**
     * Nonzero switches every load (first load, refresh, load-more, category pick) to
     * getCourseListCw.
     */
    private int cwType = 0;

    /**
     * Refresh and load-more differ only in the offset they set before calling the same loader that
     * initData chose by cwType.
     */
    private XListView.IXListViewListener ixListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            //刷新
            startIndex = 0;
            if (cwType != 0) {
                getCourseListCw();
            } else {
                getData();
            }
        }

        @Override
        public void onLoadMore() {
            //加载更多
            if (adapter != null) {
                // Continues from what is already shown: with 20 items loaded, the next request
                // asks from offset 20 and the result is appended.
                startIndex = adapter.getCount();
                if (cwType != 0) {
                    getCourseListCw();
                } else {
                    getData();
                }
            } else {
                startIndex = 0;
                if (cwType != 0) {
                    getCourseListCw();
                } else {
                    getData();
                }
            }
        }
    };

    AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_second);

        initUi();
        initData();
    }

    @Override
    void initUi() {
        initLoadingDialog(null, null);

        initTitleBar(R.string.common_back, R.string.app_name, -1);

        rl_cla = (RelativeLayout) findViewById(R.id.rl_cla);

        rl_cla.setOnClickListener(this);

        tv_cla = (TextView) findViewById(R.id.tv_cla);

        course_list = (XListView) findViewById(R.id.course_list);

        course_list.setPullLoadEnable(true);
        course_list.setPullRefreshEnable(true);

        // The adapter reports collect and start-study actions back through these two callbacks.
        adapter = new CourseAdapter(mContext, new Collect() {

            @Override
            public void goCollect(int position) {
                // position indexes mListData, the same list last passed to adapter.updateList.
                // Only the local flag is set, and the change is redrawn without another request.
                HomeNewCourseEntity home = mListData.get(position);

                home.setIscollected(1);

                adapter.notifyDataSetChanged();
            }

            @Override
            public void userFailure() {
                userOut();
            }
        }, new StartCourse() {

            @Override
            public void startCourse(long courseId, long gradeId, String course,int courseStatus) {
                //开始学习课程
                getTrainingURL(courseId, gradeId, course,courseStatus);
            }
        });

        course_list.setAdapter(adapter);
        // Registered after the adapter exists, so load-more can always read adapter.getCount().
        course_list.setXListViewListener(ixListener);

    }

    @Override
    void initData() {
        // Runs after initUi, so rl_cla and course_list already exist when the first load below
        // hides or fills them.
        controller = HomeController.getInstance();

        mListData = new ArrayList<HomeNewCourseEntity>();
        listCla = new ArrayList<CourseClsEntity>();

        name = getIntent().getStringExtra("name");

        initTitleBar(name, -1);

        parentId = getIntent().getLongExtra("id", -1);
        // The same extra seeds both ids. parentId stays fixed while courseCatalogId follows the
        // category selection.
        this.courseCatalogId = getIntent().getLongExtra("id", -1);
        this.cwType = getIntent().getIntExtra("cwType", 0);

        startIndex = 0;

        if (cwType != 0) {
            // The cwType listing has no sub-categories, so the bar that opens the category dialog
            // is hidden.
            rl_cla.setVisibility(View.GONE);
            getCourseListCw();
        } else {
            getData();
        }

    }

    /**
     * Loads one page for courseCatalogId at startIndex and merges it into mListData, or clears and
     * hides the list when a refresh returns nothing.
     */
    public void getData() {
        showLoadingDialog();
        controller.getCourseList(courseCatalogId, courseType, startIndex, new SimpleCallback() {

            @Override
            public void onCallback(Object data) {

                // The dialog and both pull indicators are stopped first, so they end on every
                // outcome, including errors.
                dismissLoadingDialog();
                course_list.stopRefresh();
                course_list.stopLoadMore();

                if (data != null) {

                    if (data instanceof JsonResultEntity) {
                        JsonResultEntity res = (JsonResultEntity) data;
                        // A NO_LOGIN code logs the user out. Any other error code only shows the
                        // server message.
                        if (res.getCode().equals(ActionConstants.NO_LOGIN)) {
                            userOut();
                        } else {
                            ToastUtil.showLongToast(mContext, res.getMessage().toString());
                        }
                    } else {

                        Log.e("info", "不为空===");
                        mPageEntity = (CoursePageEntity) data;
                        mListEntity = mPageEntity.getPage();

                        // A page shorter than 10 items is treated as the last one: 7 items turn
                        // load-more off, while exactly 10 keep it on.
                        if (mListEntity.getList() == null || mListEntity.getList().size() < 10) {
                            course_list.setPullLoadEnable(false);
                        } else {
                            course_list.setPullLoadEnable(true);
                        }
                        if (mListEntity.getList() != null && mListEntity.getList().size() > 0) {
                            course_list.setVisibility(View.VISIBLE);
                            // A refresh or new category replaces the whole list and sets the
                            // adapter on the view again. A later page is appended instead.
                            if (startIndex == 0) {
                                course_list.stopRefresh();
                                mListData.clear();
                                mListData.addAll(mListEntity.getList());

                                course_list.setAdapter(adapter);

                                adapter.updateList(mListData);
                            } else {
                                course_list.stopLoadMore();
                                mListData.addAll(mListEntity.getList());

                                adapter.updateList(mListData);
                            }

                        } else {
                            // An empty page at offset 0 means the catalog has no courses, so the
                            // list is cleared and hidden. An empty later page keeps what is shown.
                            if (startIndex == 0) {
                                mListData.clear();
                                course_list.setVisibility(View.GONE);
                            }
                        }

                    }


                } else {
                    Log.e("info", "为空===");
                    ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
                    // After a network failure the list is hidden only when nothing has been loaded
                    // yet, so items already shown stay visible.
                    if (mListData.size() == 0) {
                        course_list.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Same paging and merge logic as getData, but the request is keyed by cwType instead of a
     * catalog id. Here the server message is shown even after NO_LOGIN triggers userOut.
     */
    public void getCourseListCw() {
        showLoadingDialog();
        controller.getCourseListCw(cwType, startIndex, new SimpleCallback() {

            @Override
            public void onCallback(Object data) {

                dismissLoadingDialog();
                course_list.stopRefresh();
                course_list.stopLoadMore();

                if (data != null) {

                    if (data instanceof JsonResultEntity) {
                        JsonResultEntity res = (JsonResultEntity) data;
                        if (res.getCode().equals(ActionConstants.NO_LOGIN)) {
                            userOut();
                        }
                        ToastUtil.showLongToast(mContext, res.getMessage().toString());
                    } else {

                        mPageEntity = (CoursePageEntity) data;
                        mListEntity = mPageEntity.getPage();

                        if (mListEntity.getList() == null || mListEntity.getList().size() < 10) {
                            course_list.setPullLoadEnable(false);
                        } else {
                            course_list.setPullLoadEnable(true);
                        }
                        if (mListEntity.getList() != null && mListEntity.getList().size() > 0) {

                            if (startIndex == 0) {
                                course_list.stopRefresh();
                                mListData.clear();

                                mListData.addAll(mListEntity.getList());

                                course_list.setAdapter(adapter);

                                adapter.updateList(mListData);
                            } else {
                                course_list.stopLoadMore();
                                mListData.addAll(mListEntity.getList());

                                adapter.updateList(mListData);
                            }

                        } else {
                            if (startIndex == 0) {
                                mListData.clear();
                                course_list.setVisibility(View.GONE);
                            }
                        }

                    }


                } else {
                    ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
                    if (mListData.size() == 0) {
                        course_list.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_cla:
                getChildCla();
                break;
        }
    }

    //子分类
    public void getChildCla() {
        // Called from the category bar. The dialog is built only when the server returns at least
        // one child category.
        controller.getCourseChildCls(parentId, new SimpleCallback() {

            @Override
            public void onCallback(Object data) {

                if (data != null) {

                    if (data instanceof JsonResultEntity) {
                        JsonResultEntity res = (JsonResultEntity) data;
                        if (res.getCode().equals(ActionConstants.NO_LOGIN)) {
                            userOut();
                        }
                        ToastUtil.showLongToast(mContext, res.getMessage().toString());
                    } else {
                        CourseClaChildEntity e = (CourseClaChildEntity) data;
                        // Overwrites the list the dialog adapter and its click callback read.
                        listCla = e.getCourseChildCatalogList();
                        if (listCla != null && listCla.size() > 0) {
                            sel_dialog = getSelDialog();
                            sel_dialog.show();
                        } else {
                            ToastUtil.showLongToast(mContext, "没有分类");
                        }
                    }


                } else {
                    ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
                }
            }
        });
    }

    /**
     * Builds a fresh dialog each time it is called, listing the current listCla. A picked row
     * drives a reload of the course list.
     */
    public Dialog getSelDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog_common);
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.dialog_com, null);

        ListView list_view = (ListView) contentView.findViewById(R.id.list_view);

        tv_adapter = new OnlyTVAdapter(mContext, new OnlyTVAdapter.DepartmentCallBack() {

            @Override
            public void callBack(int position) {
                // Picking a row updates the bar label and title, switches courseCatalogId to the
                // chosen category, and reloads from offset 0.
                tv_cla.setText(listCla.get(position).getName());
                initTitleBar(R.string.common_back, listCla.get(position).getName(), -1);
                //点击以后查询课程列表
                courseCatalogId = listCla.get(position).getCourseSortId();

                // Clearing first means that if the reload fails, mListData is empty and the
                // network-error branch hides the list.
                mListData.clear();
                startIndex = 0;
                if (cwType != 0) {
                    getCourseListCw();
                } else {
                    getData();
                }
                dialog.dismiss();
            }
        }, listCla);

        list_view.setAdapter(tv_adapter);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Only the search key is consumed. Back and all other keys return false and keep
                // their default handling, so back still closes the dialog.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });

        return dialog;
    }

    /**
     * 学习课程
     */
    private void getTrainingURL(long courseId, long gradeId, final String course,final int courseStatus) {
        // Without a network connection no request is made and only the error toast is shown.
        if (AppUtils.currentNetState(mContext)) {
            showLoadingDialog();
            TrainingController.getInstance().getTrainingURL(courseId, gradeId,
                    new SimpleCallback() {

                        @Override
                        public void onCallback(Object data) {
                            dismissLoadingDialog();
                            if (data != null) {
                                if (data instanceof JsonResultEntity) {
                                    JsonResultEntity result = (JsonResultEntity) data;
                                    if (result.getCode().equals(ActionConstants.NO_LOGIN)) {
                                        userOut();
                                    }
                                    ToastUtil.showShortToast(mContext, result
                                            .getMessage().toString());
                                } else {
                                    // The URL is fetched for every course, but only courseStatus 1
                                    // opens it in NoticeWebViewActivity with the course name. Any
                                    // other status shows a "coming soon" toast.
                                    if (courseStatus == 1) {
                                        String url = (String) data;

                                        Intent intent = new Intent(mContext, NoticeWebViewActivity.class);
                                        intent.putExtra("url", url);
                                        Log.d("", "courseName ==> " + course);
                                        intent.putExtra("courseName", course);
                                        startActivity(intent);
                                    }else {
                                        ToastUtil.showShortToast(CourseClaSecondActivity.this,
                                                "该课程即将上线");
                                    }
                                }
                            } else {
                                ToastUtil.showShortToast(mContext,
                                        R.string.tip_network_or_service_error);
                            }
                        }
                    });
        } else {
            ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
        }
    }

    /**
     * Implemented in initUi and handed to CourseAdapter, so the adapter can trigger
     * getTrainingURL.
     */
    public interface StartCourse {
        public void startCourse(long courseId, long gradeId, String course,int courseStatus);
    }


    /**
     * Implemented in initUi. goCollect marks an item in mListData, and userFailure logs the user
     * out.
     */
    public interface Collect {
        public void goCollect(int position);

        public void userFailure();
    }
}
