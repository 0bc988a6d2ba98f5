/*
 * Names the keys used to look up header and options template configurations.
 */
package com.melralor.menu.module

enum class Templates {
        header,
        options
}
