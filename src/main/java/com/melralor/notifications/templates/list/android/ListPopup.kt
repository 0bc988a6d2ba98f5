package com.melralor.notifications.templates.list.android

import androidx.constraintlayout.widget.ConstraintLayout
import com.melralor.core.implementations.theme.MooStyle

/**
 * Applies only the background colour. Other style fields are ignored.
 */
internal fun ConstraintLayout.setStyle(style: MooStyle) {
    style.backgroundColor?.let {
        this.setBackgroundColor(it)
    }
}
