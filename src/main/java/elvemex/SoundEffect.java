/*
 * Holds one sound effect choice as a serializable bean: an int cover, a name, an int effect value
 * and a checked flag, each read and written through its own getter and setter with no checks or
 * logic.
 */
package elvemex;

import java.io.Serializable;

public class SoundEffect implements Serializable {

    private int soundEffectCover;
    private String soundEffectName;
    private int audioEffect;
    /**
     * Starts false until setCheck is called.
     */
    private boolean isCheck;

    public int getSoundEffectCover() {
        return soundEffectCover;
    }

    public void setSoundEffectCover(int soundEffectCover) {
        this.soundEffectCover = soundEffectCover;
    }

    public String getSoundEffectName() {
        return soundEffectName;
    }

    public void setSoundEffectName(String soundEffectName) {
        this.soundEffectName = soundEffectName;
    }

    public int getAudioEffect() {
        return audioEffect;
    }

    public void setAudioEffect(int audioEffect) {
        this.audioEffect = audioEffect;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
