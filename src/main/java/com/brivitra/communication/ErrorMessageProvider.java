/*
 * Supplies localized and internal text for each ErrorCode to CommandError when passed in.
 */
package com.brivitra.communication;

import java.util.Locale;

public interface ErrorMessageProvider
{
    String getLocalizedMessage(ErrorCode errorCode);

    String getInternalMessage(ErrorCode errorCode);

	public void setLocale2(Locale locale);
}
