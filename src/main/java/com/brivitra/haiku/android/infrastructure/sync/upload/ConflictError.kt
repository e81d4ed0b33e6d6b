/*
 * Serializable record, registered under the record name Conflict.Error, holding an optional title
 * and message for a conflict.
 */
package com.brivitra.haiku.android.infrastructure.sync.upload

import com.brivitra.communication.serialization.RecordClass
import java.io.Serializable

@RecordClass(name = "Conflict.Error")
data class ConflictError @JvmOverloads constructor(
    var Title: String? = null,
    var Message: String? = null
) : Serializable
