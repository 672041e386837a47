/*
 * Grid that lays out every row at its full height instead of scrolling by itself.
 */
package com.dralarex.educationcph.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可放在 ScrollView 中的 GridView: it measures to the full height of all its rows, so the
 * enclosing scroll view does the scrolling.
 */
public class InScrollGridView extends GridView {

    public InScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size lets GridView report the height of all its rows. The
        // shift by two keeps the value within the size bits of a MeasureSpec, because the top two
        // bits hold the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
