package com.brivitra.chargecapture.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * This record has no fields, so a reply carries no data.
 */
@RecordClass(name = "Epic.Mobile.ChargeCapture.DeleteCharge.Response")
public final class DeleteCharge$Response implements Serializable {}
