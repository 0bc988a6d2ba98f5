/*
 * Names the email module's templates; each enum name serves as the template id key.
 */
package com.melralor.email.module

enum class Templates {
    login,
    list,
    detail,
    composeDetail,
    dashboardWidget,
}
