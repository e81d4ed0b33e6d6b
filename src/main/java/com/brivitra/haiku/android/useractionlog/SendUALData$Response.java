package com.brivitra.haiku.android.useractionlog;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Empty record; ActivityTracker ignores this response.
 */
@RecordClass(name = "Epic.Mobile.UAL.SendUALData.Response")
public final class SendUALData$Response implements Serializable {
}
