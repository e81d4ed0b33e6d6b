/*
 * Maps the integer status codes in opened-activity events to a message string resource and a
 * Snackbar duration. The codes are looked up through a static map, which is filled from values()
 * when the class loads. fromValue returns null for any code not listed.
 */
package com.brivitra.haiku.android.jumpToHyperspace;

import android.content.Context;

import com.brivitra.haiku.android.StringIds;
import com.brivitra.util.ValueHolder;

import java.util.HashMap;
import java.util.Map;

public enum HyperspaceResult implements ValueHolder<Integer> {
  /**
   * Durations 0 and -2 match Snackbar's LENGTH_LONG and LENGTH_INDEFINITE, so Failed and
   * ActivityNotSupported stay until dismissed.
   */
  ActiveSessionSuccess(0, StringIds.j2hActivityOpened, 0), FromLoginSuccess(1, StringIds.j2hActivityOpened, 0), Failed(2, StringIds.j2hActivityFailed, -2), ActivityNotSupported(3, StringIds.j2hActivityNotSupported, -2), ActiveSessionSuccessInProgress(4, StringIds.j2hActivityInProgress, 0);

  private static final Map<Integer, HyperspaceResult> MAP = new HashMap<Integer, HyperspaceResult>();
  private final int _value, _messageResID, _duration;

  static
  {
    for (HyperspaceResult r : values())
      MAP.put(r._value, r);
  }

  private HyperspaceResult(int value, int messageResID, int duration)
  {
    _value = value;
    _messageResID = messageResID;
    _duration = duration;
  }

  public static HyperspaceResult fromValue(int value)
  {
    return MAP.get(value);
  }
  
  public int getStatusDuration (){ return _duration; }

  public String getStatusMessage(Context context) {
    return context.getString(_messageResID);
  }

  @Override
  public Integer getValue()
  {
    return _value;
  }
}
