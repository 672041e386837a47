/*
 * Footer row for XListView, inflated from a layout that holds a progress bar and a hint. setState
 * switches between the idle and the loading look and records the state, which XListView reads as
 * its load-more busy flag. hide and show toggle only the inner content, so this LinearLayout stays
 * in the list.
 */
package com.dralarex.educationcph.ui.custom.barcode.xlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.myron.educationcph.R;

/**
 * XListView 的加载更多底部: STATE_NORMAL is the idle footer, STATE_LOADING loading.
 */
public class XListViewFooter extends LinearLayout {
    public final static int STATE_NORMAL = 0;
    public final static int STATE_LOADING = 2;

    private View mContentView;
    private ProgressBar mProgressBar;
    private TextView mHintView;
    private int mState = STATE_NORMAL;

    public XListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        // Wrapping the inflated layout in this LinearLayout lets hide act on an inner view while
        // the footer itself stays attached to the list.
        addView(moreView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mContentView = moreView.findViewById(R.id.xlistview_footer_content);
        mProgressBar = (ProgressBar) moreView.findViewById(R.id.xlistview_footer_progressbar);
        mHintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
    }

    public void setState(int state) {
        switch (state) {
            case STATE_LOADING:
                mProgressBar.setVisibility(View.VISIBLE);
                mHintView.setText(R.string.xlist_footer_hint_loading);
                break;
            default:
                // Any unknown value is stored as STATE_NORMAL, so getState only ever returns the
                // two constants.
                state = STATE_NORMAL;
                mProgressBar.setVisibility(View.GONE);
                mHintView.setText(R.string.xlist_footer_hint_normal);
                break;
        }
        mState = state;
    }

    public int getState() {
        return mState;
    }

    /**
     * Hides the footer content (no more pages); the footer keeps no height.
     */
    public void hide() {
        mContentView.setVisibility(View.GONE);
    }

    public void show() {
        mContentView.setVisibility(View.VISIBLE);
    }
}
