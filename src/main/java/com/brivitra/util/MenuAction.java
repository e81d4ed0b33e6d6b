/*
 * A serializable menu action that must report whether it works offline.
 */
package com.brivitra.util;

import java.io.Serializable;

public interface MenuAction extends OfflineCapable, Serializable
{
    @Override
    boolean isOfflineCapable();
}
