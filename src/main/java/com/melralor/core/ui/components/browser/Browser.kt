/*
 * Describes a browser app by package name, optional class name and type.
 */
package com.melralor.core.ui.components.browser

import com.melralor.core.datasources.MooEntity

data class Browser(
    val packageName: String,
    val className: String? = null,
    val type: BrowserType
): MooEntity
