/*
 * Records microphone audio to one fixed file on external storage and plays audio files back. It
 * keeps one MediaRecorder and one MediaPlayer in static fields that every caller shares.
 * startVoice stops any recording in progress, makes sure the folder and file exist, then
 * configures and starts a new recorder, and stopVoice stops and releases it. playMedia closes the
 * previous player through closeMedia before it creates the next one. checkPermissionVoice requests
 * the record-audio runtime permission that recording needs.
 */
package com.welmedex.costs.app.Custom;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.welmedex.costs.app.Entity.Result.Result;
import com.welmedex.costs.app.R;

import java.io.File;

public class VoiceUtils {

    private static OnStopVoiceListener onStopVoiceListener;
    private static MediaRecorder mediaRecorder;
    /**
     * Folder under the external storage root; startVoice creates it with mkdir, which makes only
     * this last level and not any missing parents.
     */
    private static String VOICE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Voice" + File.separator;
    /**
     * Every recording goes to this one path, so a new recording replaces the previous file.
     */
    public static String VOICE_PATH = VOICE_DIR +  File.separator + "costsVoice.amr";
    public static MediaPlayer mediaPlayer;
    private static Boolean isVoiceSuccess = false;


    public static void setOnStopVoiceListener(OnStopVoiceListener onStopVoiceListener) {
        VoiceUtils.onStopVoiceListener = onStopVoiceListener;
    }

    public static Boolean startVoice(Context context, Boolean isShowMsg) {

        try {

            // Releases any recorder left over from an earlier call before a new one is built.
            stopVoice();
            mediaRecorder = new MediaRecorder();

            //设置音频来源，一般为麦克风
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //设置音频保存的格式
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            //设置音频保存的路径
            File file = new File(VOICE_DIR);
            if (!file.exists()) {
                file.mkdir();
            }
            file = new File(VOICE_PATH);
            if (!file.exists()) {
                file.createNewFile();
            }
            mediaRecorder.setOutputFile(VOICE_PATH);
            //设置音频录制的编码
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            // MediaRecorder needs this order: source, format, output file, encoder, then prepare
            // and start. Out of order it throws IllegalStateException.
            mediaRecorder.prepare();
            mediaRecorder.start();

            return true;

        } catch (Exception ex) {
            if (isShowMsg)
                Result.showMsg(context, context.getResources().getString(R.string.error_voice));
            System.out.println("录音失败:" + ex.getMessage());
            // If prepare or start failed, stop throws inside stopVoice, and the catch there still
            // releases the recorder.
            stopVoice();
            return false;
        }


    }

    /**
     * 停止录音
     */
    public static void stopVoice() {
        try {
            // If stop throws, the recorder is still released in the catch. A null recorder also
            // ends up there, because the exception is swallowed.
            mediaRecorder.stop();              //stop the recording
            mediaRecorder.release();
            // Cleared so that a later stopVoice does not touch a released recorder.
            mediaRecorder = null;
        } catch (Exception ex) {
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
    }

    /**
     * 播放音频
     */
    public static void playMedia(Context context, String path, MediaPlayer.OnCompletionListener onCompletionListener) {

        // MediaPlayer.create returns an already prepared player, or null on failure. A null makes
        // the next call throw, and the catch logs it and calls the completion listener.
        closeMedia();
        mediaPlayer = MediaPlayer.create(context, Uri.parse(path));
        try {
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
            // The caller's listener hears about normal completion and also about setup failure,
            // through the catch below.
            mediaPlayer.setOnCompletionListener(onCompletionListener);
        } catch (Exception ex) {
            System.out.println("播放失败:" + ex.getMessage());
            // mediaPlayer may be null here, so the listener has to accept a null player.
            onCompletionListener.onCompletion(mediaPlayer);
        }
    }

    /**
     * 停止播放音频
     */
    public static void closeMedia() {

        try {
            // A player that is playing, paused or finished is stopped and released.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception ex) {

        }
    }

    /**
     * 检查录音权限，未授权时请求
     */
    public static void checkPermissionVoice(Context context) {
        // context must be an Activity because the request casts it; request code 0 comes back in
        // that Activity's permission result callback.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {  //判断是否有相应权限
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
        }
    }


    public interface OnStopVoiceListener {

        void onStopVoice();
    }
}
