/*
 * Composite control that inflates a layout holding a VolumeProgress and increase and decrease
 * buttons, and forwards max, progress and listener calls to the progress view. While a button is
 * held, a background thread posts an increase or decrease message every 100 ms to a Handler. The
 * Handler applies the step on the thread that created the view, so the progress view is only
 * changed there. A touch down starts a new thread, and an up or cancel stops the most recent one.
 */
package com.beldavex.fycus.easyvolume;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class VolumeBar extends LinearLayout{

    // Repeatedly posts increase/decrease actions while a button is held down
    private class TimerThread extends Thread {
        private Handler mHandler = null;
        private static final int DELAY_TIME = 100;
        private View mView = null;
        private volatile boolean isRun = false;

        public TimerThread(View v, Handler handler) {
            mView = v;
            mHandler = handler;
        }

        @Override
        public void run() {
            // The volatile flag is checked once per pass, so stopTimer takes effect within one 100
            // ms sleep; one message goes out right away, giving a single step for a quick tap.
            while (isRun) {
                // The direction comes from the pressed view's id: the decrease button sends
                // decrease, and any other view sends increase.
                if (mView.getId() == R.id.progress_bar_btn_decrease) {
                    mHandler.sendEmptyMessage(ACTION_VOLUME_DECREACE);
                } else {
                    mHandler.sendEmptyMessage(ACTION_VOLUME_INCREACE);
                }
                try {
                    Thread.sleep(DELAY_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public void stopTimer() {
            isRun = false;
        }

        /**
         * A Thread can be started only once, so each press builds a fresh TimerThread instead of
         * restarting an old one.
         */
        public void startTimer() {
            isRun = true;
            start();
        }
    }

    private static final int ACTION_VOLUME_INCREACE = 0x3;
    private static final int ACTION_VOLUME_DECREACE = 0x4;

    private VolumeProgress mProgress = null;
    private Button mIncBtn = null;
    private Button mDecBtn = null;

    /**
     * Created without a Looper argument, this Handler binds to the looper of the thread
     * constructing the view, so increase and decrease run there and not on the timer thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case ACTION_VOLUME_INCREACE:
                    increase();
                    break;
                case ACTION_VOLUME_DECREACE:
                    decrease();
                    break;
            }
        }
    };

    private TimerThread mTimerThread = null;

    public VolumeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with a null root, so the XML root's layout params are not applied; the result
        // is added as this layout's child.
        View parent = LayoutInflater.from(context).inflate(R.layout.volume_bar, null);
        addView(parent);

        mProgress = (VolumeProgress)parent.findViewById(R.id.volume_progress);
        mIncBtn = (Button)parent.findViewById(R.id.progress_bar_btn_increase);
        mDecBtn = (Button)parent.findViewById(R.id.progress_bar_btn_decrease);

        mIncBtn.setOnTouchListener(mProgressTouchListener);
        mDecBtn.setOnTouchListener(mProgressTouchListener);
    }

    public void setOnProgressChangedListener(VolumeProgress.OnProgressChangedListener listener) {
        mProgress.setOnProgressChangedListener(listener);
    }

    public void setMax(int max) {
        mProgress.setMax(max);
    }

    public void setProgress(int pro) {
        mProgress.setProgress(pro);
    }

    public void increase() {
        mProgress.increase();
    }

    public void decrease() {
        mProgress.decrease();
    }

    private View.OnTouchListener mProgressTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new thread per press, because a finished or running thread cannot be
                    // started again.
                    mTimerThread = new TimerThread(v, mHandler);
                    mTimerThread.startTimer();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Clearing the flag ends the loop after its current sleep; a step already
                    // queued on the Handler still runs.
                    mTimerThread.stopTimer();
                    break;
            }
            // Returning false leaves the event unconsumed, so the button still gets its normal
            // press handling.
            return false;
        }
    };
}
