/*
 * Singleton voice recorder and playback tracker over MediaRecorder and VoicePlayer. A recording
 * runs from setRecordCallback (or startRecord) until stopRecord, stop or the next start. Each
 * start first ends the current recording and writes to a fresh .m4a under Constants.SOUND_DIR.
 * finish reports the outcome once. Playback only tracks state and forwards to VoicePlayer, whose
 * completion clears the playing flag.
 */
package elvemex;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;

/**
 * Records one voice message at a time into the app's files (and plays a clip back): setting the
 * record callback starts a recording, stopRecord ends it and tells the callback.
 */
public class AudioRecorder {
    /**
     * Created eagerly, so all callers share one recorder and one pair of callbacks.
     */
    private static final AudioRecorder INSTANCE = new AudioRecorder();

    private MediaRecorder recorder;
    private RecordCallback recordCallback;
    private String filePath;
    private long startTime;
    private int duration;
    private boolean playing;
    private long playStartTime;
    private RecordCallback playCallback;

    /** onRecordFinished for a recording, onComplete for a clip played back. */
    public interface RecordCallback {
        default void onRecordFinished(Boolean isSuccess) {
        }

        default void onComplete(Boolean success) {
        }
    }

    public static AudioRecorder getInstance() {
        return INSTANCE;
    }

    /** Starts a new recording; the callback hears how it ended. */
    public void setRecordCallback(RecordCallback callback) {
        // Ends any recording in progress first, so the earlier recording's callback hears its
        // result before the new callback is stored.
        stopRecord();
        recordCallback = callback;
        File dir = new File(Constants.SOUND_DIR);
        dir.mkdirs();
        // The current millisecond time in the name gives each recording its own file.
        filePath = new File(dir, "record_" + System.currentTimeMillis() + ".m4a").getPath();
        duration = 0;
        MediaRecorder r = new MediaRecorder();
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            r.setOutputFile(filePath);
            r.prepare();
            r.start();
            // Set only after start succeeds, so a failed setup leaves recorder null and a later
            // stopRecord returns at once.
            recorder = r;
            startTime = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            r.release();
            // The callback hears false immediately, while filePath still names a file that may
            // never have been written.
            finish(false);
        }
    }

    /** Starts a new recording that no callback hears of. */
    public void startRecord() {
        setRecordCallback(null);
    }

    /** Ends the recording: a success when it ran, with its length in getDuration. */
    public void stopRecord() {
        if (recorder == null) {
            return;
        }
        MediaRecorder r = recorder;
        // Cleared first, so a second stopRecord returns at once even when stop throws.
        recorder = null;
        boolean ok = true;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid data was recorded, such
            // as a stop right after start; the recording then counts as failed.
            r.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        r.release();
        // Measured on elapsedRealtime and set even after a failed stop. For example, a start at
        // 10000 and a stop at 13500 give 3500.
        duration = (int) (SystemClock.elapsedRealtime() - startTime);
        finish(ok);
    }

    private void finish(boolean ok) {
        // The callback is cleared before it is called, so each recording reports at most once.
        RecordCallback callback = recordCallback;
        recordCallback = null;
        if (callback != null) {
            callback.onRecordFinished(ok);
        }
    }

    /** Milliseconds of the last recording. */
    public int getDuration() {
        return duration;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isRecording() {
        return recorder != null || playing;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Milliseconds that the clip playing now has played. */
    public int getStartTime() {
        // Measured from playStartTime rather than from the player's own position.
        return playing ? (int) (SystemClock.elapsedRealtime() - playStartTime) : 0;
    }

    public void play(String url, final RecordCallback callback) {
        playing = true;
        playStartTime = SystemClock.elapsedRealtime();
        playCallback = callback;
        VoicePlayer.getInstance().play(url, new VoicePlayer.PlayCallback() {
            @Override
            public void onPlayComplete(Boolean success) {
                // Calls the callback captured by this play call, not the playCallback field.
                playing = false;
                playCallback = null;
                if (callback != null) {
                    callback.onComplete(success);
                }
            }
        });
    }

    /** Stops a recording or a playback. */
    public void stop() {
        stopRecord();
        if (playing) {
            playing = false;
            VoicePlayer.getInstance().stop();
        }
    }

    /** Stops the clip playing; its callback hears that it ended unfinished. */
    public void stopPlayback() {
        if (playing) {
            playing = false;
            VoicePlayer.getInstance().stop();
            RecordCallback callback = playCallback;
            playCallback = null;
            if (callback != null) {
                callback.onComplete(false);
            }
        }
    }
}
