/*
 * Custom view that draws progress as a ring. setProgress stores a value and requests a redraw.
 * onDraw then paints the ring, the arc and the centred percentage from that value. One Paint is
 * reconfigured from stroke to fill within each pass.
 */
package com.dralarex.educationcph.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.myron.educationcph.R;

/**
 * 圆环进度条: a grey ring, an arc over it for the progress (0-100, clockwise from the top) and
 * the percentage in the middle.
 */
public class RoundProgressBar extends View {
    public static final int MAX = 100;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mOval = new RectF();
    private float mProgress;
    private float mRingWidth;
    private int mRingColor;
    private int mProgressColor;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The ring is 3dp thick, converted to pixels by the screen density.
        mRingWidth = 3 * getResources().getDisplayMetrics().density;
        mRingColor = getResources().getColor(R.color.widgets_round_ring);
        mProgressColor = getResources().getColor(R.color.widgets_round_progress);
    }

    public void setProgress(float progress) {
        mProgress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the stroke width is subtracted so the ring stays inside the view: a 100px view with
        // a 6px ring gets radius 47.
        float radius = Math.min(cx, cy) - mRingWidth / 2;
        if (radius <= 0) {
            return;
        }

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRingWidth);
        mPaint.setColor(mRingColor);
        canvas.drawCircle(cx, cy, radius, mPaint);

        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mPaint.setColor(mProgressColor);
        // The sweep is a share of 360 degrees: progress 25 sweeps 360 * 25 / 100 = 90 degrees.
        canvas.drawArc(mOval, -90, 360 * mProgress / MAX, false, mPaint);

        // The cast truncates, so 99.9 shows as 99%.
        String text = (int) mProgress + "%";
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(0);
        mPaint.setTextSize(radius * 0.6f);
        float textWidth = mPaint.measureText(text);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Subtracting the mean of ascent and descent from the centre puts the text's vertical
        // middle on cy.
        canvas.drawText(text, cx - textWidth / 2, cy - (fm.ascent + fm.descent) / 2, mPaint);
    }
}
