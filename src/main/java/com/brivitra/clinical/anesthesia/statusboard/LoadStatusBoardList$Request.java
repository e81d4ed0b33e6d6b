package com.brivitra.clinical.anesthesia.statusboard;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Has no fields, so the request is identified only by its record name.
 */
@RecordClass(name = "Epic.Mobile.Anesthesia.LoadStatusBoardList.Request")
public final class LoadStatusBoardList$Request implements Serializable {
}
