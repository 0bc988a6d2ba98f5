/*
 * Shows a confirmation popup whose header and two button labels come from the constructor, and
 * forwards the user's choice to an OnDialogClick callback. onCreateView inflates the layout, then
 * initView finds the views once, sets their text, attaches listeners and styles them from theme
 * entries. onResume then makes the window background transparent and sizes the window against the
 * screen width.
 */
package com.melralor.event.templates.subjectsCreateEvent.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import com.melralor.core.implementations.MooDialoFragment
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.utils.addAlpha
import com.melralor.event.R
import com.melralor.event.templates.OnDialogClick

class DiscardDialogFragment(
    val title: String,
    val cancel: String,
    val done: String,
    val onDialogClick: OnDialogClick
) : MooDialoFragment() {

    private var mContext: Context? = null
    /**
     * These views are assigned only in initView, so reading them before onCreateView runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cancelBtn: MooText
    private lateinit var continueBtn: MooText
    private lateinit var confirmationHeader: MooText
    private lateinit var cardView: CardView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before the dialog is built, so it uses popupStyle with no title bar.
        setStyle(STYLE_NO_TITLE, R.style.popupStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v: View = inflater.inflate(R.layout.dialog_discard, container, false)
        mContext = context

        initView(v)

        return v
    }

    private fun initView(v: View) {
        cancelBtn = v.findViewById<View>(R.id.cancel_btn) as MooText
        continueBtn = v.findViewById<View>(R.id.continue_btn) as MooText
        confirmationHeader = v.findViewById<View>(R.id.confirmation_header) as MooText
        cardView = v.findViewById<View>(R.id.cardView) as CardView

        confirmationHeader.text = title
        continueBtn.text = done
        cancelBtn.text = cancel

        // The callback runs before dismiss(), so it executes while the dialog is still attached;
        // if the callback throws, the dialog is not dismissed.
        continueBtn.setOnClickListener {
            onDialogClick.createEvent()
            dismiss()
        }

        cancelBtn.setOnClickListener {
            onDialogClick.cancelCreateEvent()
            dismiss()
        }

        applyTheme()
    }

    override fun onResume() {
        super.onResume()
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Width is 90% of the display width, truncated to an Int; for example, 1080 px gives 972
        // px. Height wraps the card content.
        dialog?.window?.setLayout((resources.displayMetrics.widthPixels * .9).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun applyTheme() {
        theme.getStyle("decisionPopupBackground")?.let { style ->
            style.backgroundColor?.let { cardView.setBackgroundColor(it) }
        }

        // This runs after the plain background step, so when both styles exist, the color with
        // backgroundOpacity applied through addAlpha replaces the first one.
        theme.getStyle("decisionPopupOpacBackground")?.let { style ->
            style.backgroundColor?.let { cardView.setBackgroundColor(it.addAlpha(style.backgroundOpacity)) }
        }

        // Each theme lookup is optional; a missing style leaves that view with its layout
        // defaults.
        theme.getStyle("events_subjectsCreateEvent_popupCreateBtn")?.let {
            continueBtn.setStyle(it)
        }

        theme.getStyle("decisionPopupDefaultBtn")?.let {
            cancelBtn.setStyle(it)
        }

        theme.getStyle("decisionPopupMsgText")?.let {
            confirmationHeader.setStyle(it)
        }
    }
}
