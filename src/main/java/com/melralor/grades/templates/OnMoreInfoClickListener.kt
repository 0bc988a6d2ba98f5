/*
 * Callback for a Component's more-info request, plus a lookup that maps a string key to an Int.
 */
package com.melralor.grades.templates

import com.melralor.grades.module.data.Component

interface OnMoreInfoClickListener {
  fun onClickMoreInfo(data :Component)
  fun getImageMooFragment(key: String): Int
}
