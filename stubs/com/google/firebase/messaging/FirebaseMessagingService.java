// Stand-in for Firebase's FirebaseMessagingService: a service that is handed push messages and new
// registration tokens. No push service reaches this machine; nothing is delivered unless a caller
// hands a message to onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
