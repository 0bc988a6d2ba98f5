/*
 * Shows a themed alert popup with a title, optional subtitle and body text, a continue button and
 * an optional cancel button. Callers configure it through Builder, whose build packs every setting
 * into the fragment's arguments Bundle via newInstance, and the fragment reads them back lazily
 * when filling its views. Button presses go to an OnClickListener: either an adapter around a
 * CreateOrDiscardDialogCommunication made in build, or the parent fragment when it implements
 * OnClickListener, picked up in onAttach. The layout is bound and themed in onCreateView, then
 * texts and click handlers are set in onViewCreated.
 */
package com.melralor.core.ui.components.popup

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melralor.core.R
import com.melralor.core.databinding.CoreUiAlertPopupBinding
import com.melralor.core.implementations.MooLog
import com.melralor.core.theme.MooViewResources
import com.melralor.core.ui.components.CreateOrDiscardDialogCommunication
import java.io.Serializable

/**
 * With the constructor private, code outside this class gets instances only through Builder.build,
 * so the arguments Bundle carries the keys the lazy properties read.
 */
class AlertPopupFragment private constructor() : CancelablePopupFragment() {

    /**
     * Every callback has an empty default body, so an implementer overrides only what it needs; a
     * cancel press calls both onCancel overloads, the no-argument one first.
     */
    interface OnClickListener {
        fun onContinue(requestCode: String?) {}
        fun onCancel() {}
        fun onCancel(requestCode: String?) {}
    }

    class Builder(private val title: String, private val viewResources: MooViewResources) {
        private var subtitleLabel: String? = null
        private var contentLabel: String? = null

        private var continueLabel: String? = null
        private var continueStyleKey: String? = null
        private var continueCloses: Boolean = false

        private var cancelLabel: String? = null
        private var listener: CreateOrDiscardDialogCommunication? = null

        private var requestCode: String? = null

        fun setSubtitle(text: String): Builder {
            subtitleLabel = text
            return this
        }

        fun setContent(content: String): Builder {
            contentLabel = content
            return this
        }

        /**
         * The style key is looked up in the theme by applyTheme; with closesDialog left false, the
         * popup stays open after a continue press.
         */
        fun setContinueButton(
            text: String,
            styleKey: String? = null,
            closesDialog: Boolean = false
        ): Builder {
            continueLabel = text
            continueStyleKey = styleKey
            continueCloses = closesDialog
            return this
        }

        fun setCancelButton(text: String): Builder {
            cancelLabel = text
            return this
        }

        fun setDialogListener(listener: CreateOrDiscardDialogCommunication): Builder {
            this.listener = listener
            return this
        }

        fun setRequestCode(code: String): Builder {
            requestCode = code
            return this
        }

        /**
         * The listener is not stored in the Bundle; it is assigned directly on the returned
         * instance.
         */
        fun build() =
            newInstance(
                viewResources,
                title,
                subtitleLabel,
                continueLabel,
                continueStyleKey,
                continueCloses,
                cancelLabel,
                contentLabel,
                requestCode
            ).also { popup ->
                // The dialog listener hears the buttons as CreateOrDiscardDialogFragment's does.
                listener?.let { dialogListener ->
                    popup.listener = object : OnClickListener {
                        // With setRequestCode("x") a continue press calls onClickContinue("x");
                        // with no request code set it calls onClickContinue().
                        override fun onContinue(requestCode: String?) {
                            if (requestCode != null) dialogListener.onClickContinue(requestCode)
                            else dialogListener.onClickContinue()
                        }

                        // Only the no-argument onCancel is overridden and onCancel(requestCode)
                        // keeps its empty default, so one cancel press reaches onClickDiscard
                        // once.
                        override fun onCancel() = dialogListener.onClickDiscard()
                    }
                }
            }
    }

