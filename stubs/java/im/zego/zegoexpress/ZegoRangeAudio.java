// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which is not served and needs native
// libraries: written from the app's callers.
package im.zego.zegoexpress;

import im.zego.zegoexpress.callback.IZegoRangeAudioEventHandler;
import im.zego.zegoexpress.constants.ZegoRangeAudioMode;

public abstract class ZegoRangeAudio {
    public abstract void setEventHandler(IZegoRangeAudioEventHandler handler);

    public abstract void setRangeAudioMode(ZegoRangeAudioMode mode);

    public abstract void setPositionUpdateFrequency(int frequency);

    public abstract void setRangeAudioVolume(int volume);

    public abstract void setStreamVocalRange(String streamID, float range);

    public abstract void updateStreamPosition(String streamID, float[] position);

    public abstract void setTeamID(String teamID);

    public abstract void setAudioReceiveRange(float range);

    public abstract void enableMicrophone(boolean enable);

    public abstract void enableSpeaker(boolean enable);

    public abstract void enableSpatializer(boolean enable);

    public abstract void updateAudioSource(String streamID, float[] position);

    public abstract void updateSelfPosition(float[] position, float[] axisForward, float[] axisRight, float[] axisUp);

    public abstract void muteUser(String userID, boolean mute);
}
