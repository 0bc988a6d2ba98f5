/*
 * Confirmation dialog that shows the title and button labels passed to its constructor. Continue
 * calls createEvent and cancel calls cancelCreateEvent, and each then dismisses the dialog.
 * onCreateView binds the views through initView, which then applies theme styles. onResume sizes
 * the window. initView must fill the lateinit fields before applyTheme reads them.
 */
package com.melralor.event.templates.detail.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import com.melralor.core.implementations.MooDialoFragment
import com.melralor.core.implementations.theme.MooStyle
import com.melralor.core.implementations.theme.MooText
import com.melralor.event.R
import com.melralor.event.templates.OnDialogClick

class DiscardDialogFragment(
    val title: String,
    val cancel: String,
    val done: String,
    val onDialogClick: OnDialogClick
) : MooDialoFragment() {
    private var mContext: Context? = null
    private lateinit var confirmationHeader: MooText
    private lateinit var continueBtn: MooText
    private lateinit var cancelBtn: MooText
    private lateinit var cardView: CardView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_TITLE removes the dialog's title bar, and popupStyle supplies the dialog theme.
        setStyle(STYLE_NO_TITLE, R.style.popupStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val v: View = inflater.inflate(R.layout.dialog_discard, container, false)
        mContext = context

        initView(v)
        return v
    }

    private fun initView(v: View) {

        /*
          Get the id of views from xml.
        */
        cancelBtn = v.findViewById<View>(R.id.cancel_btn) as MooText
        continueBtn = v.findViewById<View>(R.id.continue_btn) as MooText
        confirmationHeader = v.findViewById<View>(R.id.confirmation_header) as MooText
        cardView = v.findViewById<View>(R.id.cardView) as CardView

        /*
          Set info to popup and button click events.
         */
        confirmationHeader.text = title
        continueBtn.text = done
        cancelBtn.text = cancel

        // The callback runs before dismiss, so the listener reacts while the dialog is still
        // attached.
        continueBtn.setOnClickListener {
            onDialogClick.createEvent()
            dismiss()
        }
        cancelBtn.setOnClickListener {
            onDialogClick.cancelCreateEvent()
            dismiss()
        }

        // Must stay after the findViewById calls above, because it uses the lateinit views.
        applyTheme()

    }

    override fun onResume() {
        super.onResume()
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // The width is 90% of the screen, e.g. 1080 px gives 972 px, and the height wraps the
        // content. This is done in onResume because the dialog window exists by then.
        val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
        val height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.setLayout(width, height)
    }

    private fun applyTheme() {
        // Every style is optional, and a missing one keeps the layout's default. For the card only
        // the background colour is taken from the style.
        var style: MooStyle? = theme.getStyle("events_subjectsCreateEvent_dialogBg")
        if (style != null) {
            style.backgroundColor?.let { cardView.setBackgroundColor(it) }
        }


        style = theme.getStyle("events_subjectsCreateEvent_continue")
        if (style != null) continueBtn.setStyle(style)


        style = theme.getStyle("events_subjectsCreateEvent_cancel")
        if (style != null) cancelBtn.setStyle(style)

        style = theme.getStyle("events_subjectsCreateEvent_header")
        if (style != null) confirmationHeader.setStyle(style)


    }
}
