/*
 * Template names; each name string selects a branch in goToTemplateController.
 */
package com.melralor.social.module

enum class Templates {
    list,
    internalWebView
}
