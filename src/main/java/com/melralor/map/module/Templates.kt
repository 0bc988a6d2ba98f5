/*
 * Enum names are the templateIds that MapModuleController compares when choosing a view.
 */
package com.melralor.map.module

internal enum class Templates {
    list,
    detail
}
