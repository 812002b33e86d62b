/*
 * Turns a long press on this image into a voice recording. The long click starts the shared
 * AudioManager recorder and shows an animated indicator, and lifting the finger ends the take. A
 * release within 1000 ms of the long click discards the take with a message. A later release keeps
 * the file and calls onStop on the OnStatusListener. setImageView and setOnStatusListener must be
 * called before the first long press, because the indicator and the listener are used without null
 * checks.
 */
package com.welmedex.costs.app.Custom;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.welmedex.costs.app.Entity.Result.Result;
import com.welmedex.costs.app.R;

public class AudioImageView extends ImageView {
    /**
     * downTime is set when the long click fires, not when the finger goes down, so the 1000 ms
     * limit counts from that moment.
     */
    private long downTime, upTime;
    private ImageView ivVoice;
    private AnimationDrawable anim;
    private OnStatusListener onStatusListener;
    private AudioManager audioManager;
    private Boolean isRecording = false;
    private Context context;

    public AudioImageView(Context context) {
        super(context);
    }

    /**
     * Only this constructor wires up the long-click recording and the shared recorder; the
     * one-argument form sets neither.
     */
    public AudioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        audioManager = AudioManager.getInstance();
        this.context = context;
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                downTime = System.currentTimeMillis();
                isRecording = audioManager.prepareAudio();
                if (isRecording) {
                    ivVoice.setVisibility(VISIBLE);
                    anim.start();
                    onStatusListener.onStart();
                } else {
                    Result.showMsg(context, R.string.error_voice);
                }
                // Returning false leaves the long click unconsumed, so the view's normal click
                // handling can still run on release.
                return false;
            }
        });
    }

    public void setOnStatusListener(OnStatusListener listener) {
        onStatusListener = listener;
    }

    public void setImageView(ImageView iv) {
        ivVoice = iv;
        anim = (AnimationDrawable) ivVoice.getDrawable();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                upTime = System.currentTimeMillis();
                // Example: a long click at 5000 ms and a release at 5800 give 800, a discarded
                // take; a release at 6500 gives 1500 and reaches onStop.
                if (upTime - downTime <= 1000) {
                    if (isRecording) {
                        audioManager.release();
                        isRecording = false;
                        Result.showMsg(context,"录音时间太短");
                    }
                    ivVoice.setVisibility(GONE);
                    anim.stop();
                    return super.onTouchEvent(event);
                }
                if (isRecording) {
                    isRecording = false;
                    onStatusListener.onStop();
                }
                // This runs even when nothing was recording; with no recorder open it does
                // nothing.
                audioManager.release();
                ivVoice.setVisibility(GONE);
                anim.stop();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Deletes the last recorded file through AudioManager; it does not stop a recorder that is
     * still running.
     */
    public void cancel() {
        audioManager.cancel();
    }


    public interface OnStatusListener {
        void onStart();

        void onStop();
    }
}
