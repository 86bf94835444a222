/*
 * Custom view that draws the volume level as a row of mMax circles, black for filled steps and
 * white for the rest, and reports step changes to one listener. The spacing is recomputed in
 * onLayout from the view's width. increase and decrease move one step within 0..mMax, and a touch
 * sets the progress from its x position. setProgress does not notify the listener, so loading the
 * initial level writes nothing back.
 */
package com.beldavex.fycus.easyvolume;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class VolumeProgress extends View {
    private static final String TAG = "VolumeProgress";
    private int mProgress = 0;
    /**
     * Default count only; setMax replaces it.
     */
    private int mMax = 5;
    private int mLength = 40;
    private int mHeight = 20;
    private static final float POINT_RADIUS = 8;
    private double mGap = 20;
    /**
     * Each circle occupies one diameter, 16 px with the radius of 8.
     */
    private double mColumnWidth = POINT_RADIUS * 2;
    private OnProgressChangedListener mListener = null;

    public interface OnProgressChangedListener {
        void onProgressIncrease(int pro);
        void onProgressDecrease(int pro);
    }

    public VolumeProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * There is no clamping: a value above mMax draws that many filled circles.
     */
    void setProgress(int pro) {
        mProgress = pro;
        invalidate();
    }

    public void setMax(int max) {
        mMax = max;
        // requestLayout makes onLayout recompute mGap for the new circle count.
        requestLayout();
        invalidate();
    }

    public void increase() {
        // The guard keeps progress at or below mMax; the listener receives the new value after the
        // redraw is requested.
        if (mProgress < mMax) {
            mProgress += 1;
            invalidate();
            if (mListener != null) {
                Log.e("fycus", "11111111111111");
                mListener.onProgressIncrease(mProgress);
            }
        }
    }

    public void decrease() {
        if (mProgress > 0) {
            mProgress -= 1;
            invalidate();
            if (mListener != null) {
                mListener.onProgressDecrease(mProgress);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.e("fycus", "max == " + mMax);
        // The first circle's centre sits one radius in from the left edge, vertically centred in
        // the view.
        float startX = POINT_RADIUS;
        float startY = mHeight / 2.0f;

        // Filled points up to the current progress, empty points for the rest
        for (int i = 1; i <= mProgress; i++) {
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setColor(Color.BLACK);
            p.setStyle(Paint.Style.FILL);
            canvas.drawCircle(startX, startY, POINT_RADIUS, p);
            // The distance between centres is gap plus diameter.
            startX += (mGap + mColumnWidth);
        }

        for (int i = mProgress + 1; i <= mMax; i++) {
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setColor(Color.WHITE);
            p.setStyle(Paint.Style.FILL);
            canvas.drawCircle(startX, startY, POINT_RADIUS, p);
            startX += (mGap + mColumnWidth);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Example: width 336, mMax 7 gives mLength 320 and mGap (320 − 7×16)/6 ≈ 34.67, so the
        // circles span 320 px from the left edge.
        mLength = right - left - (int)mColumnWidth;
        mHeight = bottom - top;
        mGap = (mLength - mMax * mColumnWidth) / (mMax - 1);
        Log.i(TAG, "gap == " + mGap + "  max == " + mMax);
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.e(TAG, "onTouch");
        // Each step occupies mColumnWidth+mGap px; with gap 34.67, x=120 gives 120/50.67 ≈ 2.37,
        // so step 3. A touch at x=0 gives 1, so touching never sets 0.
        int tempPro = (int)(event.getX() / (mColumnWidth + mGap)) + 1;
        if ( tempPro > mMax) {
            return super.onTouchEvent(event);
        } else {
            setProgress(tempPro);
            if (mListener != null) {
                // Reported through onProgressIncrease whether the touch raised or lowered the
                // level.
                mListener.onProgressIncrease(mProgress);
            }
        }
        return super.onTouchEvent(event);
    }
}
