package com.brivitra.pushnotifications;

import com.brivitra.pushnotifications.deeplink.DeepLinkTarget;

/**
 * This interface is deprecated.
 */
@Deprecated
public interface DeepLinkListener {

    /**
     * This method is deprecated.
     *
     * @param target the deep link target of a push notification
     */
    @Deprecated
    void onDeepLink( DeepLinkTarget target );

}
