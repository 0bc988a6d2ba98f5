/*
 * Requires each implementer to expose an EmailViewModel through a read-only property.
 */
package com.melralor.email.templates

import com.melralor.email.module.ui.EmailViewModel

interface FragmentListCommunication {
    val viewModel: EmailViewModel
}
