package com.brivitra.haiku.android.jumpToHyperspace.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Reply record. By default it has no message and login is not needed.
 */
@RecordClass(name="Epic.Mobile.J2H.OpenHyperspaceActivity.Response")
public final class OpenHyperspaceActivity$Response implements Serializable
{
  private String _message = null;
  /**
   * The fragment uses this to show an error as a Snackbar (true) or a Toast (false).
   */
  private boolean _isHSLoginNeeded = false;

  public String getMessage()
  {
    return _message;
  }

  public boolean isHSLoginNeeded()
  {
    return _isHSLoginNeeded;
  }

  public void setIsHSLoginNeeded(boolean isNeeded)
  {
    _isHSLoginNeeded = isNeeded;
  }

  public void setMessage(String validationMessage)
  {
    _message = validationMessage;
  }
}
