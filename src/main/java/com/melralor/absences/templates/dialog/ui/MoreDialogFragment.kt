/*
 * Shows a dialog whose pager has one page per student, built by MoreAdapter, and opens an email
 * app for an address.
 */
package com.melralor.absences.templates.dialog.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.melralor.absences.R
import com.melralor.absences.module.data.Student
import com.melralor.core.implementations.MooDialoFragment
import com.melralor.core.implementations.theme.MooTheme

/**
 * Student popup: one pager page per student of the list passed under "MoreInfo", opened at
 * "position".
 */
class MoreDialogFragment : MooDialoFragment() {

    /**
     * Exposes the inherited theme under a public name.
     */
    val theme_2: MooTheme
        get() = theme

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.attendance_student_detail_dialog, container, false)
        // The cast throws if arguments or "MoreInfo" is missing, because null cannot be cast to a
        // non-null List.
        val students = arguments?.getSerializable("MoreInfo") as List<Student>
        val pager = view.findViewById<ViewPager>(R.id.student_detail_pager)
        pager.adapter = MoreAdapter(students, requireContext(), this, templateController.id)
        // When there are no arguments, the pager opens on the first student.
        pager.currentItem = arguments?.getInt("position") ?: 0
        return view
    }

    fun onClickEmail(email: String) {
        // ACTION_SENDTO with a mailto URI offers only apps that handle email addresses, and the
        // chooser lists them under this title.
        val intentMessage = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null))
        startActivity(Intent.createChooser(intentMessage, "Choose an Email client"))
    }
}
