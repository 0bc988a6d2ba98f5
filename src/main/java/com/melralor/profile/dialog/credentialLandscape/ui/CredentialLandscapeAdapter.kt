/*
 * Shows a landscape ID card as RecyclerView pages, one page for each program of the first role in
 * ProfileWidgetData. onCreateViewHolder inflates a row whose views the ViewHolder looks up once.
 * onBindViewHolder fills in names, enrollment data, due date, email and a barcode or QR image,
 * wires the close and zoom taps, and loads image ids from the dialog. It ends with applyTheme,
 * which reads image ids that the bind has just stored on the holder, so it must run after them.
 * Named theme styles color the text and cards, and tapping a code opens a fullscreen Dialog that
 * shows it larger.
 */
package com.melralor.profile.dialog.credentialLandscape.ui

import android.animation.Animator
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooDialoFragment
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.ui.components.widget.MooImage
import com.melralor.core.ui.components.widget.MooText
import com.melralor.core.utils.getLocale
import com.melralor.core.utils.getFormattedDate
import com.melralor.profile.R
import com.melralor.profile.module.data.ProfileWidgetData

/**
 * Takes the dialog used to look up images and strings and to dismiss the card, the profile to
 * render, the theme for styles, and whether the university logo keeps flipping. isQr picks the QR
 * card over the barcode card on every page.
 */
