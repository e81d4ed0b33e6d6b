/*
 * Holds a default user ID and name for administration fields, both starting as empty strings. The
 * setters call Kotlin's Intrinsics.checkNotNullParameter, which throws on null, so values set
 * through them are never null.
 */
package com.brivitra.clinical.model.mar;

import app.command.TransportService;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

@TransportService(transportName = "MARAdminFieldDefaults")
public final class AdminFieldDefaults implements Serializable
{
    private String userID = "";
    private String userName = "";

    public final String getUserID()
    {
        return this.userID;
    }

    public final String getUserName()
    {
        return this.userName;
    }

    public final void setUserID(final String userID)
    {
        Intrinsics.checkNotNullParameter(userID, "<set-?>");
        this.userID = userID;
    }

    public final void setUserName(final String userName)
    {
        Intrinsics.checkNotNullParameter(userName, "<set-?>");
        this.userName = userName;
    }
}
