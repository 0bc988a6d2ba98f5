/*
 * Its one name picks the template controller this module shows.
 */
package com.melralor.termsconditions.module

enum class Templates {
    detail
}
