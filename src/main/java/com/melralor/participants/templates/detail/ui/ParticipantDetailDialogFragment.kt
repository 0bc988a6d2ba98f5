/*
 * onCreateView reads the ParticipantVO stored under "participant" and fills the layout's photo,
 * name, role, email and office-hours views from it. onResume then sizes the dialog window.
 */
package com.melralor.participants.templates.detail.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.MooDialoFragment
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooText
import com.melralor.participants.R
import com.melralor.participants.module.data.ParticipantVO

/**
 * One participant: photo, name, role, email (a tap composes a mail) and office hours.
 */
class ParticipantDetailDialogFragment : MooDialoFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.participants_detail_dialog, container, false)
        // The cast throws if the argument is missing or is not a ParticipantVO, so the controller
        // must store it before showing the dialog.
        val participant = arguments?.getSerializable("participant") as ParticipantVO
        // With no image URL the photo view is left as the layout defines it. Otherwise the
        // "userplaceholder" image is passed to fromUrl as its second argument.
        participant.image?.let {
            view.findViewById<MooImage>(R.id.participant_image).fromUrl(it, getImage("userplaceholder"))
        }
        view.findViewById<MooText>(R.id.participant_name).text = participant.name
        view.findViewById<MooText>(R.id.participant_type).text = participant.profileDisplay
        val email = view.findViewById<MooText>(R.id.participant_email)
        email.text = participant.email
        email.setOnClickListener {
            // A null email makes the tap do nothing; otherwise an ACTION_SENDTO intent with a
            // mailto URI for that address is started.
            participant.email?.let {
                startActivity(Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", it, null)))
            }
        }
        view.findViewById<MooText>(R.id.participant_office_hours).text = participant.officeHours
        return view
    }

    override fun onResume() {
        super.onResume()
        // The width is 90% of the screen's pixel width (for example, 1080 px gives 972) and the
        // height wraps the content. This is applied in onResume, once the dialog is up.
        dialog?.window?.setLayout((resources.displayMetrics.widthPixels * 0.90).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
