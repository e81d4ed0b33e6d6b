/*
 * Plain enumeration of four request states, with no codes attached.
 */
package com.brivitra.haiku.android.clinicalreview.model;

public enum RequestStatus {
    NotStarted, InProgress, Success, Error
}
