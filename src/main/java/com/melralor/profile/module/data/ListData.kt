package com.melralor.profile.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * Decoding fails if a field without a default is missing; the error fields start cleared. Children
 * nest in list, which is empty for a leaf.
 */
@Serializable
data class ListData(val id: String, val name: String, val isDeletable: Boolean,
                    val value: String?, val type: String,
                    val isEditable: Boolean,
                    val maxLines: Int?,
                    val editRules: EditRules?,
                    val list: List<ListData>,
                    val isShowEditTextError: Boolean = false, val isShowSpinnerError: Boolean = false, val isShowCheckBoxError: Boolean = false,
                    val editTextError : String = "", val spinnerError : String = "", val checkBoxError : String = ""
) : MooEntity
