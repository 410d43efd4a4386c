package com.sollavo.busniess.rtc.zego;

import android.text.TextUtils;
import android.view.View;

import com.xyz.wowokaihei.R;

import im.zego.zegoexpress.ZegoCopyrightedMusic;
import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.ZegoMediaPlayer;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicDownloadCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicEventHandler;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicGetKrcLyricByTokenCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicGetLrcLyricCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicGetSharedResourceCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicInitCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicRequestResourceCallback;
import im.zego.zegoexpress.callback.IZegoCustomVideoProcessHandler;
import im.zego.zegoexpress.callback.IZegoDestroyCompletionCallback;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.callback.IZegoMediaPlayerEventHandler;
import im.zego.zegoexpress.callback.IZegoMediaPlayerLoadResourceCallback;
import im.zego.zegoexpress.constants.ZegoAECMode;
import im.zego.zegoexpress.constants.ZegoANSMode;
import im.zego.zegoexpress.constants.ZegoAudioChannel;
import im.zego.zegoexpress.constants.ZegoAudioRoute;
import im.zego.zegoexpress.constants.ZegoCopyrightedMusicBillingMode;
import im.zego.zegoexpress.constants.ZegoCopyrightedMusicResourceType;
import im.zego.zegoexpress.constants.ZegoMediaPlayerAudioChannel;
import im.zego.zegoexpress.constants.ZegoMediaPlayerState;
import im.zego.zegoexpress.constants.ZegoPlayerState;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.constants.ZegoPublisherState;
import im.zego.zegoexpress.constants.ZegoRemoteDeviceState;
import im.zego.zegoexpress.constants.ZegoReverbPreset;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.constants.ZegoScenario;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.constants.ZegoVideoBufferType;
import im.zego.zegoexpress.constants.ZegoVideoMirrorMode;
import im.zego.zegoexpress.constants.ZegoViewMode;
import im.zego.zegoexpress.entity.ZegoAudioConfig;
import im.zego.zegoexpress.entity.ZegoCanvas;
import im.zego.zegoexpress.entity.ZegoCopyrightedMusicConfig;
import im.zego.zegoexpress.entity.ZegoCopyrightedMusicGetSharedConfig;
import im.zego.zegoexpress.entity.ZegoCopyrightedMusicRequestConfig;
import im.zego.zegoexpress.entity.ZegoCustomVideoProcessConfig;
import im.zego.zegoexpress.entity.ZegoEngineConfig;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoUser;
import im.zego.zegoexpress.entity.ZegoVideoConfig;
import im.zego.zegoexpress.entity.ZegoVoiceChangerParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import elvemex.AbstractRtcEngine;
import elvemex.AppContext;
import elvemex.AppParams;
import elvemex.Callback2;
import elvemex.EventBus;
import elvemex.JoinParams;
import elvemex.Consumer;
import elvemex.Margins;
import elvemex.MusicResource;
import elvemex.ResourceUtils;
import elvemex.RtcEventListener;
import elvemex.SoundLevelInfo;
import elvemex.StringHelper;
import elvemex.ValueCallback;

public class ZegoRtcEngine extends AbstractRtcEngine {
    /**
     * Null until initializeEngine and again right after destroyEngine; the null checks throughout
     * turn calls in those windows into no-ops.
     */
    private ZegoExpressEngine engine;
    /**
     * Created lazily by initMediaPlayer and shared by every karaoke playback call; destroyEngine
     * and setAudioConfig release it, while stopPlayKtv keeps it for the next song.
     */
    private ZegoMediaPlayer mediaPlayer;
    /**
     * Created at most once per initKtvConfig cycle, because initKtvConfig only runs its body while
     * this is null; lyric, resource and download calls do nothing while it is null.
     */
    private ZegoCopyrightedMusic copyrightedMusic;
    /**
     * Read by every SDK callback at the moment it fires, so replacing or clearing it takes effect
     * for later events without re-registering with the engine.
     */
    private RtcEventListener listener;
    private boolean isKtvInit;

    @Override
    public void initializeEngine() {
        // The first resource string is parsed to a long, giving 0 when it is not numeric.
        // eventHandler is a field initializer, so it already exists when this runs and receives
        // events from engine creation onward.
        engine = ZegoExpressEngine.createEngine(StringHelper.parseLongOrZero(ResourceUtils.getString2(R.string.vk)), ResourceUtils.getString2(R.string.vl), false, ZegoScenario.GENERAL, AppContext.getContext(), eventHandler);
    }

