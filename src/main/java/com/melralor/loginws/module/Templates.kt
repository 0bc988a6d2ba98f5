/*
 * Names five template kinds, each constant spelled in lowercase or camelCase.
 */
package com.melralor.loginws.module

enum class Templates {
    login,
    logout,
    detail,
    devices,
    selectionList
}
