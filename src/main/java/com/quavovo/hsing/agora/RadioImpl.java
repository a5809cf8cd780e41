/*
 * Sends each audio-channel call to one of two singleton back ends, AgoraImpl when mode is 0 and
 * QttImpl when mode is 1, as set by setProvider. Every method reads mode at call time, so changing
 * the provider between calls sends later calls to the other back end while state set up in the
 * first stays there. releaseReverb, applyConfig, setHeadset and initReverb act only in mode 0 and
 * do nothing in mode 1.
 */
package com.quavovo.hsing.agora;

public class RadioImpl {

    /**
     * Created lazily by getInstance and shared by all callers.
     */
    private static RadioImpl instance;
    private int mode = 0; //0-agora,1-qtt

    public static RadioImpl getInstance() {
        if (instance == null) {
            synchronized (RadioImpl.class) {
                if (instance == null) {
                    instance = new RadioImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Set the provider before this call, since only the selected back end receives the listener.
     */
    public void setEventListener(AgoraImpl.AgoraImplEvent listener) {
        if (mode == 0) {
            AgoraImpl.getInstance().start2(listener);
        } else {
            QttImpl.getInstance().setEventListener(listener);
        }
    }

    /**
     * Only the exact string "qtt" selects mode 1; null or any other value, including a different
     * letter case, selects 0.
     */
    public void setProvider(String provider) {
        mode = "qtt".equals(provider) ? 1 : 0;

    }

    public void leave() {
        if (mode == 0) {
            AgoraImpl.getInstance().stop();
        } else {
            QttImpl.getInstance().leave();
        }
    }

    public void setSuspended(boolean suspended) {
        if (mode == 0) {
            AgoraImpl.getInstance().setPaused(suspended);
        } else {
            QttImpl.getInstance().setSuspended(suspended);
        }
    }

    public void setEventFlag(boolean isActive) {
        if (mode == 0) {
            AgoraImpl.getInstance().notifyMuteChanged(isActive);
        } else {
            QttImpl.getInstance().setEventFlag(isActive);
        }
    }

    public void flushBuffers() {
        if (mode == 0) {
            AgoraImpl.getInstance().releaseBuffer();
        } else {
            QttImpl.getInstance().flushBuffers();
        }
    }

    public void releaseReverb() {
        if (mode == 0) {
            AgoraImpl.getInstance().releaseReverb();
        }
    }

    /**
     * Returns the mode set by setProvider, 0 until it is first called.
     */
    public int getProvider() {
        return mode;
    }

    public void setRole(int role) {
        if (mode == 0) {
            AgoraImpl.getInstance().setClientRole(role);
        } else {
            QttImpl.getInstance().setRole(role);
        }
    }

    public void destroy() {
        if (mode == 0) {
            AgoraImpl.getInstance().destroy();
        } else {
            QttImpl.getInstance().destroy();
        }
    }

    public void setLocalMute(boolean flag) {
        if (mode == 0) {
            AgoraImpl.getInstance().setMicMuted(flag);
        } else {
            QttImpl.getInstance().setLocalMute(flag);
        }
    }

    public void prepareNewSong() {
        if (mode == 0) {
            AgoraImpl.getInstance().newSongPrepare();
        } else {
            QttImpl.getInstance().prepareNewSong();
        }
    }

    public void resetBuffers() {
        if (mode == 0) {
            AgoraImpl.getInstance().release();
        } else {
            QttImpl.getInstance().resetBuffers();
        }
    }

    public void setMuted(boolean muted) {
        if (mode == 0) {
            AgoraImpl.getInstance().setVoiceMuted(muted);
        } else {
            QttImpl.getInstance().setMuted(muted);
        }
    }

    public void join(String token, String channelName, boolean isAnchor) {
        if (mode == 0) {
            AgoraImpl.getInstance().join(token, channelName, isAnchor);
        } else {
            QttImpl.getInstance().join(token, channelName, isAnchor);
        }
    }

    public boolean muteRemote(boolean flag) {
        if (mode == 0) {
            return AgoraImpl.getInstance().muteRemoteAudio(flag);
        } else {
            return QttImpl.getInstance().muteRemote(flag);
        }
    }

    public void applyConfig(String joinId) {
        if (mode == 0) {
            AgoraImpl.getInstance().renewToken(joinId);
        }
    }

    /**
     * Arguments are passed on in the same order. In mode 1, QttImpl applies its volume to the
     * first pair and mixes it at gain 1 with the second pair.
     */
    public boolean pushData(byte[] accompBuffer, int accompBufferSize, byte[] voiceBuffer, int voiceBufferSize) {
        if (mode == 0) {
            return AgoraImpl.getInstance().pushData(accompBuffer, accompBufferSize, voiceBuffer, voiceBufferSize);
        } else {
            return QttImpl.getInstance().pushData(accompBuffer, accompBufferSize, voiceBuffer, voiceBufferSize);
        }
    }

    public void setPlayCallback(AgoraPlayCallback callback) {
        if (mode == 0) {
            AgoraImpl.getInstance().setPlayCallback(callback);
        } else {
            QttImpl.getInstance().setPlayCallback(callback);
        }
    }

    public void setVolume(float v, float mixVolume) {
        if (mode == 0) {
            AgoraImpl.getInstance().setVolume(v, mixVolume);
        } else {
            QttImpl.getInstance().setVolume(v, mixVolume);
        }
    }

    /**
     * Any value of 1 or more is passed to AgoraImpl as true, and 0 or a negative value as false.
     */
    public void setHeadset(int value) {
        if (mode == 0) {
            AgoraImpl.getInstance().setHeadsetState(value >= 1);
        }
    }

    public void initReverb(int reverb, int time, int rate) {
        if (mode == 0) {
            AgoraImpl.getInstance().initReverb(reverb, time, rate);
        }
    }
}
