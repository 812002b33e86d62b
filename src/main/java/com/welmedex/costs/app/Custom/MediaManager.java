/*
 * Plays one audio source at a time through a single static MediaPlayer. Each playSound releases
 * the previous player before creating a new one, and relese frees the current one.
 */
package com.welmedex.costs.app.Custom;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

public class MediaManager {
    private static MediaPlayer mediaPlayer;
    private static boolean isPause;

    public static void playSound(Context context, String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        relese();
        try {
            // Any failure here, including a null returned by create, ends in the catch with a
            // printed message, nothing playing and the completion listener called.
            mediaPlayer = MediaPlayer.create(context, Uri.parse(filePath));

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mediaPlayer.reset();
                    System.out.println("播放失败:setOnErrorListener");
                    return false;
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    System.out.println("播放失败:setOnPreparedListener");
                    mediaPlayer.start();
                }
            });
            // The caller's listener runs when playback ends, which is where MediaImageView
            // releases this player.
            mediaPlayer.setOnCompletionListener(onCompletionListener);
        } catch (Exception ex) {
            System.out.println("播放失败:" + ex.getMessage());
            onCompletionListener.onCompletion(mediaPlayer);
        }
    }

    /**
     * Once the player is nulled, further calls do nothing until playSound creates another.
     */
    public static void relese() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
