/*
 * Mail folder with unread and total item counts; parentId stays null when no parent is given.
 */
package com.melralor.email.module.data

import com.melralor.core.datasources.MooEntity

data class Folder(
    val id: String,
    val name: String,
    val unreadItemCount: Int,
    val totalItemCount: Int,
    val parentId: String? = null
) : MooEntity
