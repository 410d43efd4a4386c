/*
 * Carries one quick message's fields between the server data and the quick-message pagers, plus a
 * local playing flag. The examining state is stored as a boolean derived from the server's status
 * text, not as the text itself.
 */
package com.sollavo.busniess.im.bean;

/**
 * One saved quick message of the chat input: a text, or a recorded audio with its remark (held
 * back while the audio is examined).
 */
public class QuickMsgInfo {
    private String id;
    private String type;
    private String text;
    private String audioUrl;
    private String audioDuration;
    private String audioRemark;
    private boolean audioExamining;
    /**
     * transient keeps this flag out of Java serialization and out of Gson's default output, so it
     * isn't part of the serialized message.
     */
    private transient boolean playing;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    /** Milliseconds, as text. */
    public String getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(String audioDuration) {
        this.audioDuration = audioDuration;
    }

    public String getAudioRemark() {
        return audioRemark;
    }

    public void setAudioRemark(String audioRemark) {
        this.audioRemark = audioRemark;
    }

    public boolean isAudioExamining() {
        return audioExamining;
    }

    /** The server's "check" of an audio: "0" while it is still being examined. */
    public void setAudioExamineStatus(String status) {
        // Any value other than "0", including null, clears the flag.
        this.audioExamining = "0".equals(status);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
