package com.melralor.email.templates.composeDetail.ui

import android.content.Intent

object FileProvider {
    fun getIntent(mimeTypes: List<String> = emptyList()): Intent {
        return Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            // The wildcard type is needed; EXTRA_MIME_TYPES narrows it when given.
            type = "*/*"

            if (mimeTypes.isNotEmpty()) {
                putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())
            }

            // Limits results to documents that can be opened as a stream.
            addCategory(Intent.CATEGORY_OPENABLE)
        }
    }
}