    companion object {
        const val TAG = "AlertPopupFragment"

        private fun newInstance(
            viewResources: MooViewResources,
            title: String?,
            subtitleLabel: String?,
            continueLabel: String?,
            continueStyleKey: String?,
            continueCloses: Boolean,
            cancelLabel: String?,
            contentLabel: String?,
            requestCode: String?
        ): AlertPopupFragment {
            return AlertPopupFragment().apply {
                arguments = Bundle().apply {
                    // The cast throws ClassCastException at build time if the MooViewResources
                    // instance is not Serializable.
                    putSerializable("viewResources", viewResources as Serializable)
                    putString("titleLabel", title)
                    putString("subtitleLabel", subtitleLabel)
                    putString("continueLabel", continueLabel)
                    putString("continueStyleKey", continueStyleKey)
                    putBoolean("continueCloses", continueCloses)
                    putString("cancelLabel", cancelLabel)
                    putString("contentLabel", contentLabel)
                    putString("requestCode", requestCode)
                }
            }
        }
    }

    override var contentLayout: Int? = R.layout.core_ui_alert_popup
    private lateinit var binding: CoreUiAlertPopupBinding
    private val titleLabel: String? by lazy { arguments?.getString("titleLabel") }
    private val subtitleLabel: String? by lazy { arguments?.getString("subtitleLabel") }
    private val continueLabel: String? by lazy { arguments?.getString("continueLabel") }
    private val continueStyleKey: String? by lazy { arguments?.getString("continueStyleKey") }
    /**
     * getBoolean already yields false for a missing key; the elvis covers arguments being null.
     */
    private val continueCloses: Boolean by lazy { arguments?.getBoolean("continueCloses") ?: false }
    private val cancelLabel: String? by lazy { arguments?.getString("cancelLabel") }
    private val cancelStyleKey: String? by lazy { arguments?.getString("cancelStyleKey") }
    private val contentLabel: String? by lazy { arguments?.getString("contentLabel") }
    private val requestCode: String? by lazy { arguments?.getString("requestCode") }

    private var listener: OnClickListener? = null

    /**
     * onAttach runs when the fragment is attached, after build has returned, so a parent
     * implementing OnClickListener replaces any listener the Builder assigned.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parentFragment = parentFragment as? OnClickListener
        if (parentFragment != null) {
            MooLog.d(TAG, "(onAttach) Adding callback from parent fragment.")
            listener = parentFragment
        } else {
            MooLog.d(TAG, "(onAttach) Not callback found from parent fragment.")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // contentView is bound only after super.onCreateView returns, and applyTheme must follow
        // the bind because it styles views through binding.
        val root = super.onCreateView(inflater, container, savedInstanceState)
        binding = CoreUiAlertPopupBinding.bind(contentView)
        applyTheme()
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleView.text = titleLabel
        closeView.text = cancelLabel
        binding.continueBtn.text = continueLabel

        // With a subtitle the title is start-aligned above it; without one the title is centred
        // and the subtitle view takes no space.
        if (subtitleLabel != null) {
            subtitleView.visibility = View.VISIBLE
            subtitleView.text = subtitleLabel
            titleView.gravity = Gravity.START
        } else {
            titleView.gravity = Gravity.CENTER_HORIZONTAL
            subtitleView.visibility = View.GONE
        }

        if (contentLabel != null) {
            binding.itemText.visibility = View.VISIBLE
            binding.itemText.text = contentLabel
        } else {
            binding.itemText.visibility = View.GONE
        }
        // A null cancelLabel hides the close view, so no cancel callback can come from it.
        closeView.visibility = if (cancelLabel == null) View.GONE else View.VISIBLE

        // When continueCloses is true the popup is dismissed before the listener hears the press;
        // otherwise it stays open and only the listener is notified.
        binding.continueBtn.setOnClickListener {
            if (continueCloses) {
                dismiss()
            }
            listener?.onContinue(requestCode)
        }
        closeView.setOnClickListener {
            dismiss()
            listener?.onCancel()
            listener?.onCancel(requestCode)
        }
    }

    /**
     * Each style is applied only when the theme returns one for its key, so a missing key leaves
     * that view with its layout styling.
     */
    fun applyTheme() {
        continueStyleKey?.let { continueStyleKey ->
            viewResources.theme.getStyle(continueStyleKey)?.let {
                binding.continueBtn.setStyle(it)
            }
        }
        viewResources.theme.getStyle("decisionPopupDescriptionText")?.let {
            binding.itemText.setStyle(it)
        }
    }
}
