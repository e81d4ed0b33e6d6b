/*
 * Two states of a charge: still pending, or already filed.
 */
package com.brivitra.chargecapture.model;

public enum ChargeStatus {
    Pending, Filed;
}
