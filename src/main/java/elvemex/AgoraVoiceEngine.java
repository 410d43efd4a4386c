/*
 * Wraps the Agora RtcEngine behind the AbstractRtcEngine contract, for voice rooms with optional
 * video, CDN publishing and KTV music mixing. initializeEngine creates the SDK engine with the
 * shared eventHandler, then joinChannel sets the profile and role and joins. destroyEngine tears
 * it down on a pool thread. Most commands check the rtcEngine field and do nothing, or return -1
 * or 0, while it is null, that is before a successful initializeEngine or after destroyEngine. SDK
 * callbacks are translated into the small integer codes of one RtcEventListener. prePlayKtvSource
 * must run before startPlayKtv, because it stores the file and start position that startPlayKtv
 * plays.
 */
package elvemex;

import android.content.Context;
import android.view.View;

import com.xyz.wowokaihei.R;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.models.ClientRoleOptions;
import io.agora.rtc.models.DataStreamConfig;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds no lock, so the listener and engine fields are read from SDK callback threads without
 * synchronization.
 */
public class AgoraVoiceEngine extends AbstractRtcEngine {

    /**
     * 声网sdk对象
     */
    private RtcEngine rtcEngine;
    /**
     * The single receiver of the translated callbacks; destroyEngine clears it, and every callback
     * checks it for null first.
     */
    private RtcEventListener listener;
    /** The KTV file that prePlayKtvSource names, its start position, and whether it is paused. */
    private String ktvSource;
    private long ktvStartPosition;
    private boolean ktvPaused;

    /**
     * 声网引擎 回调
     */
    private final IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {

        // Signals onStart just as the connected state in onConnectionStateChanged does, so a
        // listener can get onStart more than once for one join.
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            if (listener != null) {
                listener.onStart();
            }
        }

        /**
         * 主播加入频道
         */
        @Override
        public void onUserJoined(int uid, int elapsed) {
            if (listener != null) {
                listener.onFinishAt(uid);
            }
        }

        /**
         * 主播离开频道
         */
        @Override
        public void onUserOffline(int uid, int reason) {
            if (listener != null) {
                // Only an SDK reason of 1 becomes flag 1; every other reason is passed on as 0.
                int flag = 0;
                if (reason == 1) {
                    flag = 1;
                }
                listener.onRange(uid, flag);
            }
        }

