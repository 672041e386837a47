/*
 * Shows a pull-to-refresh, load-more list of history classes, fetched in batches through
 * HomeController. initUi wires the XListView, with this activity as its listener and a ViewStub as
 * its empty view, and initData requests the first batch. onRefresh resets the offset to 0 and
 * onLoadMore raises it by 10, and both then call getHistoryList. That callback replaces the
 * adapter's rows for offset 0 and appends them for any other offset. The page field is the offset
 * that both list callbacks change before each request.
 */
package com.dralarex.educationcph.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.dralarex.educationcph.common.ActionConstants;
import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.HomeController;
import com.dralarex.educationcph.entity.HomeListBean;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.ui.adapter.HistoryClassAdapter;
import com.dralarex.educationcph.ui.custom.barcode.xlistview.XListView;
import com.dralarex.educationcph.ui.custom.barcode.xlistview.XListViewFooter;
import com.dralarex.educationcph.util.AppUtils;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

public class HistoryClassActivity extends BaseActivity implements XListView.IXListViewListener {
    XListView list;
    HistoryClassAdapter adapter;
    /**
     * Row offset sent with each request, not a page index: 0 for the first batch, then 10, 20 and
     * so on as onLoadMore adds 10.
     */
    int page = 0;
    ViewStub viewstub;
    /**
     * Latest successful response; each load overwrites it.
     */
    HomeListBean mHistoryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_class);
        initTitleBar("历史班级", 0);
        initUi();
        initData();
    }

    @Override
    void initUi() {
        viewstub = (ViewStub) findViewById(R.id.empty);
        list = (XListView) findViewById(R.id.list);
        list.setPullRefreshEnable(true);
        list.setXListViewListener(this);
        // The stub shows while the adapter is absent or empty.
        list.setEmptyView(viewstub);
    }

    @Override
    void initData() {
        getHistoryList(page);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * When offline, the request is skipped but the pull-refresh header is still stopped so it does
     * not keep spinning. In the callback, this parameter, not the field, decides between replacing
     * and appending.
     */
    private void getHistoryList(final int page) {
        if (!AppUtils.currentNetState(mContext)) {
            list.stopRefresh();
            return;
        }
        showLoadingDialog();
        HomeController.getInstance().getHistoryList(page, new SimpleCallback() {

            @Override
            public void onCallback(Object data) {
                // Returns the load-more footer to its normal state and stops the pull header on
                // every response, including error results.
                if (list.mFooterView != null) {
                    list.mFooterView.setState(XListViewFooter.STATE_NORMAL);
                }
                list.stopRefresh();
                dismissLoadingDialog();
                if (data instanceof JsonResultEntity) {
                    JsonResultEntity res = (JsonResultEntity) data;
                    // A not-logged-in code also logs the user out before the message is shown.
                    if (res.getCode().equals(ActionConstants.NO_LOGIN)) {
                        userOut();
                    }
                    ToastUtil.showShortToast(mContext, res.getMessage().toString());
                } else if (data instanceof HomeListBean) {
                    mHistoryList = (HomeListBean) data;
                    // No rows, or fewer than 10, is taken as the last page, so pulling up to load
                    // more is turned off.
                    if (mHistoryList.getPage().getRows() == null || mHistoryList.getPage().getRows().size() < 10) {
                        list.setPullLoadEnable(false);
                    } else {
                        list.setPullLoadEnable(true);
                    }
                    // Offset 0 is a first load or a refresh. The adapter is created from the first
                    // non-null rows, or else its list is refilled, or emptied when rows are null,
                    // so stale rows disappear.
                    if (page == 0) {
                        list.stopRefresh();
                        if (adapter == null) {
                            if (mHistoryList.getPage().getRows() != null) {
                                adapter = new HistoryClassAdapter(mContext, mHistoryList.getPage().getRows());
                                list.setAdapter(adapter);
                            }
                        } else {
                            if (mHistoryList.getPage().getRows() != null) {
                                adapter.getList().clear();
                                adapter.getList().addAll(mHistoryList.getPage().getRows());
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter.getList().clear();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // Later offsets append to the rows already held in the adapter's list.
                        if (mHistoryList.getPage().getRows() != null) {
                            adapter.getList().addAll(mHistoryList.getPage().getRows());
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        this.page = 0;
        getHistoryList(page);
    }

    @Override
    public void onLoadMore() {
        // For example, two load-mores move the offset from 0 to 10 to 20; a refresh sets it back
        // to 0.
        this.page = page + 10;
        getHistoryList(page);
    }

}
