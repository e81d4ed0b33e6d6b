/*
 * A serializable security point with an Integer value that must report whether it works offline.
 */
package com.brivitra.util;

import java.io.Serializable;

public interface SecurityPoint extends OfflineCapable, Serializable
{
    Integer getValue();

    @Override
    boolean isOfflineCapable();
}
