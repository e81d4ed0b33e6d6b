/*
 * Common view of an application context with its connection and settings; getParentEpicContextual
 * names the next fallback, and EpicApplication returns null there as the last one.
 */
package com.brivitra.android;

import com.brivitra.communication.Connection;
import com.brivitra.communication.EpicSettings;

/**
 * Interface specifying access to the application context,
 * connection and settings.
 */
public interface EpicContextual {

    public EpicApplicationContext getEpicApplicationContext();

    void setApplicationContext(EpicApplicationContext context);

    public EpicSettings getEpicContext();

    public EpicContextual getParentEpicContextual();

    public Connection getEpicConnection();

    public EpicSettings getEpicSettings();

}
