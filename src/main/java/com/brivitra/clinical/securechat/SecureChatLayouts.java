/*
 * Names the message_send_view layout id from the haiku R class.
 */
package com.brivitra.clinical.securechat;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (layout).
 */
public final class SecureChatLayouts
{
    public static final int messageSendView = R.layout.message_send_view;
}