    @Override
    public int joinChannel(JoinParams params) {
        if (engine != null) {
            // The numeric user ID becomes the string user ID, so the user 1234 logs in as "1234",
            // the form later parsed back by onRoomUserUpdate.
            ZegoUser user = new ZegoUser(String.valueOf(params.getUserId()));
            ZegoRoomConfig config = new ZegoRoomConfig();
            // The name carried in the join parameters is passed as the room login token.
            config.token = params.getName();
            config.isUserStatusNotify = true;//用户状态回调,可以获取到流变化进房推房回调
            engine.loginRoom(params.getRoomId(), user, config);
            // With version 1 the user also starts publishing right after login, under the invite
            // code as stream ID; any other version leaves publishing to setClientRole. The method
            // returns 0 whether or not the engine exists.
            if (params.getVersion() == 1) {
                startPublishingStream(AppParams.getInviteCode());
            }
        }
        return 0;
    }

    @Override
    public void setClientRole(int role) {
        // Role 1 publishes under the invite code as stream ID; every other role value stops
        // publishing.
        if (role == 1) {
            startPublishingStream(AppParams.getInviteCode());
        } else {
            stopPublishingStream();
        }
    }

    @Override
    public void destroyEngine(Callback2 destroyListener) {
        // The flag and listener are cleared first, so callbacks that arrive while teardown is
        // under way find no listener and are dropped.
        isKtvInit = false;
        listener = null;
        // The player is stopped and detached from its handler before the engine destroys it, so no
        // state or progress event reaches a stale handler.
        if (mediaPlayer != null && engine != null) {
            mediaPlayer.stop();
            mediaPlayer.setEventHandler(null);
            engine.destroyMediaPlayer(mediaPlayer);
            mediaPlayer = null;
        }
        if (copyrightedMusic != null && engine != null) {
            copyrightedMusic.setEventHandler(null);
            engine.destroyCopyrightedMusic(copyrightedMusic);
            copyrightedMusic = null;
        }
        mediaPlayer = null;
        // With no engine the completion listener is called at once, on the caller's thread.
        if (engine == null) {
            if (destroyListener != null) {
                destroyListener.onComplete();
            }
            return;
        }
        // Destruction completes asynchronously; destroyListener runs from the SDK's completion
        // callback, while the field is nulled straight away so later calls here become no-ops at
        // once.
        ZegoExpressEngine.destroyEngine(new IZegoDestroyCompletionCallback() {
            @Override
            public void onDestroyCompletion() {
                if (destroyListener != null) {
                    destroyListener.onComplete();
                }
            }
        });
        engine = null;
    }

    @Override
    public void startPublishingStream(String streamId) {
        if (engine != null) {
            engine.startPublishingStream(streamId);
        }
    }

    @Override
    public void setEventHandler(RtcEventListener listener) {
        // The listener is swapped first; the handler is then removed and set again on the engine,
        // which ends with the same eventHandler instance registered.
        this.listener = listener;
        removeEventHandler();
        if (engine != null) {
            engine.setEventHandler(eventHandler);
        }
    }

    @Override
    public void removeEventHandler() {
        if (engine != null) {
            engine.setEventHandler(null);
        }
    }

    @Override
    public void leaveRoom() {
        if (engine != null) {
            engine.logoutRoom();
        }
    }

    @Override
    public void leaveRoom(String roomId) {
        if (engine != null) {
            engine.logoutRoom(roomId);
        }
    }

    @Override
    public void enableCamera(boolean enable) {
        if (engine != null) {
            engine.enableCamera(enable);
        }
    }

    @Override
    public void muteMicrophone(boolean enable) {
        if (engine != null) {
            engine.muteMicrophone(enable);
        }
    }

    @Override
    public void muteLocalVideoStream(boolean enable) {
        if (engine != null) {
            engine.mutePublishStreamVideo(enable);
        }
    }

    @Override
    public void muteLocalAudioStream(boolean enable) {
        if (engine != null) {
            engine.mutePublishStreamAudio(enable);
        }
    }

    @Override
    public void useFrontCamera(boolean enable) {
        if (engine != null) {
            engine.useFrontCamera(enable);
        }
    }

