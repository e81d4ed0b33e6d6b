package com.brivitra.clinical.controls.testingutility.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Request for all locale info.
 */
@RecordClass(name = "Epic.Mobile.I18N.GetAllLocaleInfo.Request")
public final class GetAllLocaleInfo$Request implements Serializable {
}
