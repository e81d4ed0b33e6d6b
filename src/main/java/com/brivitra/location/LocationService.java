/*
 * Collects GPS fixes for the shared LocationTracker. A "start" Intent makes the service a
 * foreground service on Android O and later, checks fine-location permission and requests
 * high-accuracy fused updates, while "stop" undoes this. Each delivered batch hands its latest fix
 * to the tracker, which decides what to keep. Removing the app's task ends tracking and logs out
 * unless the application flags a restart in progress.
 */
package com.brivitra.location;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

public class LocationService extends Service {
    private final LocationTracker tracker = LocationTracker.getInstance();
    private com.google.android.gms.location.FusedLocationProviderClient locationClient;

    /**
     * Receives fix batches from the fused provider and forwards only the batch's latest non-null
     * location; filtering and spacing happen in the tracker.
     */
    private final com.google.android.gms.location.LocationCallback locationCallback = new com.google.android.gms.location.LocationCallback() {
        @Override
        public void onLocationResult(final LocationResult locationResult) {
            final Location location = locationResult.getLastLocation();
            if (location != null) {
                tracker.onLocation(location);
            }
        }
    };

    /**
     * Asks for a fix every 1000 ms at high-accuracy priority; the tracker later spaces recorded
     * points 5 or 30 seconds apart, so many delivered fixes are not recorded.
     */
    private LocationRequest createLocationRequest() {
        final LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(LocationConstants.updateIntervalMillis);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return locationRequest;
    }

    private void handleCommand(final Intent intent) {
        switch (intent.getAction()) {
            case "start":
                startTracking();
                break;
            case "stop":
                stopTracking();
                break;
            default:
                this.stopSelf();
        }
    }

    private void startTracking() {
        // The tracker starts this service with startForegroundService on O and later, so a
        // notification must be posted here; the channel id "1" here and in the builder must match.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create notification channel
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel("1", "Collecting location coordinates", NotificationManager.IMPORTANCE_DEFAULT));

            // Notification tells user you are collecting location data - GPS coordinates as they navigate
            final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, getPackageManager().getLaunchIntentForPackage(getPackageName()).setPackage(null).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED), PendingIntent.FLAG_IMMUTABLE);
            // Tapping the notification opens the app's launcher activity in a new or reset task,
            // and the tap also dismisses it.
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "1");
            builder.setSmallIcon(LocationIconIds.locationNotificationIcon)
                    .setColor(Color.RED)
                    .setContentTitle(getResources().getString(LocationStringIds.trackingTitle))
                    .setContentText(getResources().getString(LocationStringIds.trackingText))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);

            startForeground(1, builder.build());
        }

        // Without fine location permission no updates are requested and the service leaves the
        // foreground and stops.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            stopTracking();
            return;
        }

        locationClient = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(this);
        final LocationRequest request = createLocationRequest();
        locationClient.requestLocationUpdates(request, locationCallback, null);
    }

    /**
     * Leaves the foreground, removing the notification, asks the service to stop and unregisters
     * the callback if updates were ever requested; a denied permission also ends here, when the
     * client may still be null.
     */
    private void stopTracking() {
        stopForeground(true);
        stopSelf();
        if (locationClient != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * A null Intent, as on a sticky restart, is ignored; either way START_STICKY asks the system
     * to recreate the service after it is killed.
     */
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (intent != null) {
            handleCommand(intent);
            return Service.START_STICKY;
        }

        return Service.START_STICKY;
    }

    @Override
    public void onTaskRemoved(final Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        // Unless a restart is in progress, removing the task stops updates, clears tracker state
        // and logs out; the flag is then cleared so it covers one removal only.
        if (!((HaikuApplication) this.getApplicationContext()).isRestarting()) {
            stopTracking();
            tracker.reset();
            ((HaikuApplication) this.getApplicationContext()).logout();
        }

        ((HaikuApplication) this.getApplicationContext()).setRestarting(false);
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }
}
