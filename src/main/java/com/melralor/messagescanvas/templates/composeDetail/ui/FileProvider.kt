package com.melralor.messagescanvas.templates.composeDetail.ui

import android.content.Intent

object FileProvider {

    fun getIntent(mimeTypes: List<String> = emptyList()) =
        Intent(Intent.ACTION_OPEN_DOCUMENT).apply {

            type = "*/*"
            if (mimeTypes.isNotEmpty()) putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())
            addCategory(Intent.CATEGORY_OPENABLE)
        }

}
