/*
 * Runs fused location updates only while tracking is enabled, the view is visible and location is
 * permitted, and reports every change to an AdminInfoView tooltip. Callers set the three
 * conditions with setConditions and then call start, which requests updates every 5 seconds and
 * keeps a copy of the latest fix. stop removes the updates and forgets the fix. A non-null client
 * and callback pair marks an active session.
 */
package com.brivitra.clinical.admininfo;

import android.content.Context;
import android.location.Location;

import com.brivitra.clinical.admininfo.view.AdminInfoView;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

/**
 * Class responsible for tracking the user's location based off the fused location provider
 */

class LocationTracker {

    private FusedLocationProviderClient locationClient;
    private LocationCallback locationCallback;
    private Location lastLocation;
    /**
     * These gate flags are set only by setConditions and begin false, so start does nothing until
     * setConditions has been called.
     */
    private boolean enabled;
    private boolean visible;
    private boolean permitted;
    private AdminInfoView listener;

    LocationTracker(AdminInfoView listener) {
        this.listener = listener;
    }

    private void notifyListener() {
        this.listener.updateTooltipState(getLastLocation() != null, this.permitted, this.enabled, this.visible);
    }

    public void stop() {
        // Tears down only an active session, so calling stop twice or before start does nothing.
        if (this.isActive()) {
            this.locationClient.removeLocationUpdates(this.locationCallback);
            this.locationClient = null;
            this.locationCallback = null;
            this.lastLocation = null;
            if (this.listener != null) {
                this.notifyListener();
            }
        }
    }

    void start(Context context) {
        // setConditions neither starts nor stops updates, so a caller that changes the conditions
        // must call start or stop again.
        if (!this.isActive() && this.enabled && this.visible && this.permitted) {
            this.locationClient = LocationServices.getFusedLocationProviderClient(context);
            LocationRequest request = new LocationRequest();
            request.setInterval(5000L);
            request.setFastestInterval(5000L);
            request.setPriority(100);
            this.locationCallback = new LocationCallback() {
                @Override
                public void onLocationAvailability(LocationAvailability locationAvailability) {
                    // When location becomes unavailable, the stale fix is dropped so the tooltip
                    // stops reporting a location.
                    if (!locationAvailability.isLocationAvailable()) {
                        LocationTracker.this.lastLocation = null;
                        LocationTracker.this.notifyListener();
                    }

                }

                @Override
                public void onLocationResult(LocationResult locationResult) {
                    if (locationResult == null) {
                        LocationTracker.this.lastLocation = null;
                        LocationTracker.this.notifyListener();
                    } else {
                        Location location = locationResult.getLastLocation();
                        if (location == null) {
                            LocationTracker.this.lastLocation = null;
                            LocationTracker.this.notifyListener();
                        } else {
                            // Keeps a copy rather than the provider's own Location object.
                            LocationTracker.this.lastLocation = new Location(location);
                            LocationTracker.this.notifyListener();
                        }
                    }
                }
            };
            this.locationClient.requestLocationUpdates(request, this.locationCallback, null);
            // Notifies at once, so the tooltip reflects the started state before the first fix
            // arrives, with no location yet.
            this.notifyListener();
        }
    }

    Location getLastLocation() {
        return this.lastLocation;
    }

    public boolean isActive() {
        return this.locationClient != null && this.locationCallback != null;
    }

    void setConditions(boolean enabled, boolean visible, boolean permitted) {
        this.enabled = enabled;
        this.visible = visible;
        this.permitted = permitted;
        this.notifyListener();
    }
}
