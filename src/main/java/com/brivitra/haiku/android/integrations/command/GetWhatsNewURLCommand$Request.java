package com.brivitra.haiku.android.integrations.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * An empty record; this request sends no parameters.
 */
@RecordClass(name = "Epic.Mobile.EpicEarth.GetWhatsNewURL.Request")
public final class GetWhatsNewURLCommand$Request implements Serializable {}
