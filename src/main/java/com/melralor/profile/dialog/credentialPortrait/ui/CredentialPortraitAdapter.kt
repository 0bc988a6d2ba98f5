/*
 * Builds the rows of a credential card list, one row for each program of the first role in
 * `profileData`. All rows show the same person: photo, name, role and barcode or QR image. Only
 * the enrollment ID, program name and campus name change from row to row. Labels and icons are
 * looked up by key through `mooDialog`, and styling comes from `theme` by style key. The header
 * buttons call back into the dialog fragment to close it, switch to the landscape credential, or
 * open the profile.
 */
package com.melralor.profile.dialog.credentialPortrait.ui

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooDialoFragment
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.ui.components.widget.MooImage
import com.melralor.core.ui.components.widget.MooShape
import com.melralor.core.ui.components.widget.MooText
import com.melralor.core.utils.getLocale
import com.melralor.core.utils.getFormattedDate
import com.melralor.profile.R
import com.melralor.profile.module.data.ProfileWidgetData

/**
 * `mooDialog` supplies strings and image resources by key, and it is also cast to
 * `CredentialPortraitDialogFragment` for navigation. `isQr` picks which of the two code cards is
 * shown.
 */
class CredentialPortraitAdapter(
    private val mooDialog: MooDialoFragment,
    var profileData: ProfileWidgetData,
    val context: Context,
    val theme: MooTheme,
    val isQr: Boolean = false
) : RecyclerView.Adapter<CredentialPortraitAdapter.ViewHolder>(){

    /**
     * Caches every view lookup once per inflated row, so binding never searches the hierarchy
     * again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val myProfileText: MooText = itemView.findViewById(R.id.my_profile_text)
        val idCardText: MooText = itemView.findViewById(R.id.id_card_text)

        val lineSeparatorHeaderVertical: MooShape = itemView.findViewById(R.id.line_separator_header_vertical)
        val lineSeparatorHeaderHorizontal: MooShape = itemView.findViewById(R.id.line_separator_header_horizontal)

        val studentNumberContainer: CardView = itemView.findViewById(R.id.student_number_container)

        val idCardButton: LinearLayout = itemView.findViewById(R.id.id_card_button)
        val profileButton: LinearLayout = itemView.findViewById(R.id.my_profile_button)

        val closeDialog: MooImage = itemView.findViewById(R.id.close_dialog_profile)
        val idCard: MooImage = itemView.findViewById(R.id.id_card_dialog_profile)
        val myProfile: MooImage = itemView.findViewById(R.id.my_profile_dialog_profile)
        val campus: MooImage = itemView.findViewById(R.id.campus_dialog_profile)

        val userImage: MooImage = itemView.findViewById(R.id.user_image)
        val userName: MooText = itemView.findViewById(R.id.user_name)
        val studentRole: MooText = itemView.findViewById(R.id.student_role)
        val enrollmentID: MooText = itemView.findViewById(R.id.enrollment_id)
        val programName: MooText = itemView.findViewById(R.id.program_name)
        val campusName: MooText = itemView.findViewById(R.id.campus_name)
        val barcode: MooImage = itemView.findViewById(R.id.barcode)
        val cvBarcode: CardView = itemView.findViewById(R.id.cvBarCode)
        val cvQrCode: CardView = itemView.findViewById(R.id.cvQrCode)
        val qrcode: MooImage = itemView.findViewById(R.id.qrcode)
        val dueDate: MooText = itemView.findViewById(R.id.due_date)
        val enrollmentId: MooText = itemView.findViewById(R.id.enrollment_id_text)
        val dueDateTile: MooText = itemView.findViewById(R.id.due_date_title)
        val lineSeparator: MooShape = itemView.findViewById(R.id.line_separator)
        val dueDateContainer: LinearLayout = itemView.findViewById(R.id.due_date_container)
        val ivTopBg: MooImage = itemView.findViewById(R.id.ivTopBg)
        val ivBottomBg: MooImage = itemView.findViewById(R.id.ivBottomBg)

        /**
         * These hold image resource IDs returned by `mooDialog.getImage` during binding. Zero is
         * treated as "no image", and the view's layout default is then left in place.
         */
        var closeImage: Int = 0
        var idCardImage: Int = 0
        var myProfileImage: Int = 0
        var campusImage: Int = 0
        var topBg: Int = 0
        var bottomBg: Int = 0
    }

    /**
     * `attachToRoot` is false because `RecyclerView` adds the row to its parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.profile_credential_portrait_row_view, parent, false)
        return ViewHolder(view)
    }

    /**
     * There is one row per program of the first role. For example, two programs under `roles[0]`
     * give two cards.
     */
    override fun getItemCount(): Int {
        return profileData.institutionalInformation.roles[0].programs.size
    }

    /**
     * Listeners are set again on every bind because holders are recycled between positions. Each
     * one closes over the adapter, not the position, so every row behaves the same.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentProgram = profileData.institutionalInformation.roles[0].programs[position]

        holder.closeDialog.setOnClickListener {
            dismissDialog()
        }

        holder.idCardButton.setOnClickListener {
            loadCredential()
        }

        holder.profileButton.setOnClickListener() {
            loadMyProfile()
        }

        //bind all the views in row
        val placeholderImage = mooDialog.getImage("placeholder")
        val uri = profileData.personalInformation.image
        // A missing image, an empty one, or the literal text "null" shows the placeholder.
        // Anything else is loaded as a URL, with the placeholder passed along to `fromUrl`.
        if (uri.isNullOrEmpty() || uri.equals("null")) {
            holder.userImage.setImage(placeholderImage)
        } else if (uri != null) {
            (holder.userImage as ImageView).fromUrl(uri, placeholderImage)
        }

        holder.userName.text = getStudentName(profileData)
        // The role text is uppercased with the application context's locale.
        if (profileData.institutionalInformation.roles[0].roleDescription != null) {
            holder.studentRole.text = profileData.institutionalInformation.roles[0].roleDescription!!.uppercase(
                AndroidApplication.applicationContext().getLocale()
            )
        }

        val enrollmentTxt = mooDialog.getString("enrollmentId")
        holder.enrollmentId.text = enrollmentTxt

        // Only these three fields come from the current program. Everything else on the card comes
        // from personal or role data.
        holder.enrollmentID.text = currentProgram.enrollmentId
        holder.programName.text = currentProgram.programName
        holder.campusName.text = currentProgram.campusName

        // Both branches load the same `personalInformation.barcode` URL. The flag only decides
        // which card shows it, and whether the due-date block is centered (QR) or aligned to the
        // end (barcode).
        if (isQr){
            holder.dueDateContainer.gravity = Gravity.CENTER
            (holder.qrcode as ImageView).fromUrl(profileData.personalInformation.barcode)
            holder.cvBarcode.visibility = View.GONE
            holder.cvQrCode.visibility = View.VISIBLE
        }else{
            holder.dueDateContainer.gravity = Gravity.END
            (holder.barcode as ImageView).fromUrl(profileData.personalInformation.barcode)
            holder.cvBarcode.visibility = View.VISIBLE
            holder.cvQrCode.visibility = View.GONE
        }

        // Tapping the QR card opens a full-screen dialog that shows the same barcode URL in a
        // larger image view. The back icon dismisses it. The background color is applied only when
        // the theme defines `profile_idCardPortrait_imageZoomBg` with a background color.
        holder.cvQrCode.setOnClickListener {
            val settingsDialog = Dialog(context,android.R.style.Theme_Light_NoTitleBar_Fullscreen)
            settingsDialog.setContentView(R.layout.dialog_qrbarcodezoom_layout)
            settingsDialog.show()

            val rlParent = settingsDialog.findViewById(R.id.zoomQRBarcodeHolder) as RelativeLayout
            val closeDialog: MooImage = settingsDialog.findViewById(R.id.closeDialogZoom)

            val qrImage: MooImage = settingsDialog.findViewById(R.id.qrLarge)
            (qrImage as ImageView).fromUrl(profileData.personalInformation.barcode)
            closeDialog.setImage(mooDialog.getImage("back_icon"))
            closeDialog.setOnClickListener{
                settingsDialog.dismiss()
            }
            val style = theme.getStyle("profile_idCardPortrait_imageZoomBg")
            style?.backgroundColor?.let {
                rlParent.setBackgroundColor(style.backgroundColor!!.toInt())
            }
        }

        // This does the same as the QR card handler, using the same zoom layout and image URL.
        holder.cvBarcode.setOnClickListener {
            val settingsDialog = Dialog(context,android.R.style.Theme_Light_NoTitleBar_Fullscreen)
            settingsDialog.setContentView(R.layout.dialog_qrbarcodezoom_layout)
            settingsDialog.show()

            val rlParent = settingsDialog.findViewById(R.id.zoomQRBarcodeHolder) as RelativeLayout
            val closeDialog: MooImage = settingsDialog.findViewById(R.id.closeDialogZoom)

            val qrImage: MooImage = settingsDialog.findViewById(R.id.qrLarge)
            (qrImage as ImageView).fromUrl(profileData.personalInformation.barcode)
            closeDialog.setImage(mooDialog.getImage("back_icon"))
            closeDialog.setOnClickListener{
                settingsDialog.dismiss()
            }

            val style = theme.getStyle("profile_idCardPortrait_imageZoomBg")

            style?.backgroundColor?.let {
                rlParent.setBackgroundColor(style.backgroundColor!!.toInt())
            }

        }

        // There are three outcomes. If the date formats to a non-blank "dd-MM-yyyy" string, the
        // formatted date and its title are shown. If the date is present but formats to blank, the
        // raw stored text is shown without a title. If the date is null or blank, both views are
        // hidden.
        if (profileData.personalInformation.dueDate != null && !profileData.personalInformation.dueDate.isNullOrBlank()) {
            val formattedDate = getFormattedDate(profileData.personalInformation.dueDate!!, "dd-MM-yyyy")
            if (formattedDate.isNotBlank()) {
                holder.dueDate.visibility = View.VISIBLE
                holder.dueDateTile.visibility = View.VISIBLE
                holder.dueDate.text = formattedDate
                val dueDateText = mooDialog.getString("dueDate")
                holder.dueDateTile.text = dueDateText
            }else {
                holder.dueDate.visibility = View.VISIBLE
                holder.dueDateTile.visibility = View.GONE
                holder.dueDate.text = profileData.personalInformation.dueDate
            }
        }else {
            holder.dueDate.visibility = View.GONE
            holder.dueDateTile.visibility = View.GONE
        }

        // This runs after the enrollment label was set above, so the text from `setTextScreen` is
        // what ends up displayed.
        setTextScreen(holder)

        // The icons and backgrounds are looked up again for each bind. Each one is applied only
        // when the lookup returns a non-zero resource ID.
        holder.closeImage = mooDialog.getImage("close")
        holder.idCardImage = mooDialog.getImage("idcard")
        holder.myProfileImage = mooDialog.getImage("myprofile")
        holder.topBg = mooDialog.getImage("popuptopbg")
        holder.bottomBg = mooDialog.getImage("popupbottombg")

        if(holder.topBg != 0){
            holder.ivTopBg.setImage(holder.topBg)
        }

        if(holder.bottomBg != 0){
            holder.ivBottomBg.setImage(holder.bottomBg)
        }

        if(holder.closeImage != 0){
            holder.closeDialog.setImage(holder.closeImage)
        }

        if(holder.idCardImage != 0){
            holder.idCard.setImage(holder.idCardImage)
        }

        if(holder.myProfileImage != 0){
            holder.myProfile.setImage(holder.myProfileImage)
        }

        // The campus icon is not stored on the holder. It is looked up once for the check and once
        // more to set it.
        if(mooDialog.getImage("campus") != 0){
            holder.campus.setImage(mooDialog.getImage("campus"))
        }

        // The theme is applied last, so style settings override whatever the earlier steps set on
        // the same views.
        applyTheme(holder)

    }

    /**
     * Fills the header labels and the enrollment label from the dialog's string table, using fixed
     * keys.
     */
    private fun setTextScreen(holder: ViewHolder) {
        holder.myProfileText.text = mooDialog.getString("myProfile")
        holder.idCardText.text = mooDialog.getString("idCard")
        holder.enrollmentId.text = mooDialog.getString("enrollmentId")
    }

    /**
     * Joins the first and last name with a single space, for example "Ana" and "Ruiz" give "Ana
     * Ruiz".
     */
    private fun getStudentName(mooUser: ProfileWidgetData): String {
        return "${mooUser.personalInformation.firstName} ${mooUser.personalInformation.lastName}"
    }

    /**
     * Requires the dialog passed in to be a `CredentialPortraitDialogFragment`. Otherwise the cast
     * throws when the ID card button is tapped.
     */
    private fun loadCredential() {
        (mooDialog as CredentialPortraitDialogFragment).goToCredentialLandscape()
    }

    /**
     * When the current activity's module ID is "profile", the profile screen is already showing,
     * so the popup is just closed. Any other module navigates there through the fragment, which
     * needs the same cast as `loadCredential`.
     */
    private fun loadMyProfile() {
        if (Navigator.currentActivity.moduleId == "profile") {
            dismissDialog()
        } else {
            (mooDialog as CredentialPortraitDialogFragment).goToMyProfile()
        }
    }

    /**
     * Every style key is optional, and a missing style leaves that view unchanged. The
     * "topOptionsTxt" style is shared by both header labels.
     */
    fun applyTheme(holder: ViewHolder) {
        theme.getStyle("profile_idCardPortrait_topOptionsTxt")?.let {
            holder.myProfileText.setStyle(it)
        }
        theme.getStyle("profile_idCardPortrait_topOptionsTxt")?.let {
            holder.idCardText.setStyle(it)
        }

        theme.getStyle("profile_idCardPortrait_lineSeperator")?.let {
            holder.lineSeparatorHeaderVertical.setStyle(it)
        }

        theme.getStyle("profile_idCardPortrait_topLineSeperator")?.let {
            holder.lineSeparatorHeaderHorizontal.setStyle(it)
        }

        theme.getStyle("profile_idCardPortrait_name")?.let {
            holder.userName.setStyle(it)
        }

        theme.getStyle("profile_idCardPortrait_profileName")?.let {
            holder.studentRole.setStyle(it)
        }

        theme.getStyle("profile_idCardPortrait_enrollmentIdLabel")?.let {
            holder.enrollmentId.setStyle(it)
        }

        theme.getStyle("profile_idCardPortrait_enrollmentIdValueLabel")?.let {
            holder.enrollmentID.setStyle(it)
        }

        theme.getStyle("profile_idCardPortrait_programNameLabel")?.let {
            holder.programName.setStyle(it)
        }

        theme.getStyle("profile_idCardPortrait_campusName")?.let {
            holder.campusName.setStyle(it)
        }

        theme.getStyle("profile_idCardPortrait_dueDateLabel")?.let {
            holder.dueDateTile.setStyle(it)
        }

        theme.getStyle("profile_idCardPortrait_dueDateValue")?.let {
            holder.dueDate.setStyle(it)
        }

        theme.getStyle("profile_idCardPortrait_topImageBorder")?.let {
            holder.userImage.setStyle(it)
        }

        theme.getStyle("profile_idCardPortrait_bottomLineSeperator")?.let {
            holder.lineSeparator.setStyle(it)
        }

        // For this container, `backgroundColorId` is converted with `toInt()` and passed as the
        // card's background color. This is unlike the zoom dialog, which reads `backgroundColor`.
        theme.getStyle("profile_idCardPortrait_idNumberBg")?.let {
            it.backgroundColorId?.let {
                holder.studentNumberContainer.setCardBackgroundColor(it.toInt())
            }
        }
    }

    /**
     * Closes the whole credential popup. This is shared by the close icon and by the profile
     * button when already in the profile module.
     */
    private fun dismissDialog() {
        mooDialog.dismiss()
    }

}
