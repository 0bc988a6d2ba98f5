/*
 * Shows a themed dialog with a title and description fixed at construction, a close icon and a
 * Continue label. onCreateView inflates the layout and lets initViews assign the lateinit views.
 * onViewCreated then fills and wires them, so the lookup has to happen first. Close only dismisses
 * the dialog, while Continue dismisses it and then calls onClickContinue. onResume clears the
 * window background and sets the width to 90% of the screen, with the height wrapping the content.
 */
package com.melralor.core.ui.components.permissions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.cardview.widget.CardView
import com.melralor.core.R
import com.melralor.core.implementations.MooDialoFragment
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.utils.addAlpha

class PermissionInfoDialog(private val title: String,private val description: String,private val permissionInfoDialogCommunication: PermissionInfoDialogCommunication) : MooDialoFragment() {

    private lateinit var cardView: CardView
    private lateinit var titleText: MooText
    private lateinit var descriptionText: MooText
    private lateinit var continueButton: MooText
    private lateinit var cancelButton: MooImage

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.permission_info_dialog, container, false)
        initViews(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleText.text = title
        descriptionText.text = description
        // This is a fixed English label, not a string resource.
        continueButton.text = "Continue"

        // A result of 0 means no image, and then the icon keeps whatever the layout set.
        val imgUrl = MooResources.getImage("close")
        if (imgUrl != 0){
            cancelButton.setImage(imgUrl)
        }
        cancelButton.setOnClickListener {
            dismiss()
        }

        continueButton.setOnClickListener {
            // The dialog is already dismissing by the time onClickContinue runs.
            dismiss()
            permissionInfoDialogCommunication.onClickContinue()
        }

        applyTheme()
    }

    override fun onResume() {
        super.onResume()
        // Clears the window's default background so that it does not show around the card.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // For example, a 1080-pixel-wide screen gives 1080 * 0.9 = 972.0, which toInt turns into
        // 972. Because this runs in onResume, the size is applied again each time the dialog
        // resumes.
        dialog?.window?.setLayout((resources.displayMetrics.widthPixels * 0.9).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
    }

    private fun initViews(view: View){
        cardView = view.findViewById(R.id.cardView)
        titleText = view.findViewById(R.id.title_text)
        descriptionText = view.findViewById(R.id.description_text)
        continueButton = view.findViewById(R.id.continue_button)
        cancelButton = view.findViewById(R.id.cancel_button)
    }

    private fun applyTheme(){
        // theme is nullable here, so when it is null every style step is skipped and the layout's
        // defaults remain.
        val bgStyle = theme?.getStyle("finance_detail_popupAlertBg")
        // The card's color changes only when the style defines backgroundColor. The opacity is
        // merged into that color through addAlpha.
        bgStyle?.backgroundColor?.let {
            // opacity defaults to fully opaque when the style sets none
            cardView.setCardBackgroundColor(it.addAlpha(bgStyle.backgroundOpacity ?: 100))
        }

        val titleStyle = theme?.getStyle("finance_detail_popupTitle")
        titleStyle?.let { titleText.setStyle(it) }

        val descriptionStyle = theme?.getStyle("finance_detail_popupDesc")
        descriptionStyle?.let { descriptionText.setStyle(it) }

        // The close icon gets no style from the theme.
        val buttonStyle = theme?.getStyle("finance_detail_popupContinueBtn")
        buttonStyle?.let { continueButton.setStyle(it) }

    }
}
