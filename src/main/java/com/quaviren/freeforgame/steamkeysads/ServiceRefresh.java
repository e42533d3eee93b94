package com.quaviren.freeforgame.steamkeysads;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Waits INTERVAL after each start, then invites the user to the next task with one notification
 * that opens MainActivity. Stopping it cancels the wait.
 */
public class ServiceRefresh extends Service {

    static final long INTERVAL = 3 * 60 * 60 * 1000L;
    static final String CHANNEL = "tasks";

    final Handler handler = new Handler(Looper.getMainLooper());
    final Runnable notifier = new Runnable() {
        @Override
        public void run() {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Задания", NotificationManager.IMPORTANCE_DEFAULT));
            PendingIntent open = PendingIntent.getActivity(ServiceRefresh.this, 0,
                    new Intent(ServiceRefresh.this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
            Notification notification = new Notification.Builder(ServiceRefresh.this, CHANNEL)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText("Новое задание ждет вас, выполните его и получите стим ключ!")
                    .setContentIntent(open)
                    .setAutoCancel(true)
                    .build();
            manager.notify(1, notification);
            stopSelf();
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(notifier);
        handler.postDelayed(notifier, INTERVAL);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(notifier);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
