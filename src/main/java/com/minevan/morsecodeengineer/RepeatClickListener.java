/*
 * Touch listener that repeats a click while a view is held: 500 ms after the press it calls the
 * view's click handler, then again every 100 ms until the finger lifts or the gesture is
 * cancelled.
 */
package com.minevan.morsecodeengineer;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

class RepeatClickListener implements View.OnTouchListener
{
    private Handler handler;
    private View view;


    Runnable repeater = new Runnable()
    {
        @Override
        public void run()
        {
            // Rescheduling before the click keeps the 100 ms cadence going even while the handler
            // runs.
            handler.postDelayed(this, 100);
            view.callOnClick();
        }
    };


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view = v;
                // A second down while a handler exists keeps the current repeat running and only
                // updates the target view.
                if (handler != null)
                    return true;
                handler = new Handler();
                handler.postDelayed(repeater, 500);
                break;
            case MotionEvent.ACTION_UP:
                if (handler == null)
                    return true;
                handler.removeCallbacks(repeater);
                handler = null;
                break;

            case MotionEvent.ACTION_CANCEL:
                if (handler == null)
                    return true;

                handler.removeCallbacks(repeater);
                handler = null;
                break;
        }
        // Returning false lets the view still handle the touch itself, so an ordinary tap also
        // clicks it.
        return false;
    }
}
