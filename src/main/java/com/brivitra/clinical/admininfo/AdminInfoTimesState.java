/*
 * Enumerates seven admin info time states; the shown code declares only the constants, with no
 * attached data or behavior.
 */
package com.brivitra.clinical.admininfo;

public enum AdminInfoTimesState
{
    OnlyTransitStartPopulated,

    TransitTimesPopulated,

    NoTimesPopulated,

    AnyVisitTimesNoTransitTimesPopulated,

    TrackingAnotherEntry,

    ReadOnly,

    Undefined
}
