/*
 * Orders alerts so that those which prevent signing come first, then breaks ties within each group
 * by item ID, server order, alert type, title and body, and last by hash code. compare makes the
 * sign-blocking split and hands every other case to compareByFields.
 */
package com.brivitra.clinical.orders.composer;

import com.brivitra.clinical.orders.model.Alert;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Compares {@link Alert} objects for ordering.
 * Alerts that prevent signing come first.
 */
public final class AlertOrderComparator implements Comparator<Alert>, Serializable {

    private int compareByFields(Alert a, Alert b) {
        // Equal alerts return 0 up front, so they never reach the hash-code fallback below.
        if (a.hashCode() == b.hashCode() && a.equals(b)) {
            return 0;
        }

        if (a.getItemId() != b.getItemId()) {
            return ((Integer) a.getItemId()).compareTo(b.getItemId());
        }

        // Order by server alert order.
        if (a.getServerOrder() != b.getServerOrder()) {
            return ((Integer) a.getServerOrder()).compareTo(b.getServerOrder());
        }

        if (a.getAlertType() != b.getAlertType()) {
            return ((Integer) a.getAlertType()).compareTo(b.getAlertType());
        }

        if (!a.getTitle().equals(b.getTitle())) {
            return a.getTitle().compareTo(b.getTitle());
        }

        if (!a.getBody().equals(b.getBody())) {
            return a.getBody().compareTo(b.getBody());
        }

        // Fallback: use hashcodes.
        if (a.hashCode() == b.hashCode()) {
            // Reached only when two unequal alerts match on every field and also share a hash
            // code; sorting then stops with this exception instead of picking an arbitrary order.
            throw new IllegalArgumentException("Unknown ordering of alerts: requires ordering characteristic");
        }

        return ((Integer) a.hashCode()).compareTo(b.hashCode());
    }

    @Override
    public int compare(Alert a, Alert b) {
        if (a.getPreventsSign() == b.getPreventsSign()) {
            return compareByFields(a, b);
        }

        return a.getPreventsSign() ? -1 : 1;
    }
}
