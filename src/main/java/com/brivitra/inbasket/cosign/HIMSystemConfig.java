/*
 * Keeps the department-bound decline settings for HIM deficiency messages. The transport layer
 * delivers the decline reasons and the reason/comment requirement as delimited strings. The two
 * transport setters parse these into a list of categories and two integer flags. Callers then read
 * the parsed values or use the isReasonRequired and isCommentRequired checks.
 */
package com.brivitra.inbasket.cosign;

import android.util.Log;

import app.command.TransportProperty;
import app.command.TransportService;

import com.brivitra.communication.ContextType;
import com.brivitra.communication.SharedObject;
import com.brivitra.core.GenericCategory;
import com.brivitra.util.DateSerialUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class represents the system configuration for HIM Deficiency messages.
 */
@TransportService
public final class HIMSystemConfig extends SharedObject implements Serializable {

  private int _declineCommentReq;
  private int _declineReasonReq;
  private ArrayList<GenericCategory> _declineReasons;
  private boolean _isSettingsLoaded;

  private static final String DECLINE_REASONS = "declineRsn";
  private static final String DECLINE_REASON_COMMENT_REQUIRED = "declineRsnCmtReqd";
  
  public HIMSystemConfig(){
    // Starts with an empty list so parsed reasons can be appended straight away.
    _declineReasons = new ArrayList<GenericCategory>();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ContextType getBoundContextType() {
    return ContextType.DEPARTMENT;
  }

  @TransportProperty(transportName = DECLINE_REASONS)
  public void setDeficiencyStatus(String receivedReasons){
    String[] listItems = receivedReasons.split("\\^");
    for (String s: listItems) {
      try{ // each entry is formatted as id.code|text
        String id = (s.substring(0, s.indexOf(".")));
        String code = s.substring(s.indexOf(".") + 1, s.indexOf("|"));   
        String text = s.substring(s.indexOf("|") + 1);          
        _declineReasons.add(new GenericCategory(id, code, text));
      }catch(NumberFormatException | StringIndexOutOfBoundsException parseFailed){
        Log.e("PARSE ERROR", s);
      }
    }
  }
  @TransportProperty(transportName = DECLINE_REASON_COMMENT_REQUIRED)
  public void setDeclineReasonCommentReqd(String reasonCommentReqd) {
    // Expects reason|comment: "1|0" sets the reason flag to 1 and the comment flag to 0. Text with
    // no bar, or "1|" (whose trailing empty part split drops), leaves both flags unchanged.
    String[] listItems = reasonCommentReqd.split("\\|");
    if(listItems.length > 1){
      // Each part is parsed with 0 passed as the fallback value.
      _declineReasonReq = (DateSerialUtil.parseInt(listItems[0], 0));
      _declineCommentReq = (DateSerialUtil.parseInt(listItems[1], 0));
    }
  }

  public boolean isSettingsLoaded() {
    return _isSettingsLoaded;
  }
  
  public void setSettingsLoaded(boolean isSettingsLoaded){
    _isSettingsLoaded = isSettingsLoaded;
  }

  public ArrayList<GenericCategory> getDeclineReasons() {
    return _declineReasons;
  }


  public void setDeclineReasons(ArrayList<GenericCategory> declineReasons) {
    this._declineReasons = declineReasons;
  }


  public int getDeclineCommentReq() {
    return _declineCommentReq;
  }


  public void setDeclineCommentReq(int declineCommentReq) {
    this._declineCommentReq = declineCommentReq;
  }


  public int getDeclineReasonReq() {
    return _declineReasonReq;
  }


  public void setDeclineReasonReq(int declineReasonReq) {
    this._declineReasonReq = declineReasonReq;
  }
  /**
   * Only the value 1 counts as required; 0 or 2 both read as not required.
   */
  public boolean isReasonRequired() {
    return _declineReasonReq == 1;
  }
  public boolean isCommentRequired() {
    return _declineCommentReq == 1;
  }
}
