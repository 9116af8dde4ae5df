/*
 * Keeps the app running as a started foreground service. Each start command posts an ongoing
 * notification and promotes the service to the foreground, and START_STICKY asks the system to
 * recreate the service if it is killed. Binding is not supported, and on destroy any receiver held
 * in the two fields is unregistered before the superclass runs.
 */
package com.zaldefen.zanjanfood.PreparingOffers;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.zaldefen.zanjanfood.R;

public class ForegroundNotificationService extends Service {
    BroadcastReceiver firstReceiver;
    private BroadcastReceiver secondReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    private void showForegroundNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle("اپ نمونه");
        builder.setTicker("اپ نمونه");
        builder.setContentText("در حال اجرا");
        builder.setSmallIcon(R.drawable.ic_camera);
        builder.setContentIntent(null);
        builder.setOngoing(true);
        // Each start reuses the same notification id, so repeated start commands update the one
        // notification instead of adding another.
        startForeground(9999, builder.build());
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showForegroundNotification();
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        if (firstReceiver != null)
            unregisterReceiver(firstReceiver);
        if (secondReceiver != null)
            unregisterReceiver(secondReceiver);
        super.onDestroy();
    }
}
