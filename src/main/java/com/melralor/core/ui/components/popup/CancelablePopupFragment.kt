/*
 * Base dialog that builds a shared popup shell with a title, a subtitle, a cancel button and a
 * slot that subclasses may fill with their own layout. onCreateView inflates the shell, inflates
 * the subclass layout named by contentLayout into the slot, applies theme styles and makes cancel
 * dismiss the dialog. onResume then sizes the window. After onCreateView, subclasses bind their
 * own views through setContentBinding and reach the shell's text views through the getters.
 */
package com.melralor.core.ui.components.popup

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.melralor.core.databinding.CoreUiCancelablePopupBinding
import com.melralor.core.implementations.MooDialogFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.ui.components.widget.MooText

abstract class CancelablePopupFragment: MooDialogFragment() {
    companion object {
        const val TAG = "CancelablePopupFragment"
    }

    private var _binding: CoreUiCancelablePopupBinding? = null
    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding get() = _binding!!

    /**
     * When null, nothing is inflated into the slot and contentView stays uninitialized, so reading
     * it or calling setContentBinding throws.
     */
    abstract var contentLayout: Int?
    lateinit var contentView: View
        private set

    /* ------------------------------------------------------------------ */
    /* Override ------------------------------------------------------------------ */
    /* ------------------------------------------------------------------ */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = CoreUiCancelablePopupBinding.inflate(inflater, container, false)

        contentLayout?.let { layoutRes ->
            MooLog.d(TAG, "Inflating contentLayout...")
            // The slot's layout must be assigned before inflate() is called, and inflate() returns
            // the new view that becomes contentView.
            binding.content.layoutResource = layoutRes
            contentView = binding.content.inflate()
        }

        // Has to run after _binding is set, since every style target is read through binding.
        applyTheme()

        binding.cancelBtn.text = getString("cancel")
        binding.cancelBtn.setOnClickListener { dismiss() }

        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, once the dialog window exists.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // Width is 87% of the screen, so a 1080 px wide display gives a 939 px popup, while height
        // follows the content.
        dialog?.window?.setLayout(
            (resources.displayMetrics.widthPixels * 0.87).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /* ------------------------------------------------------------------ */
    /* Public API ------------------------------------------------------------------ */
    /* ------------------------------------------------------------------ */

    fun <T: ViewBinding> setContentBinding(bind: (View) -> T): T {
        // Only valid after onCreateView has inflated a non-null contentLayout; otherwise
        // contentView is uninitialized and this throws.
        return bind(contentView)
    }


    /* ------------------------------------------------------------------ */
    /* Private API ------------------------------------------------------------------ */
    /* ------------------------------------------------------------------ */

    private fun applyTheme() {
        // Each style is optional; a missing style or missing property leaves the layout default in
        // place.
        theme.getStyle("popupBackground")?.let { style ->
            style.backgroundColor?.let { color ->
                binding.popupContainer.setCardBackgroundColor(color)
            }
        }

        theme.getStyle("popupOpacBackground")?.let { style ->
            style.backgroundColor?.let { color ->
                dialog?.window?.setBackgroundDrawable(ColorDrawable(color))
            }

            // Opacity is treated as a percentage, so 60 becomes a dim amount of 0.6.
            style.backgroundOpacity?.let { opac ->
                dialog?.window?.setDimAmount(opac / 100f)
            }
        }

        theme.getStyle("popupTitle")?.let { style ->
            binding.title.setStyle(style)
        }

        theme.getStyle("popupSubtitle")?.let { style ->
            binding.subtitle.setStyle(style)
        }

        theme.getStyle("popupCancelBtn")?.let { style ->
            binding.cancelBtn.setStyle(style)
        }
    }


    /* ------------------------------------------------------------------ */
    /* Getters ------------------------------------------------------------------ */
    /* ------------------------------------------------------------------ */

    val titleView: MooText get() = binding.title
    /**
     * These getters go through binding, so they throw if used before onCreateView.
     */
    val subtitleView: MooText get() = binding.subtitle
    val closeView: MooText get() = binding.cancelBtn
}
