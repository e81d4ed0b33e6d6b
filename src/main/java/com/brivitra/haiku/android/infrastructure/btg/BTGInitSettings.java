package com.brivitra.haiku.android.infrastructure.btg;

import com.brivitra.android.EpicContextual;
import com.brivitra.communication.ContextType;
import com.brivitra.communication.SharedObject;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.BTGSettingsEntity;

/**
 * Caches the Break The Glass (BTG) settings per context.
 */
@Deprecated
public class BTGInitSettings extends SharedObject
{

  private BTGSettingsEntity _btgSettings;

  /**
   * @return null or a non-null reference cached in the context
   */
  private BTGSettingsEntity getBTGSettings()
  {
    return _btgSettings;
  }

  private void setBTGSettings(BTGSettingsEntity value)
  {
    _btgSettings = value;
  }

  public boolean hasBTGSettings()
  {
    return _btgSettings != null;
  }

  @Override
  public ContextType getBoundContextType()
  {
    return ContextType.ROOT;
  }

  /**
   * Stores {@code btgSettings} in the cache of the current context if it
   * has none yet.
   *
   * @return either the same reference as {@code btgSettings} or a reference
   * that is already cached within the current context
   */
  public static BTGSettingsEntity updateCachedBTGSettings(EpicContextual contextual, BTGSettingsEntity btgSettings)
  {
    // The first non-null value stored wins. Later calls ignore their argument and return the
    // cached reference. Passing null leaves the cache empty, so a later call can still fill it.
    BTGInitSettings btgInit = contextual.getEpicContext().sharedObject(BTGInitSettings.class);
    if (!btgInit.hasBTGSettings())
    {
      btgInit.setBTGSettings(btgSettings);
    }
    return btgInit.getBTGSettings();
  }

}
