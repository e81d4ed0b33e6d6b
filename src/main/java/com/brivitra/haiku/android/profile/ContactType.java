/*
 * Lists six kinds of contact entry, in declaration order.
 */
package com.brivitra.haiku.android.profile;

public enum ContactType {
    Phone,
    Pager,
    Fax,
    Email,
    Address,
    FDI
}