    @Override
    public void setupRemoteVideo(String streamID, View vadView) {
        // Without a view the stream is played with no render target, as playingAudioStream does;
        // with a view it is drawn in ASPECT_FILL, which fills the view and crops the overflow.
        if (vadView == null) {
            if (engine != null) {
                engine.startPlayingStream(streamID);
            }
            return;
        }
        if (engine != null) {
            ZegoCanvas canvas = new ZegoCanvas(vadView);
            canvas.viewMode = ZegoViewMode.ASPECT_FILL;
            engine.startPlayingStream(streamID, canvas);
        }
    }


    @Override
    public void stopPlayingStream(String streamID) {
        if (engine != null) {
            engine.stopPlayingStream(streamID);
        }
    }

    @Override
    public void playingAudioStream(String streamID) {
        if (engine != null) {
            engine.startPlayingStream(streamID);
        }
    }

    @Override
    public void setVideoConfig(Margins config) {
        if (engine != null) {
            ZegoVideoConfig videoConfig = new ZegoVideoConfig();
            videoConfig.bitrate = config.bitrate;
            videoConfig.captureHeight = config.height;
            videoConfig.captureWidth = config.left;
            videoConfig.encodeHeight = config.height;
            videoConfig.encodeWidth = config.left;
            videoConfig.fps = config.bottom;
            engine.setVideoConfig(videoConfig);
        }
    }

    @Override
    public void startPreview(View view) {
        if (engine != null) {
            ZegoCanvas canvas = new ZegoCanvas(view);
            canvas.viewMode = ZegoViewMode.ASPECT_FILL;
            engine.startPreview(canvas);
        }
    }

    @Override
    public void stopPreview() {
        if (engine != null) {
            engine.stopPreview();
        }
    }

    @Override
    public void enableSpeaker(boolean enable) {
        if (engine != null) {
            engine.setAudioRouteToSpeaker(enable);
        }
    }

    @Override
    public void setUserVolume(int volume) {
        if (engine != null) {
            engine.setCaptureVolume(volume);
        }
    }

    @Override
    public void setEnableAudioVolumeIndication(boolean enable) {
        if (engine != null) {
            if (enable) {
                // A 1000 ms interval makes onCapturedSoundLevelUpdate and onRemoteSoundLevelUpdate
                // report about once a second.
                engine.startSoundLevelMonitor(1000);
            } else {
                engine.stopSoundLevelMonitor();
            }
        }
    }

    @Override
    public void muteAllPlayStreamAudio(boolean mute) {
        if (engine != null) {
            engine.muteAllPlayStreamAudio(mute);
        }
    }

    @Override
    public void sendStreamMessage(int dataStreamId, JSONObject data) {
        if (engine != null) {
            // The JSON text, encoded with the platform default charset, travels as SEI inside the
            // published stream; receivers get the bytes back in onPlayerRecvSEI, which hands them
            // to listener.onData.
            engine.sendSEI(data.toString().getBytes());
        }
    }

    @Override
    public void enableCustomVideoProcessing() {
        if (engine != null) {
            // Frames on the main publish channel are handed out as GL 2D textures to the handler
            // given to setCustomVideoProcessHandler, and the processed textures go back through
            // sendCustomVideoProcessedTextureData.
            ZegoCustomVideoProcessConfig config = new ZegoCustomVideoProcessConfig();
            config.bufferType = ZegoVideoBufferType.GL_TEXTURE_2D;
            engine.enableCustomVideoProcessing(true, config, ZegoPublishChannel.MAIN);
        }
    }

    /**
     * Mirrors enableCustomVideoProcessing with the same buffer type and channel, but passes false
     * to switch processing off.
     */
    private void disEnableCustomVideoProcessing() {
        if (engine != null) {
            ZegoCustomVideoProcessConfig config = new ZegoCustomVideoProcessConfig();
            config.bufferType = ZegoVideoBufferType.GL_TEXTURE_2D;
            engine.enableCustomVideoProcessing(false, config, ZegoPublishChannel.MAIN);
        }
    }

    public void setCustomVideoProcessHandler(IZegoCustomVideoProcessHandler handler) {
        if (engine != null) {
            engine.setCustomVideoProcessHandler(handler);
        }
    }

    public void stopPublishingStream() {
        if (engine != null) {
            engine.stopPublishingStream();
        }
    }

