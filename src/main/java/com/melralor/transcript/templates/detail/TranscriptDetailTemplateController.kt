/*
 * Shows the transcript summary screen. A single TranscriptDetail2Fragment is created with the
 * controller, and its arguments already carry the template id. Each show(program) writes the
 * program into that same bundle and pushes the same fragment instance.
 */
package com.melralor.transcript.templates.detail

import android.os.Bundle
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.transcript.module.data.Program
import com.melralor.transcript.module.interfaces.TranscriptTemplate
import com.melralor.transcript.templates.detail.ui.TranscriptDetail2Fragment

/**
 * The summary screen: the fragment reads the program from its "program" argument and asks for its
 * detail.
 */
class TranscriptDetailTemplateController(configuration: TemplateConfiguration) : MooTemplateController(configuration),
    TranscriptTemplate {

    override var view: MooFragment = TranscriptDetail2Fragment().apply {
        arguments = Bundle().apply {
            putString("templateId", configuration.id)
        }
    }
        /**
         * The setter is protected, so only this class or a subclass can swap the fragment.
         */
        protected set

    override fun show(program: Program?) {
        // Writes into the existing bundle, so a later call replaces the previous program under the
        // same key. The initializer always sets arguments, so the safe call finds a bundle unless
        // a subclass replaced view.
        view.arguments?.putSerializable("program", program)
        Navigator.push(view)
    }
}
