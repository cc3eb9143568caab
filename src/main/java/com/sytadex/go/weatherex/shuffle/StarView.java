/*
 * Draws a row of five rating stars, each full, half or blank according to a fractional score. All
 * three drawables take the full star's intrinsic size. The view measures itself to exactly five
 * star-plus-padding cells, and setScore requests a redraw through postInvalidate, which may be
 * called off the UI thread.
 */
package com.sytadex.go.weatherex.shuffle;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.sytadex.go.weatherex.ad.DrawUtils;
import com.sytadex.go.weatherex.systemwidgetskin.Calendar.R;

public class StarView extends View {
    private Drawable mFullStar;
    private Drawable mHalfStar;
    private Drawable mBlankStar;

    private int mStarWidth;
    private int mStarHeight;
    private int mFiveStarWidth;

    private int mStarPadding;

    private float mScore;

    private static final int SCORE_COUNT = 5;

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public StarView(Context context) {
        super(context);

        initView(context);
    }

    private void initView(Context context) {
        Resources res = getResources();
        mFullStar = res.getDrawable(R.drawable.star_full);
        mHalfStar = res.getDrawable(R.drawable.star_half);
        mBlankStar = res.getDrawable(R.drawable.star_blank);

        mStarPadding = DrawUtils.dip2px(3f);

        mStarHeight = mFullStar.getIntrinsicHeight();
        mStarWidth = mFullStar.getIntrinsicWidth();

        mFullStar.setBounds(0, 0, mStarWidth, mStarHeight);
        mHalfStar.setBounds(0, 0, mStarWidth, mStarHeight);
        mBlankStar.setBounds(0, 0, mStarWidth, mStarHeight);

        mFiveStarWidth = (mStarWidth + mStarPadding) * SCORE_COUNT;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both measure specs are ignored, so parent constraints cannot shrink or stretch the row.
        setMeasuredDimension(mFiveStarWidth, mStarHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < SCORE_COUNT; i++) {
            drawStar(canvas, i);
        }
    }

    private void drawStar(Canvas canvas, int i) {
        int rollBackCount = canvas.save();

        // Each star is shifted one cell (star width plus 3 dp) right of origin. The
        // save/restoreToCount pair keeps the shifts from adding up across stars.
        canvas.translate((mStarWidth + mStarPadding) * i, 0);

        // A score of 3.4 leaves index 2 a remainder of 1.4 (full), index 3 a remainder of 0.4
        // (half) and index 4 a remainder of -0.6 (blank). Only remainders above 0.5 draw a full
        // star.
        float shadow = mScore - i;
        if (shadow <= 0) {
            mBlankStar.draw(canvas);
        } else if (shadow <= 0.5) {
            mHalfStar.draw(canvas);
        } else {
            mFullStar.draw(canvas);
        }

        canvas.restoreToCount(rollBackCount);
    }

    public void setScore(float score) {
        mScore = score;

        postInvalidate();
    }

    public float getScore() {
        return mScore;
    }

}
