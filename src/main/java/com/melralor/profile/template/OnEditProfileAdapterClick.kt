package com.melralor.profile.template

import com.melralor.profile.module.data.ListData

/**
 * Edits of one sub-record (at pos) reported to the adapter that holds the records.
 */
interface OnEditProfileAdapterClick {
    fun getUpdatedAdapterData(data: MutableList<ListData>, pos: Int, updateAdapter: Boolean = false)
}
