/*
 * Names the two result sections, whose declaration order sets their order in the result TreeMaps.
 */
package com.brivitra.chargecapture.procedures;

public enum SearchResultGroup {
    PreferenceList,
    Database
}
