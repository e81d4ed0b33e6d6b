/*
 * Collects menu resource identifiers for secure chat.
 */
package com.brivitra.clinical.securechat;

import com.brivitra.haiku.android.R;

public final class MenuIds {
    /**
     * These three are literal integer constants.
     */
    public static final int menuOne = 2131623947;
    public static final int menuTwo = 2131623948;
    public static final int menuThree = 2131624015;

    /**
     * These two are read from the menu ids of the imported R class, so they track that class and
     * not fixed numbers.
     */
    public static final int conversationList = R.menu.conversation_list;
    public static final int image_message_details = R.menu.image_message_details;
}
