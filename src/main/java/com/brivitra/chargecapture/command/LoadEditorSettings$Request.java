package com.brivitra.chargecapture.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * This request has no fields, so the settings it loads do not vary by patient.
 */
@RecordClass(name = "Epic.Mobile.ChargeCapture.LoadEditorSettings.Request")
public final class LoadEditorSettings$Request implements Serializable {}
