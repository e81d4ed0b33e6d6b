package com.brivitra.haiku.android.authentication.multifactor.native2fa.command

import com.brivitra.communication.serialization.RecordClass

import java.io.Serializable

/**
 * Call to send a 2FA push notification.  Takes no arguments and returns a boolean indicating success.
 */
class Send2FAPushNotification {
    /**
     * Request class for Send2FAPushNotification.  No arguments.
     */
    @RecordClass(name = "SEND2FAPUSHNOTIFICATION.Request")
    class Request : Serializable

    /**
     * Response class for Send2FAPushNotification.  Returns a boolean and an optional error message.
     */
    @RecordClass(name = "SEND2FAPUSHNOTIFICATION.Response")
    data class Response @JvmOverloads constructor(var pushNotificationSent: Boolean = false,
                        var errorMessage: String? = null) : Serializable
}
