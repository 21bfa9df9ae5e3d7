/*
 * Counts up from zero in a TextView as mm:ss by reposting a Runnable on a Handler once a second.
 * When the shown text reaches "00:15", it hides that view, shows the resend view and stops
 * reposting. StartTimer must set both views before the runnable first runs. StopTimer removes any
 * pending post.
 */
package com.oblafen.project.milkservice.Activity;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

public class ShowTimer {

    TextView textView;
    TextView tv_resend;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    long startTime = 0L;

    //Recognize the handler thats why we create the object that is handler
    private Handler customHandler = new Handler();

    public void StartTimer(TextView timerView, TextView resendView) {
        this.textView = timerView;
        this.tv_resend = resendView;
        // uptimeMillis does not advance during deep sleep, so the count pauses while the device
        // sleeps.
        startTime = SystemClock.uptimeMillis();
        //this add the code to the message queue
        customHandler.postDelayed(updateTimerThread, 0);
    }

    public void StopTimer(TextView resentOtpTimer) {
        this.textView = resentOtpTimer;
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
    }

    //Runnable will be updated next 1 sec
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            //The next line is calculating the timeInMillisecond
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            // Example: 75300 ms gives secs 75, mins 1, secs 15, shown as "01:15".
            int secs = (int) (timeInMilliseconds / 1000);

            int mins = secs / 60;

            secs = secs % 60;

            int hours = mins / 60;

            String min = String.format("%02d", mins % 60);

            String text = min + ":" + String.format("%02d", secs);

            textView.setText(text);

            // The check compares the rendered text, so the timer stops when the display reads
            // fifteen seconds; the counters are then zeroed and no further post is made.
            if (textView.getText().toString().equalsIgnoreCase("00:15")) {
                tv_resend.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);

                timeInMilliseconds = 0L;
                timeSwapBuff = 0L;
                updatedTime = 0L;
                startTime = 0L;
                Thread.currentThread().interrupt();
            } else {
                // Otherwise it is posted again one second later.
                customHandler.postDelayed(this, 1000);
            }
        }
    };

}
