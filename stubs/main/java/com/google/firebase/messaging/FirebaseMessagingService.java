// Stand-in for FCM's FirebaseMessagingService: a plain Service with the two callbacks; the real SDK
// talks to its maker's servers. Nothing delivers pushes by itself: call onMessageReceived (or
// onNewToken) on the service to simulate one.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public FirebaseMessagingService() {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
