/*
 * Shows a themed modal dialog with a title, an optional description, optional permission-denied
 * text and continue and cancel buttons, and reports button clicks to a
 * CreateOrDiscardDialogCommunication. onCreateView inflates the layout, binds the views and styles
 * them from the theme. onViewCreated then fills in text and visibility from the constructor
 * arguments and attaches the click handlers. onResume makes the dialog close only through its
 * buttons and sets it to 90% of the screen width.
 */
package com.melralor.core.ui.components

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import com.melralor.core.R
import com.melralor.core.implementations.MooDialoFragment
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.utils.addAlpha

class CreateOrDiscardDialogFragment(val dialogTheme: MooTheme, private val dialogTitle: String, private val continueBtnTitle: String, private val cancelBtnTitle: String, private val continueBtnThemeKey: String, private val isDiscardBtnEnabled: Boolean, private val createOrDiscardDialogCommunication: CreateOrDiscardDialogCommunication, private val hideCancelBtn : Boolean = false, private val isPermissionDialog : Boolean = false, private val descriptionString : String? = null, private val permissionType : String? = null, private val isOpenAppSettings : Boolean = false, private val permissionDeniedText : String? = null, private val requestCode : String? = null): MooDialoFragment()  {

    private lateinit var title : MooText
    private lateinit var descriptionText : MooText
    private lateinit var itemText : MooText
    private lateinit var cardView : CardView
    private lateinit var continueBtn : MooText
    private lateinit var cancelBtn : MooText



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.create_discard_dialog, container, false)
        initViews(view)
        // Must run after initViews, because it reads the lateinit view fields, which throw if
        // accessed before assignment.
        applyTheme()
        return view
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title.text = dialogTitle
        continueBtn.text = continueBtnTitle
        cancelBtn.text = cancelBtnTitle
        // A permission dialog shows the description under a start-aligned title; any other dialog
        // hides the description and centers the title.
        if(isPermissionDialog){
            descriptionText.visibility = View.VISIBLE
            descriptionText.text = descriptionString
            title.gravity = Gravity.START
        } else {
            title.gravity = Gravity.CENTER_HORIZONTAL
            descriptionText.visibility = View.GONE
        }
        // The denied text appears only when both the settings flag is set and text was supplied.
        if(isOpenAppSettings && permissionDeniedText != null){
            itemText.visibility = View.VISIBLE
            itemText.text = permissionDeniedText
        }
        else {
            itemText.visibility = View.GONE
        }

        if (hideCancelBtn){
            cancelBtn.visibility = View.GONE
        }
        else {
            cancelBtn.visibility = View.VISIBLE
        }
        // Branches are checked in order, so the first match wins: a permission type overrides
        // every flag. The discard flag together with the settings flag opens settings without
        // dismissing, leaving the dialog open on return. Only in the final branch does requestCode
        // choose between the two onClickContinue forms.
        continueBtn.setOnClickListener{
            if(permissionType != null){
                dismiss()
                createOrDiscardDialogCommunication.onClickAllowPermission(permissionType!!)
            }
            else if (isDiscardBtnEnabled && isOpenAppSettings){
                createOrDiscardDialogCommunication.navigateToAppSettings()
            }
            else if(isDiscardBtnEnabled){
                dismiss()
                createOrDiscardDialogCommunication.onClickDiscard()
            }
            else if(isOpenAppSettings){
                createOrDiscardDialogCommunication.navigateToAppSettings()
            }
            else {
                dismiss()
                if(requestCode != null){
                    createOrDiscardDialogCommunication.onClickContinue(requestCode!!)
                 } else {
                   createOrDiscardDialogCommunication.onClickContinue()
                }
            }
        }
        // Cancel always dismisses, and reports onClickDiscard whenever the discard flag is set,
        // whatever the settings flag is; otherwise it only closes the dialog.
        cancelBtn.setOnClickListener{
            dismiss()
            if(isDiscardBtnEnabled && isOpenAppSettings){
                createOrDiscardDialogCommunication.onClickDiscard()
            }
            else if(isDiscardBtnEnabled){
                createOrDiscardDialogCommunication.onClickDiscard()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so these window settings are reapplied after returning from app
        // settings.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.setCanceledOnTouchOutside(false)
        // Back presses and outside touches are ignored, so the buttons are the only way out.
        dialog?.setCancelable(false)
        // For example, a screen 1080 px wide gives 972 px, while the height still follows the
        // content.
        val width = (resources.displayMetrics.widthPixels * 0.9).toInt()
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun initViews(view: View){
        title = view.findViewById(R.id.title)
        descriptionText = view.findViewById(R.id.description_text)
        itemText = view.findViewById(R.id.item_text)
        cardView = view.findViewById(R.id.cardView)
        cancelBtn = view.findViewById(R.id.cancel_btn)
        continueBtn = view.findViewById(R.id.continue_btn)
    }

    private fun applyTheme() {
        // Each style is optional: a missing key leaves that view as the layout defined it, and an
        // opacity that is not set falls back to 100.
        dialogTheme.getStyle("decisionPopupBackground")?.let { style ->
            style.backgroundColor?.let {
                cardView.setCardBackgroundColor(it.addAlpha(style.backgroundOpacity ?: 100))
            }
        }
        // The continue button's style key comes from the caller, so different uses can color it
        // differently, while the other keys are fixed.
        dialogTheme.getStyle(continueBtnThemeKey)?.let {
            continueBtn.setStyle(it)
        }
        dialogTheme.getStyle("decisionPopupCancelBtn")?.let {
            cancelBtn.setStyle(it)
        }
        dialogTheme.getStyle("decisionPopupMsgText")?.let {
            title.setStyle(it)
        }
        dialogTheme.getStyle("decisionPopupSubtitleText")?.let {
            descriptionText.setStyle(it)
        }
        dialogTheme.getStyle("decisionPopupDescriptionText")?.let {
            itemText.setStyle(it)
        }
    }
}
