/*
 * Two account kinds, User and Patient, used as page roles and access levels.
 */
package com.brivitra.haiku.android.infrastructure.navigation;

public enum AccountType {
    User,
    Patient
}
