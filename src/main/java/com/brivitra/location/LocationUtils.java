/*
 * Converts Android fixes into upload entities and measures a fix's age; the tracker uses both to
 * record points and reject stale fixes.
 */
package com.brivitra.location;

import android.location.Location;
import android.os.SystemClock;

import com.brivitra.haiku.resources.Location.LocationEntity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;

public class LocationUtils {
    public static LocationEntity toEntity(final Location location) {
        final DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.US);
        // US symbols keep '.' as the separator under any locale, and at most six fraction digits
        // remain: 37.4219983 becomes "37.421998", -122.084 stays "-122.084".
        final DecimalFormat format = new DecimalFormat("###.######", decimalFormatSymbols);

        final BigDecimal latitude = BigDecimal.valueOf(location.getLatitude());
        final BigDecimal longitude = BigDecimal.valueOf(location.getLongitude());

        final LocationEntity entity = new LocationEntity();


        entity.latitude = format.format(latitude);
        entity.longitude = format.format(longitude);
        entity.instant = new Date(location.getTime());

        if (location.hasAccuracy()) {
            entity.accuracy = format.format(location.getAccuracy());
        }

        return entity;
    }

    public static long ageMillis(final Location location) {
        // Both values come from elapsed realtime, so clock changes don't matter: now 120,000 ms
        // and fix 95,000 ms give 25,000, over the tracker's limit.
        final long now = SystemClock.elapsedRealtimeNanos() / 1000000;

        final long elapsed = location.getElapsedRealtimeNanos() / 1000000;
        return (now - elapsed);
    }
}