        /**
         * 收到来自主播的视频流状态
         */
        @Override
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
            if (listener != null) {
                // Picks a code from the first branch that matches: state 1 gives 0, state 0 with
                // reason 5 gives 1, and reason 6 in any other state gives 2. For example, state 2
                // with reason 6 gives 2, while state 2 with reason 3 sends nothing.
                if (state == 1) {
                    listener.onFinishRange(uid, 0);
                } else if (state == 0 && reason == 5) {
                    listener.onFinishRange(uid, 1);
                } else if (reason == 6) {
                    listener.onFinishRange(uid, 2);
                }
            }
        }

        /**
         * 网络连接状态改变
         */
        @Override
        public void onConnectionStateChanged(int type, int state) {
            super.onConnectionStateChanged(type, state);
            // Of all connection states, only 3 and 4 reach the listener; state 4 is reported as a
            // room disconnect.
            if (state == 3) {//已经连接。
                if (listener != null) {
                    listener.onStart();
                }
            } else if (state == 4) {
                if (listener != null) {
                    listener.onRoomDisconnected();
                }
            }
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            if (listener != null) {
                listener.onRoomDisconnected();
            }
        }

        @Override
        public void onError(int code) {
            super.onError(code);
            if (code == 17) {//Join 失败
                // Swallowed here, so this code never reaches onCancelAt.
                return;
            }
            if (listener != null) {
                listener.onCancelAt(code);
            }
        }

        /**
         * 客户端谁说话
         */
        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            // A null speaker array is passed on as a null list, not as an empty one.
            if (speakers != null) {
                List<SoundLevelInfo> infos = new ArrayList<>();
                for (AudioVolumeInfo speaker : speakers) {
                    SoundLevelInfo info = new SoundLevelInfo();
                    info.setUserId(String.valueOf(speaker.uid));
                    // Scales the SDK's 0–255 volume to 0–100; the multiply is done in int before
                    // the float divide. For example, 128 gives 12800 / 255 ≈ 50.2, and 255 gives
                    // 100.0.
                    info.setVolume(speaker.volume * 100 / 255f);
                    infos.add(info);
                }
                if (listener != null) {
                    listener.onList(infos);
                }
            } else {
                if (listener != null) {
                    listener.onList(null);
                }
            }
        }

        @Override
        public void onChannelMediaRelayStateChanged(int state, int code) {
            // State 1 is ignored; 2 reports true and 3 reports false through onFlag.
            switch (state) {
                case 1:

                    break;
                case 2:
                    if (listener != null) {
                        listener.onFlag(true);
                    }
                    break;
                case 3:
                    if (listener != null) {
                        listener.onFlag(false);
                    }
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onStreamMessage(int uid, int streamId, byte[] data) {
            if (listener != null) {
                listener.onData(uid, streamId, data);
            }
        }

        @Override
        public void onAudioMixingStateChanged(int state, int errorCode) {
            if (listener != null) {
                listener.onPlayerState(state);
            }
        }

        /**
         * 通知音频路由已切换。
         *
         * @param routing 当前路由
         */
        @Override
        public void onAudioRouteChanged(int routing) {
            if (listener != null) {
                // Routes 0 and 2 map to progress code 2, route 5 maps to 3, and every other route
                // maps to 1.
                switch (routing) {
                    case 0:
                    case 2:
                        listener.onProgress(2);
                        break;
                    case 5:
                        listener.onProgress(3);
                        break;
                    default:
                        listener.onProgress(1);
                        break;
                }
            }
        }

        @Override
        public void onRtmpStreamingStateChanged(String url, int state, int errCode) {
            if (listener != null) {
                listener.onCodeRange(url, state, errCode);
            }
        }

        @Override
        public void onStreamUnpublished(String url) {
            if (listener != null) {
                listener.onError(url);
            }
        }

        @Override
        public void onStreamPublished(String url, int error) {
            if (listener != null) {
                listener.onCode(url, error);
            }
        }

        @Override
        public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
            if (listener != null) {
                // Only remote audio state 4 is forwarded; other states are dropped.
                if (state == 4) {
                    listener.onPlayEnded();
                }
            }
        }

        @Override
        public void onLocalAudioStateChanged(int state, int error) {
            super.onLocalAudioStateChanged(state, error);
            if (listener != null) {
                //声音采集失败
                if (state == 3) {
                    listener.onCancel();
                }
            }
        }
    };

    @Override
    public void initializeEngine() {
        try {
            // The app id comes from a string resource. If create throws, rtcEngine stays null,
            // later commands do nothing and joinChannel returns -1.
            rtcEngine = RtcEngine.create(AppContext.getContext(),
                    ResourceUtils.getString2(R.string.ci), eventHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化声网，开始加入声网房间
     *
     * @param channelInfo 频道信息
     * @return 0：调用成功。 <0：调用失败
     */
    @Override
    public int joinChannel(final JoinParams channelInfo) {
        if (rtcEngine != null) {
            //设置频道模式
            rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            rtcEngine.enableDualStreamMode(true);
            setUserVolume(100);
            // Maps the version through setClientRole: 1 is broadcaster, 2 is audience, anything
            // else is low-latency audience.
            setClientRole(channelInfo.getVersion());
            // Returns the SDK's own result; the user id is narrowed from long to int for the SDK.
            return rtcEngine.joinChannel(channelInfo.getName(),
                    channelInfo.getRoomId(),
                    null,
                    (int) channelInfo.getUserId());
        }
        return -1;
    }

    /**
     * 销毁声网
     */
    @Override
    public void destroyEngine(final Callback2 callback) {
        // Cleared first, so no callback fired during teardown reaches the old listener.
        listener = null;
        if (rtcEngine != null) {
            // RtcEngine.destroy runs on a pool thread, and the callback then fires on that thread
            // after destroy returns.
            ThreadPools.execute(new Runnable() {
                @Override
                public void run() {
                    RtcEngine.destroy();
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            });
            // Nulled at once, before destroy finishes, so any call made in the meantime becomes a
            // no-op.
            rtcEngine = null;
        } else {
            // With no engine, the callback still runs, but synchronously on the caller's thread.
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    /**
     * 设置用户身份
     * 1主播 2观众 其他为低延时观众
     */
    @Override
    public void setClientRole(int version) {
        if (rtcEngine != null) {
            if (version == 1) {
                rtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
            } else if (version == 2) {
                rtcEngine.setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
            } else {
                ClientRoleOptions options = new ClientRoleOptions();
                // The low-latency audience path passes audienceLatencyLevel 1 through
                // ClientRoleOptions.
                options.audienceLatencyLevel = 1;
                rtcEngine.setClientRole(Constants.CLIENT_ROLE_AUDIENCE, options);
            }
        }
    }

    /**
     * 设置用户打开的音量大小
     */
    @Override
    public void setUserVolume(int volume) {
        if (rtcEngine != null) {
            rtcEngine.adjustRecordingSignalVolume(volume);
        }
    }

    /**
     * 设置SDK 回调
     */
    @Override
    public void setEventHandler(RtcEventListener listener) {
        // Removes the handler before adding it, so repeated calls register eventHandler only once.
        this.listener = listener;
        removeEventHandler();
        if (rtcEngine != null) {
            rtcEngine.addHandler(eventHandler);
        }
    }

    @Override
    public void removeEventHandler() {
        if (rtcEngine != null) {
            rtcEngine.removeHandler(eventHandler);
        }
    }

    /**
     * 离开当前房间
     */
    @Override
    public void leaveRoom() {
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
        }
    }

    /**
     * 打开摄像头
     */
    @Override
    public void enableCamera(boolean enable) {
        if (rtcEngine != null) {
            if (enable) {
                rtcEngine.enableVideo();
            } else {
                rtcEngine.disableVideo();
            }
        }
    }

    /**
     * 暂停或关闭本地视频
     */
    @Override
    public void muteLocalVideoStream(boolean cancel) {
        if (rtcEngine != null) {
            rtcEngine.muteLocalVideoStream(cancel);
        }
    }

    /**
     * 暂停或开启静音
     */
    @Override
    public void muteLocalAudioStream(boolean cancel) {
        if (rtcEngine != null) {
            rtcEngine.muteLocalAudioStream(cancel);
        }
    }

    /**
     * 设置远程视频播放View
     *
     * @param uid  视频对应的Id（userid）
     * @param view View
     */
    @Override
    public void setupRemoteVideo(String uid, View view) {
        // A null view or a missing engine skips setup; the string uid goes through
        // StringHelper.parseIntOrZero.
        if (view != null && rtcEngine != null) {
            VideoCanvas canvas = new VideoCanvas(view,
                    VideoCanvas.RENDER_MODE_HIDDEN,
                    StringHelper.parseIntOrZero(uid));
            rtcEngine.setupRemoteVideo(canvas);
        }
    }

    /**
     * 暂停或启动远端音频
     */
    public void muteRemoteAudioStream(int uid, boolean paused) {
        if (rtcEngine != null) {
            rtcEngine.muteRemoteAudioStream(uid, paused);
        }
    }

    /**
     * 设置视频配置
     */
    @Override
    public void setVideoConfig(Margins d) {
        if (rtcEngine != null) {
            VideoEncoderConfiguration.VideoDimensions dimensions = new VideoEncoderConfiguration.VideoDimensions();
            // Width is taken from d.left and height from d.height; the rest is fixed at 15 fps and
            // fixed portrait.
            dimensions.width = d.left;
            dimensions.height = d.height;
            VideoEncoderConfiguration configuration = new VideoEncoderConfiguration(dimensions,
                    VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0,
                    VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);
            rtcEngine.setVideoEncoderConfiguration(configuration);
        }
    }

    @Override
    public void startPreview(View view) {
        if (rtcEngine != null) {
            rtcEngine.startPreview();
        }
    }

    @Override
    public void stopPreview() {
        if (rtcEngine != null) {
            rtcEngine.stopPreview();
        }
    }

    @Override
    public void enableSpeaker(boolean enable) {
        if (rtcEngine != null) {
            rtcEngine.setEnableSpeakerphone(enable);
        }
    }

    public View CreateRendererView(Context context) {
        // Static SDK call, so it works without an engine.
        return RtcEngine.CreateTextureView(context);
    }

    @Override
    public void setAudioConfig() {
        if (rtcEngine != null) {
            rtcEngine.setAudioProfile(5, 3);
            // The tuning keys are sent as one JSON string. If any put throws, setParameters is
            // skipped, but the profile set just before stays in effect.
            final JSONObject params = new JSONObject();
            try {
                params.put("che.audio.aec.aggressiveness", 2);
                params.put("che.video.android_codec_parameter_exynos", 1);
                params.put("che.audio.bitrate.force", 128000);
                params.put("che.audio.specify.codec", "HEAAC_2ch");
                params.put("che.audio.morph.earsback", true);
                rtcEngine.setParameters(params.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setGameAudioConfig() {
        if (rtcEngine != null) {
            rtcEngine.setAudioProfile(5,
                    Constants.AUDIO_SCENARIO_DEFAULT);
            final JSONObject params = new JSONObject();
            try {
                // No keys are added, so the parameter object sent is empty.
                rtcEngine.setParameters(params.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 监听是否有人在说话
     */
    @Override
    public void setEnableAudioVolumeIndication(boolean v) {
        if (rtcEngine != null) {
            // Asks for a report every 1000 ms with smoothing 3; these reports arrive at
            // onAudioVolumeIndication and reach the listener as onList.
            rtcEngine.enableAudioVolumeIndication(1000, 3, v);
        }
    }

    public int addPublishStreamUrl(String url) {
        if (rtcEngine != null) {
            return rtcEngine.addPublishStreamUrl(url, true);
        }
        return -1;
    }

    public void removePublishStreamUrl(String url) {
        if (rtcEngine != null) {
            rtcEngine.removePublishStreamUrl(url);
        }
    }

    @Override
    public void sendStreamMessage(int id, JSONObject json) {
        if (rtcEngine != null) {
            try {
                // Writes into the caller's own JSONObject, adding the current mixing duration and
                // position so receivers can sync. If a put fails, the message is still sent.
                json.put("duration", rtcEngine.getAudioMixingDuration());
                json.put("time", rtcEngine.getAudioMixingCurrentPosition());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Receivers get these bytes via onStreamMessage and then listener.onData; the id
            // normally comes from createMusicStreamId.
            rtcEngine.sendStreamMessage(id, json.toString().getBytes());
        }
    }

    public int createMusicStreamId() {
        int id = -1;
        if (rtcEngine != null) {
            final DataStreamConfig config = new DataStreamConfig();
            // The stream is synced with audio and ordered, so lyric messages line up with the
            // mixed music; -1 means there is no engine.
            config.syncWithAudio = true;
            config.ordered = true;
            id = rtcEngine.createDataStream(config);
        }
        return id;
    }

    /**
     * 播放ktv 音乐
     */
    public void playKtvMusic(String url) {
        if (rtcEngine != null) {
            // Mixes the file once, with loopback and replace both false.
            rtcEngine.startAudioMixing(url, false, false, 1);
        }
    }

    @Override
    public void parseKtv() {
        if (rtcEngine != null) {
            // The flag changes only when an engine exists, and isPausing reports it.
            ktvPaused = true;
            rtcEngine.pauseAudioMixing();
        }
    }

    @Override
    public void resumeKtv() {
        if (rtcEngine != null) {
            ktvPaused = false;
            rtcEngine.resumeAudioMixing();
        }
    }

    @Override
    public void stopPlayKtv() {
        if (rtcEngine != null) {
            ktvPaused = false;
            rtcEngine.stopAudioMixing();
        }
    }

    public void seek(long position) {
        if (rtcEngine != null) {
            // Narrows the position to int before handing it to the SDK.
            rtcEngine.setAudioMixingPosition((int) position);
        }
    }

    @Override
    public void selectAudioTrack(boolean isLeft, boolean isMono) {
        if (rtcEngine != null) {
            // Mono picks the left or right channel of a dual-mono mix; otherwise isLeft picks
            // audio track 0 and the other value picks track 1.
            if (isMono) {
                if (isLeft) {
                    rtcEngine.setAudioMixingDualMonoMode(Constants.AudioMixingDualMonoMode.getValue(Constants.AudioMixingDualMonoMode.AUDIO_MIXING_DUAL_MONO_L));
                } else {
                    rtcEngine.setAudioMixingDualMonoMode(Constants.AudioMixingDualMonoMode.getValue(Constants.AudioMixingDualMonoMode.AUDIO_MIXING_DUAL_MONO_R));
                }
            } else {
                if (isLeft) {
                    rtcEngine.selectAudioTrack(0);
                } else {
                    rtcEngine.selectAudioTrack(1);
                }
            }
        }
    }

    @Override
    public void setMusicVolume(int value) {
        if (rtcEngine != null) {
            rtcEngine.adjustAudioMixingVolume(value);
        }
    }

    @Override
    public void setAudioMixingPitch(int value) {
        if (rtcEngine != null) {
            rtcEngine.setAudioMixingPitch(value);
        }
    }

    @Override
    public void setAudioEffectPreset(int value, int pitch) {
        if (rtcEngine != null) {
            // Value 0 turns effects off. Only preset 33622016 also gets the pitch, through
            // setAudioEffectParameters.
            if (value == 0) {
                rtcEngine.setAudioEffectPreset(Constants.AUDIO_EFFECT_OFF);
            } else {
                rtcEngine.setAudioEffectPreset(value);
                if (value == 33622016) {
                    rtcEngine.setAudioEffectParameters(33622016, pitch, 0);
                }
            }
        }
    }

    /**
     * 获取音乐总长度
     */
    @Override
    public long getAudioMixingDuration() {
        if (rtcEngine != null) {
            return rtcEngine.getAudioMixingDuration();
        }
        // Without an engine, 0 is returned, the same as the SDK reports for no mixing.
        return 0;
    }

    /**
     * 获取音乐当前播放进度
     */
    @Override
    public long getAudioMixingCurrentPosition() {
        if (rtcEngine != null) {
            return rtcEngine.getAudioMixingCurrentPosition();
        }
        return 0;
    }

    /**
     * 开启耳返
     */
    @Override
    public void enableInEarMonitoring(boolean enabled) {
        if (rtcEngine != null) {
            rtcEngine.enableInEarMonitoring(enabled);
        }
    }

    /**
     * 所有人声音静音
     */
    @Override
    public void muteAllPlayStreamAudio(boolean muted) {
        if (rtcEngine != null) {
            rtcEngine.muteAllRemoteAudioStreams(muted);
        }
    }

    @Override
    public String getSdkType() {
        // Constant type code for this engine.
        return "1";
    }

    /** Publishing is the broadcaster role here. */
    @Override
    public void startPublishingStream(String streamId) {
        // The stream id is ignored; publishing here only switches to the broadcaster role.
        setClientRole(1);
    }

    /** One channel at a time: any room id leaves it. */
    @Override
    public void leaveRoom(String roomId) {
        leaveRoom();
    }

    @Override
    public void muteMicrophone(boolean enable) {
        muteLocalAudioStream(enable);
    }

    /** Audio-only rooms: there is no camera to switch. */
    @Override
    public void useFrontCamera(boolean enable) {
    }

    @Override
    public void stopPlayingStream(String streamID) {
        // The stream id is parsed as the remote uid, and that user's audio is muted rather than
        // unsubscribed.
        muteRemoteAudioStream(StringHelper.parseIntOrZero(streamID), true);
    }

    @Override
    public void playingAudioStream(String streamID) {
        muteRemoteAudioStream(StringHelper.parseIntOrZero(streamID), false);
    }

    @Override
    public void enableCustomVideoProcessing() {
    }

    /** Agora has no copyrighted-music service: lyric and resource requests answer with this code. */
    static final String NO_MUSIC_SERVICE = "-1";

    @Override
    public void getKrcLyric(String token, ValueCallback<String> callback) {
        // The callback is answered synchronously with a null value and the -1 code.
        callback.onResult(null, NO_MUSIC_SERVICE);
    }

    @Override
    public void getLrcLyric(String songId, ValueCallback<String> callback) {
        callback.onResult(null, NO_MUSIC_SERVICE);
    }

    @Override
    public void requestResource(String songID, String fileType, boolean share, ValueCallback<MusicResource> callback) {
        callback.onResult(null, NO_MUSIC_SERVICE);
    }

    @Override
    public void downKtvSource(String songId, Consumer<String> callback) {
        callback.accept(NO_MUSIC_SERVICE);
    }

    /** The file is mixed from its path when startPlayKtv runs, so it is ready at once. */
    @Override
    public void prePlayKtvSource(String resFilePath, long startPosition, Consumer<String> callback) {
        // Stored for startPlayKtv; nothing is loaded or checked here.
        ktvSource = resFilePath;
        ktvStartPosition = startPosition;
        // Reports "0" when an engine exists, otherwise the -1 code.
        callback.accept(rtcEngine != null ? "0" : NO_MUSIC_SERVICE);
    }

    @Override
    public void initKtvConfig() {
        setAudioConfig();
    }

    @Override
    public boolean isKtvInit() {
        // Always false, whatever initKtvConfig has done.
        return false;
    }

    /** The engine mixes the music itself: there is no player to make. */
    @Override
    public void initMediaPlayer() {
    }

    @Override
    public void startPlayKtv() {
        // Clears the pause flag, starts mixing the stored file, then seeks so the start position
        // applies to the file just opened.
        ktvPaused = false;
        playKtvMusic(ktvSource);
        seek(ktvStartPosition);
    }

    @Override
    public boolean isPausing() {
        return ktvPaused;
    }

}