    /**
     * Returns one processed texture, with its size and timestamp, to the engine for publishing; it
     * is meant for use while custom processing is enabled.
     */
    public void sendCustomVideoProcessedTextureData(int textureID, int width, int height, long referenceTimeMillisecond) {
        if (engine != null) {
            engine.sendCustomVideoProcessedTextureData(textureID, width, height, referenceTimeMillisecond);
        }
    }

    public void setVideoMirrorMode(ZegoVideoMirrorMode mode) {
        if (engine != null) {
            engine.setVideoMirrorMode(mode);
        }
    }

    /**
     * 获取krc歌词
     */
    @Override
    public void getKrcLyric(String token, ValueCallback<String> callback) {
        if (copyrightedMusic != null) {
            copyrightedMusic.getKrcLyricByToken(token, new IZegoCopyrightedMusicGetKrcLyricByTokenCallback() {
                @Override
                public void onGetKrcLyricByTokenCallback(int errorCode, String lyrics) {
                    if (callback != null) {
                        callback.onResult(lyrics, errorCode + "");
                    }
                }
            });
        }
    }

    @Override
    public void getLrcLyric(String songId, ValueCallback<String> callback) {
        if (copyrightedMusic != null) {
            // Same pattern as getKrcLyric, but the lookup is keyed by song ID instead of a token.
            copyrightedMusic.getLrcLyric(songId, new IZegoCopyrightedMusicGetLrcLyricCallback() {
                @Override
                public void onGetLrcLyricCallback(int errorCode, String lyrics) {
                    if (callback != null) {
                        callback.onResult(lyrics, errorCode + "");
                    }
                }
            });
        }
    }

