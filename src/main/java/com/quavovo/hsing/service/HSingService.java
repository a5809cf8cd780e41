package com.quavovo.hsing.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.IHeadsetAndMicChangeEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's background service: it keeps the listeners that follow headset and microphone changes.
 */
public class HSingService extends Service {
    private final List<IHeadsetAndMicChangeEvent> headsetAndMicListeners = new ArrayList<>();

    /** Told when a phone call starts or ends, so a room can pause its audio. */
    public interface PhoneStateCallback {
        void onPhoneCallMuteChanged(boolean mute);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HSingApplication.getInstance().setService(this);
    }

    @Override
    public void onDestroy() {
        HSingApplication.getInstance().setService(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void addHeadsetAndMicListener(IHeadsetAndMicChangeEvent listener) {
        if (!headsetAndMicListeners.contains(listener)) {
            headsetAndMicListeners.add(listener);
        }
    }

    public void removeHeadsetAndMicListener(IHeadsetAndMicChangeEvent listener) {
        headsetAndMicListeners.remove(listener);
    }
}
