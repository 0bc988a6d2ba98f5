/*
 * Renders the survey update popup, which cannot be cancelled, inside the base popup frame, and
 * hands the continue tap back to the template controller. onCreateView lets the base class build
 * the root view first, then binds the survey layout to its content view, sets the title and hides
 * the close control.
 */
package com.melralor.survey.templates.popup.android

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.melralor.core.ui.components.popup.CancelablePopupFragment
import com.melralor.survey.R
import com.melralor.survey.databinding.SurveyPopupBinding
import com.melralor.survey.templates.popup.PopupController

internal class PopupDialogFragment : CancelablePopupFragment() {

    private lateinit var binding: SurveyPopupBinding

    override var contentLayout: Int? = R.layout.survey_popup

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        // This binding relies on the view the base class built in the call above, so it has to
        // come after that call.
        binding = SurveyPopupBinding.bind(contentView)
        applyTheme()
        setCancelable(false)
        titleView.text = getString("UpdatedSurveysAlert")
        binding.continueBtn.setOnClickListener {
            // The popup is dismissed before the list loads. templateController must implement
            // PopupController, or the cast throws.
            dismiss()
            (templateController as PopupController).loadSurveyList()
        }
        closeView.isVisible = false
        return rootView
    }

    private fun applyTheme() {
    }
}
