/*
 * Holds one process-wide MediaRecorder that records the microphone into a single fixed file under
 * the external storage Voice directory. prepareAudio starts a take and replaces any earlier file.
 * getVoiceLevel turns the current amplitude into a small level. release stops and frees the
 * recorder, and cancel deletes the file last recorded. Callers start with prepareAudio and end
 * with release; cancel only touches the file.
 */
package com.welmedex.costs.app.Custom;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;

public class AudioManager {

    public static String VOICE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Voice" + File.separator;
    public static String FILE_NAME = "costsVoice.mp3";

    private MediaRecorder mediaRecorder;
    private AudioStateListener audioStateListener;
    private Boolean isPrepare = false;
    private String path;

    public void setAudioStateListener(AudioStateListener listener) {
        audioStateListener = listener;
    }

    private static AudioManager instance;

    private AudioManager() {

    }

    /**
     * Double-checked locking creates the single instance on first use; later calls return the same
     * object.
     */
    public static AudioManager getInstance() {
        if (instance == null) {
            synchronized (AudioManager.class) {
                if (instance == null) {
                    instance = new AudioManager();
                }
            }
        }
        return instance;
    }

    public MediaRecorder getMediaRecorder() {
        return mediaRecorder;
    }

    public Boolean prepareAudio() {
        try {
            File voiceDir = new File(VOICE_DIR);
            if (!voiceDir.exists()) {
                // mkdir creates only the last directory level, so the external storage root must
                // already exist.
                voiceDir.mkdir();
            }
            File voiceFile = new File(voiceDir, FILE_NAME);
            // Deleting the earlier take means each recording overwrites the one before it.
            if (voiceFile.exists()) {
                voiceFile.delete();
            }
            path = voiceFile.getAbsolutePath();
            mediaRecorder = new MediaRecorder();
            // MediaRecorder needs this order: source, then output format, then file and encoder,
            // then prepare before start.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            mediaRecorder.setOutputFile(path);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            mediaRecorder.prepare();
            mediaRecorder.start();
            isPrepare = true;
            if (audioStateListener != null) {
                audioStateListener.wellPrepared();
            }
            // A started recorder with no file on disk is reported to the caller as a failure.
            if (!voiceFile.exists()) {
                return false;
            }
        } catch (Exception ex) {
            System.out.println("录音失败:" + ex.getMessage());
            release();
            return false;
        }
        return true;
    }

    public int getVoiceLevel(int maxLevel) {
        try {
            if (isPrepare) {
                // Max amplitude runs from 0 to 32767, so the result lies in 1..maxLevel. With
                // maxLevel 7, an amplitude of 16384 gives 16384*7/32768 = 3, plus 1 is 4. After
                // release the recorder is null, the call throws, and the catch falls through to 1.
                return (mediaRecorder.getMaxAmplitude() * maxLevel) / 32768 + 1;
            }
        } catch (Exception ex) {
        }
        return 1;
    }

    public void release() {
        try {
            if (mediaRecorder != null) {
                mediaRecorder.stop();
                mediaRecorder.release();
                mediaRecorder = null;
            }
        } catch (Exception ex) {
            // stop throws when nothing was recorded yet: the recorder is released all the same.
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * Clearing path makes a second call do nothing.
     */
    public void cancel() {
        if (path != null) {
            File file = new File(path);
            file.delete();
            path = null;
        }
    }

    public interface AudioStateListener {
        void wellPrepared();
    }
}
