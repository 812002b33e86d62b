/*
 * Plays the sound at its url when tapped, running the image's animation until MediaManager reports
 * completion. It then stops the animation and shows the first frame.
 */
package com.welmedex.costs.app.Custom;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class MediaImageView extends ImageView implements View.OnClickListener {

    private String url;
    private AnimationDrawable anim;
    private Context context;

    public MediaImageView(Context context) {
        super(context);
    }

    public MediaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setOnClickListener(this);
        // The drawable set in the layout must be an AnimationDrawable; only this constructor sets
        // it and the click listener.
        anim = (AnimationDrawable) this.getDrawable();
    }

    /**
     * Stops any running animation so a reused view does not keep cycling the old frames.
     */
    public void setUrl(String url) {
        this.url = url;
        if (anim != null) {
            anim.stop();
        }
    }

    @Override
    public void onClick(View v) {
        anim.start();
        MediaManager.playSound(context, url, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                release();
                // Frame 0 is the resting image shown between playbacks.
                anim.selectDrawable(0);
            }
        });
    }

    public void release() {
        anim.stop();
        MediaManager.relese();
    }

}
