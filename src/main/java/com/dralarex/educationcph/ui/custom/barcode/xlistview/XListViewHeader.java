/*
 * Header row for XListView whose visible height the list sets directly while the user drags. The
 * inflated container is the part whose layout height changes. The content inside keeps a fixed
 * height, which the list compares against to choose between normal, ready and refreshing. setState
 * changes the progress bar and hint text only when the state actually changes.
 */
package com.dralarex.educationcph.ui.custom.barcode.xlistview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.myron.educationcph.R;

/**
 * XListView 的下拉刷新头部. Only the bottom part of the content shows while the visible height is
 * smaller than the content.
 */
public class XListViewHeader extends LinearLayout {
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_REFRESHING = 2;

    private LinearLayout mContainer;
    private View mContentView;
    private ProgressBar mProgressBar;
    private TextView mHintTextView;
    private int mState = STATE_NORMAL;

    public XListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // The header starts hidden: its container has no height until the list is pulled.
        mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Bottom gravity keeps the content against the lower edge as the container grows from
        // zero.
        setGravity(Gravity.BOTTOM);

        mContentView = mContainer.findViewById(R.id.xlistview_header_content);
        mProgressBar = (ProgressBar) mContainer.findViewById(R.id.xlistview_header_progressbar);
        mHintTextView = (TextView) mContainer.findViewById(R.id.xlistview_header_hint_textview);
    }

    public void setState(int state) {
        // Skipping a repeated state avoids resetting the hint on every drag step.
        if (state == mState) {
            return;
        }
        switch (state) {
            case STATE_READY:
                mProgressBar.setVisibility(View.GONE);
                mHintTextView.setText(R.string.xlist_header_hint_ready);
                break;
            case STATE_REFRESHING:
                mProgressBar.setVisibility(View.VISIBLE);
                mHintTextView.setText(R.string.xlist_header_hint_loading);
                break;
            default:
                mProgressBar.setVisibility(View.GONE);
                mHintTextView.setText(R.string.xlist_header_hint_normal);
                break;
        }
        mState = state;
    }

    /**
     * Height of the full content, the pull distance needed to refresh.
     */
    public int getContentHeight() {
        // Read from the layout params, so this is the fixed height the layout declares, not a
        // measured one. A wrap_content or match_parent height would read as its negative constant.
        return mContentView.getLayoutParams().height;
    }

    public void setVisibleHeight(int height) {
        // The clamp lets the list pass negative sums from upward drags.
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        return mContainer.getLayoutParams().height;
    }

    public void setContentVisible(boolean visible) {
        // INVISIBLE keeps the content's space, so the header's geometry does not change.
        mContentView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
