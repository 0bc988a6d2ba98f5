package com.melralor.profile.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails if any field is missing. Children nest in list,
 * which is empty for a leaf.
 */
@Serializable
data class ListData(val id: String, val name: String, val isDeletable: Boolean,
                    val value: String?, val type: String,
                    val isEditable: Boolean,
                    val maxLines: Int?,
                    val editRules: EditRules?,
                    val list: List<ListData>,
                    val isShowEditTextError: Boolean, val isShowSpinnerError: Boolean, val isShowCheckBoxError: Boolean,
                    val editTextError : String, val spinnerError : String, val checkBoxError : String
) : MooEntity
