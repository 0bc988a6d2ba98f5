/*
 * Names the module's two templates; each name is used to look up its template controller.
 */
package com.melralor.multiprofile.module

enum class Templates {
    list, popup
}
