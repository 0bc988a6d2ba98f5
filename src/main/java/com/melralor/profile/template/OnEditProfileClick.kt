package com.melralor.profile.template

import com.melralor.profile.module.data.ListData

/**
 * Edits reported to the edit screen: the section's fields (redrawn when refreshAdapter), or a
 * sub-record to remove.
 */
interface OnEditProfileClick {
    fun getUpdatedData(data: MutableList<ListData>, refreshAdapter: Boolean = false)
    fun removeData(data: ListData)
}