    @Override
    public void requestResource(String songID, String fileType, boolean share, ValueCallback<MusicResource> callback) {
        if (copyrightedMusic != null) {
            ZegoCopyrightedMusicRequestConfig config = new ZegoCopyrightedMusicRequestConfig();
            config.songID = songID;
            // Billing mode is built from the raw value 0, and the resource type is the full song
            // unless fileType is "1", which selects the accompaniment.
            config.mode = ZegoCopyrightedMusicBillingMode.getZegoCopyrightedMusicBillingMode(0);
            ZegoCopyrightedMusicResourceType type = ZegoCopyrightedMusicResourceType.getZegoCopyrightedMusicResourceType(ZegoCopyrightedMusicResourceType.ZEGO_COPYRIGHTED_MUSIC_RESOURCE_SONG.value());
            if (TextUtils.equals(fileType, "1")) {
                type = ZegoCopyrightedMusicResourceType.getZegoCopyrightedMusicResourceType(ZegoCopyrightedMusicResourceType.ZEGO_COPYRIGHTED_MUSIC_RESOURCE_ACCOMPANIMENT.value());
            }
            // The shared-lookup config is only used in the branch where share is false.
            ZegoCopyrightedMusicGetSharedConfig sharedConfig = new ZegoCopyrightedMusicGetSharedConfig();
            sharedConfig.songID = songID;
            // When share is true a new resource is requested straight away and the result is
            // marked false, meaning not shared.
            if (share) {
                copyrightedMusic.requestResource(config, type, new IZegoCopyrightedMusicRequestResourceCallback() {
                    @Override
                    public void onRequestResourceCallback(int errorCode, String resourceInfo) {
                        if (callback != null) {
                            MusicResource resource = new MusicResource(resourceInfo, false);
                            callback.onResult(resource, errorCode + "");
                        }
                    }
                });
            } else {
                // type is reassigned above, so it is not effectively final; this copy lets the
                // anonymous callback below capture it.
                ZegoCopyrightedMusicResourceType finalType = type;
                // An existing shared resource is tried first. Error code 0 delivers it marked
                // true; any other code falls back to a normal request with the same config and
                // type. For example, fileType "1" with no shared copy ends in a fresh
                // accompaniment request reported with that request's own code.
                copyrightedMusic.getSharedResource(sharedConfig, type, new IZegoCopyrightedMusicGetSharedResourceCallback() {
                    @Override
                    public void onGetSharedResourceCallback(int errorCode, String resourceInfo) {
                        if (errorCode == 0) {
                            if (callback != null) {
                                MusicResource resource = new MusicResource(resourceInfo, true);
                                callback.onResult(resource, errorCode + "");
                            }
                        } else {
                            copyrightedMusic.requestResource(config, finalType, new IZegoCopyrightedMusicRequestResourceCallback() {
                                @Override
                                public void onRequestResourceCallback(int errorCode, String resourceInfo) {
                                    if (callback != null) {
                                        MusicResource resource = new MusicResource(resourceInfo, false);
                                        callback.onResult(resource, errorCode + "");
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * 下载c文件
     */
    @Override
    public void downKtvSource(String songId, Consumer<String> callback) {
        if (copyrightedMusic != null) {
            // The callback receives only the download error code as a string; progress is reported
            // separately through listener.onWarn from the handler set in initKtvConfig.
            copyrightedMusic.download(songId, new IZegoCopyrightedMusicDownloadCallback() {
                @Override
                public void onDownloadCallback(int errorCode) {
                    if (callback != null) {
                        callback.accept(errorCode + "");
                    }
                }
            });
        }
    }

    /**
     * 预加载c文件
     */
    @Override
    public void prePlayKtvSource(String resFilePath, long startPosition, Consumer<String> callback) {
        // The player is created and aux mixing switched on first, so a freshly created player can
        // load the resource right away.
        initMediaPlayer();
        if (mediaPlayer != null) {
            // While a song is playing or paused the load is skipped and "0" is reported as
            // success, so the current playback is not cut off by a reload.
            if (mediaPlayer.getCurrentState() != null && (mediaPlayer.getCurrentState().value() == ZegoMediaPlayerState.PLAYING.value() || mediaPlayer.getCurrentState().value() == ZegoMediaPlayerState.PAUSING.value())) {
                if (callback != null) {
                    callback.accept("0");
                }
                return;
            }
            // The resource is loaded with playback starting at startPosition, and the callback
            // gets the load error code as a string; actual playback begins only in startPlayKtv.
            mediaPlayer.loadCopyrightedMusicResourceWithPosition(resFilePath, startPosition, new IZegoMediaPlayerLoadResourceCallback() {
                @Override
                public void onLoadResourceCallback(int errorCode) {
                    if (callback != null) {
                        callback.accept(errorCode + "");
                    }
                }
            });
        }
    }

    /**
     * 初始化伴奏
     */
    @Override
    public void initKtvConfig() {
        if (engine != null && copyrightedMusic == null) {
            copyrightedMusic = engine.createCopyrightedMusic();
            // The module is initialised with the invite code as its user ID, the same value used
            // as the publish stream ID.
            ZegoUser user = new ZegoUser(AppParams.getInviteCode());
            ZegoCopyrightedMusicConfig config = new ZegoCopyrightedMusicConfig();
            config.user = user;
            // When init finishes, the flag is set and the integer 116 is posted on the app event
            // bus, whatever error code init returned.
            copyrightedMusic.initCopyrightedMusic(config, new IZegoCopyrightedMusicInitCallback() {
                @Override
                public void onInitCallback(int errorCode) {
                    isKtvInit = true;
                    EventBus.getDefault().post(116);
                }
            });
            // Download progress for each resource is forwarded to listener.onWarn with the
            // resource ID and the progress rate.
            copyrightedMusic.setEventHandler(new IZegoCopyrightedMusicEventHandler() {
                @Override
                public void onDownloadProgressUpdate(ZegoCopyrightedMusic zegoCopyrightedMusic, String resourceID, float progressRate) {
                    if (listener != null) {
                        listener.onWarn(resourceID, progressRate);
                    }
                }
            });
            // Music mode: 128 kbps stereo, soft echo cancellation and noise suppression, and AGC
            // off; setAudioConfig undoes each of these settings.
            ZegoAudioConfig audioConfig = new ZegoAudioConfig();
            audioConfig.bitrate = 128;
            audioConfig.channel = ZegoAudioChannel.STEREO;
            engine.setAudioConfig(audioConfig);
            engine.setAECMode(ZegoAECMode.SOFT);
            engine.setANSMode(ZegoANSMode.SOFT);
            engine.enableAGC(false);
            ZegoEngineConfig engineConfig = new ZegoEngineConfig();
            // The advanced engine option is set globally through the static setter; setAudioConfig
            // sets it back to "false".
            engineConfig.advancedConfig.put("audio_loopback_after_prep", "true");
            ZegoExpressEngine.setEngineConfig(engineConfig);
        }
    }

    @Override
    public boolean isKtvInit() {
        return isKtvInit;
    }

    /**
     * 回复普通方法
     */
    @Override
    public void setAudioConfig() {
        //释放伴奏和播放器
        if (copyrightedMusic != null && engine != null) {
            copyrightedMusic.setEventHandler(null);
            engine.destroyCopyrightedMusic(copyrightedMusic);
            copyrightedMusic = null;
        }
        if (mediaPlayer != null && engine != null) {
            mediaPlayer.stop();
            mediaPlayer.setEventHandler(null);
            engine.destroyMediaPlayer(mediaPlayer);
            mediaPlayer = null;
        }
        if (engine != null) {
            //设置回普通方法
            engine.setAECMode(ZegoAECMode.AGGRESSIVE);
            engine.setANSMode(ZegoANSMode.MEDIUM);
            engine.enableAGC(true);
            ZegoAudioConfig config = new ZegoAudioConfig();
            config.bitrate = 48;
            config.channel = ZegoAudioChannel.MONO;
            engine.setAudioConfig(config);
        }
        // Headphone monitoring and reverb are switched off; preset index 2 maps to no reverb.
        // These steps and the static engine config below also run when no engine exists.
        enableInEarMonitoring(false);
        setAudioEffectPreset(2, 0);
        isKtvInit = false;
        ZegoEngineConfig engineConfig = new ZegoEngineConfig();
        engineConfig.advancedConfig.put("audio_loopback_after_prep", "false");
        ZegoExpressEngine.setEngineConfig(engineConfig);
    }

    @Override
    public synchronized void initMediaPlayer() {
        if (mediaPlayer == null) {
            if (engine != null) {
                mediaPlayer = engine.createMediaPlayer();
            }
        }
        if (mediaPlayer != null) {
            // Aux is switched on at every call, so the player's audio is mixed into the published
            // stream and remote listeners hear the music.
            mediaPlayer.enableAux(true);
        }
    }

    @Override
    public synchronized void startPlayKtv() {
        if (mediaPlayer == null) {
            initMediaPlayer();
        }
        if (mediaPlayer != null) {
            // A 60 ms interval makes the progress callback below report the position about 16
            // times a second, often enough for lyric syncing.
            mediaPlayer.setProgressInterval(60);
            // A new handler replaces the old one on every call; state values go to
            // listener.onPlayerState and positions go to listener.onSize.
            mediaPlayer.setEventHandler(new IZegoMediaPlayerEventHandler() {
                @Override
                public void onMediaPlayerStateUpdate(ZegoMediaPlayer zegoMediaPlayer, ZegoMediaPlayerState zegoMediaPlayerState, int errorCode) {
                    if (listener != null) {
                        listener.onPlayerState(zegoMediaPlayerState.value());
                    }
                }

                @Override
                public void onMediaPlayerPlayingProgress(ZegoMediaPlayer zegoMediaPlayer, long millisecond) {
                    if (listener != null) {
                        listener.onSize(millisecond);
                    }
                }
            });
            // resume continues a paused track; if the player still does not report PLAYING
            // afterwards, as with a freshly loaded resource, start begins playback.
            mediaPlayer.resume();
            if (mediaPlayer.getCurrentState() != null && mediaPlayer.getCurrentState().value() != ZegoMediaPlayerState.PLAYING.value()) {
                mediaPlayer.start();
            }
        }
    }


    @Override
    public boolean isPausing() {
        // Returns false when there is no player or it reports no state.
        return mediaPlayer != null && mediaPlayer.getCurrentState() != null && mediaPlayer.getCurrentState().value() == ZegoMediaPlayerState.PAUSING.value();
    }

    @Override
    public void stopPlayKtv() {
        // The player is stopped and detached from its handler but kept, so the next song can be
        // loaded into the same instance.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.setEventHandler(null);
        }
    }

    @Override
    public void parseKtv() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void resumeKtv() {
        if (mediaPlayer != null) {
            mediaPlayer.resume();
        }
    }

    @Override
    public void selectAudioTrack(boolean isOriginal, boolean isPlayer) {
        if (mediaPlayer != null) {
            // Original vocals use audio track 0 and any other choice uses track 1.
            if (isOriginal) {
                mediaPlayer.setAudioTrackIndex(0);
            } else {
                mediaPlayer.setAudioTrackIndex(1);
            }
        }
    }

    @Override
    public void setMusicVolume(int musicVolume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(musicVolume);
        }
    }

    @Override
    public void setAudioMixingPitch(int pitch) {
        if (mediaPlayer != null) {
            // The pitch is applied through a voice changer on every audio channel of the player,
            // so it changes the music and leaves the microphone unchanged.
            ZegoVoiceChangerParam param = new ZegoVoiceChangerParam();
            param.pitch = pitch;
            mediaPlayer.setVoiceChangerParam(ZegoMediaPlayerAudioChannel.ALL, param);
        }
    }

    @Override
    public void setAudioEffectPreset(int index, int engineType) {
        if (engine != null) {
            // Index 1 gives a large room, 3 popular, 4 rock, 5 recording studio, 6 vocal concert,
            // 7 KTV and 8 soft room; index 2 and any other value give no reverb.
            switch (index) {
                case 4:
                    engine.setReverbPreset(ZegoReverbPreset.ROCK);
                    break;
                case 6:
                    engine.setReverbPreset(ZegoReverbPreset.VOCAL_CONCERT);
                    break;
                case 5:
                    engine.setReverbPreset(ZegoReverbPreset.RECORDING_STUDIO);
                    break;
                case 8:
                    engine.setReverbPreset(ZegoReverbPreset.SOFT_ROOM);
                    break;
                case 7:
                    engine.setReverbPreset(ZegoReverbPreset.KTV);
                    break;
                case 1:
                    engine.setReverbPreset(ZegoReverbPreset.LARGE_ROOM);
                    break;
                case 3:
                    engine.setReverbPreset(ZegoReverbPreset.POPULAR);
                    break;
                case 2:
                    engine.setReverbPreset(ZegoReverbPreset.NONE);
                    break;
                default:
                    engine.setReverbPreset(ZegoReverbPreset.NONE);
                    break;
            }
        }
    }

    @Override
    public void enableInEarMonitoring(boolean enable) {
        if (engine != null) {
            // Enables or disables the engine's headphone monitor, which plays the user's own voice
            // back in their earphones.
            engine.enableHeadphoneMonitor(enable);
        }
    }


    @Override
    public long getAudioMixingDuration() {
        // Both getters return 0 when no player exists and otherwise pass the player's values
        // straight through.
        if (mediaPlayer != null) {
            return mediaPlayer.getTotalDuration();
        }
        return 0;
    }

    @Override
    public long getAudioMixingCurrentPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentProgress();
        }
        return 0;
    }

    @Override
    public String getSdkType() {
        // A fixed tag returned so callers can tell which RTC implementation is active.
        return "2";
    }

    /**
     * Built as a field initializer, so it exists before initializeEngine registers it. Every
     * branch checks listener when the event fires, so events arriving without a listener are
     * dropped.
     */
    private final IZegoEventHandler eventHandler = new IZegoEventHandler() {

        @Override
        public void onRoomStateUpdate(String roomID, ZegoRoomState state, int errorCode, JSONObject extendedData) {
            // With error code 0, CONNECTED maps to onStart and DISCONNECTED to onDisconnect. A
            // non-zero code calls onCancelAt with that code, and 1002055 also calls onNotice(1)
            // first.
            if (errorCode == 0) {
                if (state == ZegoRoomState.CONNECTED) {
                    if (listener != null) {
                        listener.onStart();
                    }
                } else if (state == ZegoRoomState.DISCONNECTED) {
                    if (listener != null) {
                        listener.onDisconnect();
                    }
                }
            } else {
                if (listener != null && errorCode == 1002055) {
                    listener.onNotice(1);
                }
                if (listener != null) {
                    listener.onCancelAt(errorCode);
                }
            }
            // This check runs apart from the error branch above, so a clean disconnect calls
            // onDisconnect and then onRoomDisconnected.
            if (listener != null && state == ZegoRoomState.DISCONNECTED) {
                listener.onRoomDisconnected();
            }
        }


        @Override
        public void onRoomUserUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoUser> userList) {
            // Only additions of exactly one user are reported; the user ID is parsed to an int,
            // giving 0 if not numeric, and batches of several users are ignored.
            if (updateType == ZegoUpdateType.ADD) {
                if (listener != null && userList.size() == 1) {
                    listener.onRetry(StringHelper.parseIntOrZero(userList.get(0).userID));
                }
            }
        }

        @Override
        public void onRoomStreamUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoStream> streamList, JSONObject extendedData) {
            // Added streams are reported, not played; the listener gets onFinishAt and
            // onFinishRange(id, 0) and must call setupRemoteVideo or playingAudioStream itself. A
            // stream ID such as "5678" becomes 5678, and a non-numeric one becomes 0.
            if (updateType == ZegoUpdateType.ADD) {
                for (int i = 0; i < streamList.size(); i++) {
                    if (listener != null) {
                        listener.onFinishAt(StringHelper.parseIntOrZero(streamList.get(i).streamID));
                        listener.onFinishRange(StringHelper.parseIntOrZero(streamList.get(i).streamID), 0);
                    }
                }
            } else {
                // Every update type other than ADD is handled as a removal: playback of each
                // stream is stopped here before the listener is told through onRange(id, 0).
                for (int i = 0; i < streamList.size(); i++) {
                    stopPlayingStream(streamList.get(i).streamID);
                    if (listener != null) {
                        listener.onRange(StringHelper.parseIntOrZero(streamList.get(i).streamID), 0);
                    }
                }
            }
        }

        @Override
        public void onRemoteCameraStateUpdate(String streamID, ZegoRemoteDeviceState state) {
            super.onRemoteCameraStateUpdate(streamID, state);
            // A muted remote camera reports code 1 and an opened one code 2 through onFinishRange;
            // other device states are ignored.
            if (state == ZegoRemoteDeviceState.MUTE) {
                if (listener != null) {
                    listener.onFinishRange(StringHelper.parseIntOrZero(streamID), 1);
                }
            } else if (state == ZegoRemoteDeviceState.OPEN) {
                if (listener != null) {
                    listener.onFinishRange(StringHelper.parseIntOrZero(streamID), 2);
                }
            }
        }

        @Override
        public void onRemoteSoundLevelUpdate(HashMap<String, Float> soundLevels) {
            if (soundLevels != null) {
                // Builds one entry per stream ID key with its level; a null map is passed on as a
                // null list.
                List<SoundLevelInfo> list = new ArrayList<>();
                for (String key : soundLevels.keySet()) {
                    SoundLevelInfo info = new SoundLevelInfo();
                    info.setUserId(key);
                    info.setVolume(soundLevels.get(key));
                    list.add(info);
                }
                if (listener != null) {
                    listener.onList(list);
                }
            } else {
                if (listener != null) {
                    listener.onList(null);
                }
            }
        }

        @Override
        public void onCapturedSoundLevelUpdate(float soundLevel) {
            List<SoundLevelInfo> list = new ArrayList<>();
            SoundLevelInfo info = new SoundLevelInfo();
            // The local microphone level goes through the same onList call under user ID "0",
            // which marks it apart from remote entries.
            info.setUserId("0");
            info.setVolume(soundLevel);
            list.add(info);
            if (listener != null) {
                listener.onList(list);
            }
        }

        @Override
        public void onPublisherStateUpdate(String streamID, ZegoPublisherState state, int errorCode, JSONObject extendedData) {
            super.onPublisherStateUpdate(streamID, state, errorCode, extendedData);
            // Only the NO_PUBLISH state is forwarded, and the stream ID is not passed on.
            if (state == ZegoPublisherState.NO_PUBLISH && listener != null) {
                listener.onCancel();
            }
        }


        @Override
        public void onPlayerStateUpdate(String streamID, ZegoPlayerState state, int errorCode, JSONObject extendedData) {
            super.onPlayerStateUpdate(streamID, state, errorCode, extendedData);
            // Only NO_PLAY is forwarded; onPlayEnded receives no stream ID, so the listener cannot
            // tell which stream stopped.
            if (state == ZegoPlayerState.NO_PLAY && listener != null) {
                listener.onPlayEnded();
            }
        }

        @Override
        public void onPlayerRecvSEI(String streamID, byte[] data) {
            if (listener != null) {
                // Raw SEI bytes from sendStreamMessage on the remote side are passed on with the
                // parsed stream ID and 0.
                listener.onData(StringHelper.parseIntOrZero(streamID), 0, data);
            }
        }

        @Override
        public void onAudioRouteChange(ZegoAudioRoute audioRoute) {
            if (listener != null) {
                // Bluetooth maps to 3 and wired headphones to 2; every other route, such as
                // speaker or earpiece, maps to 1.
                if (audioRoute == ZegoAudioRoute.BLUETOOTH) {
                    listener.onProgress(3);
                } else if (audioRoute == ZegoAudioRoute.HEADPHONE) {
                    listener.onProgress(2);
                } else {
                    listener.onProgress(1);
                }
            }
        }
    };


}