class CredentialLandscapeAdapter(
    private var mooDialog: MooDialoFragment,
    private val profileData: ProfileWidgetData,
    private val theme: MooTheme,
    private val isRotation: Boolean,
    val isQr: Boolean = false
) : RecyclerView.Adapter<CredentialLandscapeAdapter.ViewHolder>() {

    /**
     * Caches each child view with findViewById once per inflated row, so rebinding a recycled row
     * only reassigns content.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var userImage: MooImage = itemView.findViewById(R.id.user_image)
        var userName: MooText = itemView.findViewById(R.id.user_name_credential)
        var studentRole: MooText = itemView.findViewById(R.id.student_role)
        var studentID: MooText = itemView.findViewById(R.id.student_ID)
        var programName: MooText = itemView.findViewById(R.id.program_name)
        var campusName: MooText = itemView.findViewById(R.id.campus_name)
        var barcode: MooImage = itemView.findViewById(R.id.barcode)
        var qrcode: MooImage = itemView.findViewById(R.id.qrcode)
        var cvQrcode: CardView = itemView.findViewById(R.id.cvQrCode)
        var cvBarcode: CardView = itemView.findViewById(R.id.cvBarCode)
        var dueDateContainerLayout :LinearLayout= itemView.findViewById(R.id.due_date_container_layout)
        var dueDateTile: MooText = itemView.findViewById(R.id.due_date_title)
        var dueDate: MooText = itemView.findViewById(R.id.due_date)
        var email: MooText = itemView.findViewById(R.id.email)
        var enrollmentIdTex: MooText = itemView.findViewById(R.id.enrollment_id_text)

        var pupupLefPanelContainer: CardView = itemView.findViewById(R.id.pupup_lef_credential_landscape)
        var studentNumberContainer: CardView = itemView.findViewById(R.id.student_number_container)
        var studentEmailContainer: CardView = itemView.findViewById(R.id.email_container)
        var studentDueDateContainer: CardView = itemView.findViewById(R.id.due_date_container)

        var closeCredential: MooImage = itemView.findViewById(R.id.close_dialog_credential)
        var mail: MooImage = itemView.findViewById(R.id.mail_dialog_credential)
        var university: MooImage = itemView.findViewById(R.id.university_logo_dialog_credential)
        var campus: MooImage = itemView.findViewById(R.id.campus_dialog_credential)

        var ivLeftBg: MooImage = itemView.findViewById(R.id.ivLeftBg)
        var ivRightBg: MooImage = itemView.findViewById(R.id.ivRightBg)

        /**
         * Image resource ids are filled from mooDialog.getImage during each bind, and 0 is read as
         * no image.
         */
        var closeImage = 0
        var mailImage = 0
        var universityImage = 0
        var campusImage = 0
        var leftBg = 0
        var rightBg = 0
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself, while passing
     * the parent lets the row's layout params resolve against it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.profile_credential_landscape_row_view, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * For example, a first role with three programs gives three pages, bound at positions 0, 1 and
     * 2.
     */
    override fun getItemCount(): Int {
        // Only roles[0] is read. An empty roles list gives zero pages.
        return profileData.institutionalInformation.roles.firstOrNull()?.programs?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Indexing roles[0] relies on getItemCount returning 0 for an empty roles list, so no
        // position is ever bound in that case, and position then ranges over the indices of
        // programs.
        val program = profileData.institutionalInformation.roles[0].programs[position]

        // The placeholder image id is shown directly when no photo is stored, and it is also
        // passed to fromUrl along with the photo URL.
        val error = mooDialog.getImage("placeholder")
        // User image
        if (profileData.personalInformation.image.isNullOrEmpty() || profileData.personalInformation.image == "null") {
            holder.userImage.setImage(error)
        } else {
            profileData.personalInformation.image?.let { holder.userImage.fromUrl(it, error) }
        }

        holder.userName.text = getStudentName(profileData)

        // The role text is uppercased with the app's locale, and when roleDescription is null the
        // view is left untouched.
        profileData.institutionalInformation.roles[0].roleDescription?.let {
            holder.studentRole.text = it.uppercase(getLocale(AndroidApplication.applicationContext()))
        }

        // These three fields come from the program at this position, so pages differ only here;
        // every other field is shared by all pages.
        holder.studentID.text = program.enrollmentId
        holder.programName.text = program.programName
        holder.campusName.text = program.campusName

        // Date
        if(profileData.personalInformation.dueDate==null||profileData.personalInformation.dueDate.isNullOrBlank()){
            holder.dueDate.visibility = View.GONE
            holder.dueDateContainerLayout.visibility = View.GONE
        }else{
            // getFormattedDate gets the pattern dd-MM-yyyy. A null or blank result takes the
            // branch below, which shows the raw dueDate text on up to two centered lines and hides
            // the title.
            val date = getFormattedDate(profileData.personalInformation.dueDate, "dd-MM-yyyy")
            if (date.isNullOrBlank()) {
                holder.dueDate.visibility = View.VISIBLE
                holder.dueDateTile.visibility = View.GONE
                holder.dueDate.maxLines = 2
                holder.dueDate.gravity = Gravity.CENTER
                holder.dueDate.text = profileData.personalInformation.dueDate
            } else {
                // A formatted date shows both the container and the title, whose label comes from
                // the dialog's dueDate string.
                holder.dueDate.visibility = View.VISIBLE
                holder.dueDateContainerLayout.visibility = View.VISIBLE
                holder.dueDate.text = date
                holder.dueDateTile.text = mooDialog.getString("dueDate")
            }
        }

        // Barcode/QrCode
        if(isQr){
            holder.qrcode.fromUrl(profileData.personalInformation.barcode)
            holder.cvBarcode.visibility = View.GONE
            holder.cvQrcode.visibility = View.VISIBLE
        }else{
            holder.barcode.fromUrl(profileData.personalInformation.barcode)
            holder.cvBarcode.visibility = View.VISIBLE
            holder.cvQrcode.visibility = View.GONE
        }

        // E-mail
        if(profileData.institutionalInformation.roles[0].institutionalEmail
            .isNullOrBlank()){
            holder.studentEmailContainer.visibility = View.GONE
        }else{
            holder.studentEmailContainer.visibility = View.VISIBLE
            holder.email.text = profileData.institutionalInformation.roles[0].institutionalEmail
        }

        // Dismissing mooDialog closes the whole card dialog, not just this page.
        holder.closeCredential.setOnClickListener {
            mooDialog.dismiss()
        }

        // Load barcode image
        holder.barcode.fromUrl(profileData.personalInformation.barcode)

        // Set text for screen with resource information
        setTextScreen(holder)

        // Bulid dialog to open bigger qrCode when the image is clicked
        holder.cvQrcode.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Each tap builds a new fullscreen Dialog from the zoom layout, and its views
                    // are looked up only after setContentView has created them.
                    val dialogZoom = Dialog(mooDialog.context, android.R.style.Theme_Light_NoTitleBar_Fullscreen)
                    dialogZoom.setContentView(R.layout.dialog_qrbarcodezoom_layout_land)
                    dialogZoom.show()
                    //get reference to zoom layout
                    val zoomQRBarcodeHolder =
                        dialogZoom.findViewById<RelativeLayout>(R.id.zoomQRBarcodeHolder)
                    //get reference to close button
                    val closeImage = dialogZoom.findViewById<MooImage>(R.id.closeDialogZoom)
                    //get reference to image to show
                    val qrCodeImage = dialogZoom.findViewById<MooImage>(R.id.qrLarge)

                    // The QR zoom loads the same barcode URL as the card, into the qrLarge view of
                    // the zoom layout.
                    val barcodeImgUrl =
                        profileData.personalInformation.barcode
                    qrCodeImage.fromUrl(barcodeImgUrl)
                    //set image and listener to close button
                    closeImage.setImage(mooDialog.getImage("close"))
                    closeImage.setOnClickListener { dialogZoom.dismiss() }
                    // The zoom background reads backgroundColor from the style, while the cards in
                    // applyTheme read backgroundColorId; without the style the layout's own
                    // background stays.
                    theme.getStyle("profile_idCardLandscape_imageZoomBg")?.backgroundColor?.let {
                        zoomQRBarcodeHolder.setBackgroundColor(
                            it
                        )
                    }
                }
            }
        )

        // Bulid dialog to open bigger barcode when the image is clicked
        holder.cvBarcode.setOnClickListener{
            // Same steps as the QR zoom above, with the same layout and the same image URL; only
            // the tapped card differs.
            val dialogZoom = Dialog(mooDialog.context, android.R.style.Theme_Light_NoTitleBar_Fullscreen)
            dialogZoom.setContentView(R.layout.dialog_qrbarcodezoom_layout_land)
            dialogZoom.show()
            //get reference to zoom layout
            val zoomQRBarcodeHolder = dialogZoom.findViewById<RelativeLayout>(R.id.zoomQRBarcodeHolder)
            //get reference to close button
            val closeImage = dialogZoom.findViewById<MooImage>(R.id.closeDialogZoom)
            //get reference to image to show
            val barCodeImage = dialogZoom.findViewById<MooImage>(R.id.qrLarge)

            val barBitmapUrl = profileData.personalInformation.barcode
            barCodeImage.fromUrl(barBitmapUrl)
            //set image and listener to close button
            closeImage.setImage(mooDialog.getImage("close"))
            closeImage.setOnClickListener { dialogZoom.dismiss() }
            theme.getStyle("profile_idCardLandscape_imageZoomBg")?.backgroundColor?.let {
                zoomQRBarcodeHolder.setBackgroundColor(it)
            }
        }

        // Images
        holder.apply {
            // Each id is stored on the holder so that applyTheme, called at the end of this bind,
            // can read leftBg.
            closeImage = mooDialog.getImage("close")
            mailImage = mooDialog.getImage("maillogo")
            universityImage = mooDialog.getImage("logo")
            campusImage = mooDialog.getImage("campus")
            leftBg = mooDialog.getImage("popupleftbg")
            rightBg = mooDialog.getImage("popuprightbg")

            if (closeImage != 0) closeCredential.setImage(closeImage)
            if (mailImage != 0) mail.setImage(mailImage)
            if (universityImage != 0) university.setImage(universityImage)
            if (campusImage != 0) campus.setImage(campusImage)
            // leftBg is not applied here, because applyTheme either sets it or falls back to a
            // theme color.
            if (rightBg != 0) ivRightBg.setImage(rightBg)
        }

        if (isRotation){
            // animate returns the view's single ViewPropertyAnimator, so these separate calls
            // configure one animation: 800 ms, 180 degrees about the Y axis, at constant speed.
            holder.university.animate().setDuration(800)
            holder.university.animate().rotationYBy(180f)
            holder.university.animate().setInterpolator(LinearInterpolator())
            holder.university.animate().setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                // Keep the logo flipping once each turn ends
                override fun onAnimationEnd(animation: Animator) {
                    // Each end queues another 180 degree turn with the same settings, so rotationY
                    // grows to 180, 360, 540 and so on.
                    holder.university.animate().rotationYBy(180f)
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
        }

        // Runs last because it reads holder.leftBg, which is assigned in the images block above.
        applyTheme(holder)
    }

    /**
     * Sets the enrollment id label from the dialog's enrollmentId string, while the other texts
     * are set in onBindViewHolder.
     */
    private fun setTextScreen(holder: ViewHolder) {
        holder.apply {
            enrollmentIdTex.text = mooDialog.getString("enrollmentId")
        }

    }
    /**
     * Joins the names with one space, so Ana and Ruiz give Ana Ruiz.
     */
    private fun getStudentName(profileData: ProfileWidgetData) =
        "${profileData.personalInformation.firstName} " +
                "${profileData.personalInformation.lastName}"

    /**
     * Applies named theme styles one by one and skips any style the theme lacks, leaving the
     * layout's defaults, so a theme may define any subset of them.
     */
    fun applyTheme(holder: ViewHolder) {

        theme.getStyle("profile_idCardLandscape_name")?.let {
            holder.userName.setStyle(it)
        }
        theme.getStyle("profile_idCardLandscape_idNumberLabel")?.let {
            holder.enrollmentIdTex.setStyle(it)
        }
        theme.getStyle("profile_idCardLandscape_idNumberTxt")?.let {
            holder.studentID.setStyle(it)
        }
        theme.getStyle("profile_idCardLandscape_profileName")?.let {
            holder.studentRole.setStyle(it)
        }
        theme.getStyle("profile_idCardLandscape_campusTxt")?.let {
            holder.campusName.setStyle(it)
        }
        theme.getStyle("profile_idCardLandscape_programName")?.let {
            holder.programName.setStyle(it)
        }
        theme.getStyle("profile_idCardLandscape_emailTxt")?.let {
            holder.email.setStyle(it)
        }
        theme.getStyle("profile_idCardLandscape_dateTitleTxt")?.let {
            holder.dueDateTile.setStyle(it)
        }
        theme.getStyle("profile_idCardLandscape_dateValueTxt")?.let {
            holder.dueDate.setStyle(it)
        }
        theme.getStyle("profile_idCardLandscape_topImageBorder")?.let {
            holder.userImage.setStyle(it)
        }

        // The three info cards are colored only when their style defines backgroundColorId.
        theme.getStyle("profile_idCardLandscape_idNumberBg")?.backgroundColorId?.let {
            holder.studentNumberContainer.setCardBackgroundColor(it)
        }

        theme.getStyle("profile_idCardLandscape_emailBg")?.backgroundColorId?.let {
            holder.studentEmailContainer.setCardBackgroundColor(it)
        }

        theme.getStyle("profile_idCardLandscape_dateBackground")?.backgroundColorId?.let {
            holder.studentDueDateContainer.setCardBackgroundColor(it)
        }

        // Background image
        if (holder.leftBg != 0) {
            holder.ivLeftBg.setImage(holder.leftBg)
        } else {
            theme.getStyle("profile_idCardLandscape_popupLeftBg")?.backgroundColorId?.let {
                holder.pupupLefPanelContainer.setCardBackgroundColor(it)
            }
        }
    }
}
