/*
 * Lists the actions a break-the-glass prompt can be for. Each action holds a string resource id,
 * and getText turns that id into display text through the given Context.
 */
package com.brivitra.haiku.android.infrastructure.btg;

import android.content.Context;

import com.brivitra.haiku.android.StringIds;

import java.io.Serializable;

public enum BTGAction implements Serializable
{

  OpenChart(StringIds.btgActionOpenChart),

  ViewMessage(StringIds.btgActionViewMessage),

  ModifyChart(StringIds.btgActionModifyChart);

  private final int _value;

  BTGAction(int value)
  {
    _value = value;
  }

  public String getText(Context context)
  {
    return context.getString(_value);
  }

}
