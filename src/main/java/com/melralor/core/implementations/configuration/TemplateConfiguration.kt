/*
 * Reads one template's settings from a raw map; className is required, and the other fields are
 * optional and come out null when missing or of the wrong type.
 */
package com.melralor.core.implementations.configuration

import com.melralor.core.implementations.MooError
import java.io.Serializable

data class TemplateConfiguration(
    val id: String,
    val map: Map<String, Any?>
) : Serializable {

    /**
     * When className is absent, the value comes from MooError.e with MISSING_KEY; a present
     * non-String value fails the cast.
     */
    val className: String = (map["className"] ?: MooError.e(
        MooError.Error.MISSING_KEY,
        "className"
    )) as String
    var screenName: String? = map["screenName"] as? String
        internal set
    var custom: Map<String, Any?>? = map["custom"] as? Map<String, Any?>
        internal set
    var showHeader: Boolean? = map["showHeader"] as? Boolean
        internal set
}
