/*
 * A ListView that owns its header and footer rows and drives them from touch and scroll events.
 * onTouchEvent turns downward drags at the top of the list into header height. On release it
 * either starts a refresh or lets the header collapse. Footer taps and onScrollStateChanged start
 * a load. mPullRefreshing and the footer's state are the two busy flags. Only stopRefresh and
 * stopLoadMore clear them, so IXListViewListener hears each start once per busy period.
 */
package com.dralarex.educationcph.ui.custom.barcode.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 下拉刷新、上拉加载更多的 ListView.
 * Pulling the list down past the header's height and releasing calls onRefresh; tapping the footer,
 * or scrolling to the bottom while loading more is enabled, calls onLoadMore. The caller ends
 * them with stopRefresh / stopLoadMore (or mFooterView.setState(XListViewFooter.STATE_NORMAL)).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * The header follows the finger at this fraction of the drag, so the pull feels heavy.
     */
    private final static float OFFSET_RADIO = 1.8f;

    /**
     * Raw Y of the previous touch event, or -1 when no gesture is being tracked.
     */
    private float mLastY = -1;
    private IXListViewListener mListViewListener;

    private XListViewHeader mHeaderView;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    /**
     * Public so callers can set its state directly.
     */
    public XListViewFooter mFooterView;
    private boolean mEnablePullLoad;
    private boolean mIsFooterReady = false;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // Set through super so the list gets its own scroll callbacks. A caller's
        // setOnScrollListener would replace this listener.
        super.setOnScrollListener(this);
        mHeaderView = new XListViewHeader(context);
        // The header row holds no data (null) and cannot be selected (false).
        addHeaderView(mHeaderView, null, false);
        mFooterView = new XListViewFooter(context);
        // Loading more stays off until the caller enables it.
        mFooterView.hide();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added once, before the first adapter, so it is always the last row.
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        // The touch handler also checks this flag, so while disabled no pull grows the header.
        mEnablePullRefresh = enable;
        mHeaderView.setContentVisible(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
        } else {
            mFooterView.show();
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    public void stopRefresh() {
        // Does nothing unless a refresh is running.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderView.setState(XListViewHeader.STATE_NORMAL);
            mHeaderView.setVisibleHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mFooterView.getState() == XListViewFooter.STATE_LOADING) {
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    private void updateHeaderHeight(float delta) {
        // delta is added to the current height. setVisibleHeight clamps a negative sum to 0, so an
        // upward drag stops at a closed header.
        mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
        if (!mPullRefreshing) {
            // Crossing the content height switches the hint to ready, and dropping back below
            // switches it to normal. Neither happens while a refresh is already shown.
            if (mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()) {
                mHeaderView.setState(XListViewHeader.STATE_READY);
            } else {
                mHeaderView.setState(XListViewHeader.STATE_NORMAL);
            }
        }
        // Keeps the list at its first row while the header grows.
        setSelection(0);
    }

    /**
     * On release the header shrinks back: to its full height while refreshing, else away.
     */
    private void resetHeaderHeight() {
        mHeaderView.setVisibleHeight(mPullRefreshing ? mHeaderView.getContentHeight() : 0);
    }

    private void startRefresh() {
        mPullRefreshing = true;
        mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // The footer state is the loading flag, so callers that reset it to STATE_NORMAL
        // allow the next load.
        if (!mEnablePullLoad || mFooterView.getState() == XListViewFooter.STATE_LOADING) {
            return;
        }
        mFooterView.setState(XListViewFooter.STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If the DOWN event never reached this view, the first MOVE sets the starting point, so
        // its deltaY is 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
                    // A 90px finger move grows the header by 50px.
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                }
                break;
            // UP, CANCEL and any other action end the gesture.
            default:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A refresh starts only if, at release, the header was pulled past its full
                    // content height.
                    if (mEnablePullRefresh && !mPullRefreshing
                            && mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()) {
                        startRefresh();
                    }
                    // Runs after startRefresh, so mPullRefreshing is already true and the header
                    // settles at full height instead of closing.
                    resetHeaderHeight();
                }
                break;
        }
        // The event still reaches ListView, so ordinary scrolling and item clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A scroll that comes to rest with the footer in view loads the next page.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && mEnablePullLoad
                && getAdapter() != null && getLastVisiblePosition() == getAdapter().getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * 下拉刷新、加载更多的回调
     */
    public interface IXListViewListener {
        /**
         * Called from the touch handler, so on the main thread.
         */
        public void onRefresh();

        /**
         * Called from a footer tap or from a scroll that comes to rest at the bottom.
         */
        public void onLoadMore();
    }
}
