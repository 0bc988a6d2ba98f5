/*
 * Supplies the tabs of the professor's attendance detail screen: a by-session tab and, for users
 * with the studentView permission, a by-student tab. Each page fragment receives the tab title,
 * the theme resources, the shared argument bundle and the owning fragment. The
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT flag limits the resumed state to the page currently shown.
 */
package com.melralor.absences.templates.detail.ui.professor

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.melralor.absences.module.AbsencesOperations
import com.melralor.core.theme.MooViewResources

class CategoryPagerAdapter(
    fm: FragmentManager,
    val resources: MooViewResources,
    val bundle: Bundle?,
    val attendanceDetailProfessorFragment: AttendanceDetailProfessorFragment
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Order matters: index 0 is the session tab and index 1 the student tab, matching getItem.
     */
    val statusList: List<Status> = listOf(
        Status("BySession"),
        Status("ByStudent")
    )

    data class Status(val title: String)

    /**
     * The permission is checked on each call, so the result is 2 with studentView and 1 without
     * it.
     */
    override fun getCount(): Int {
        // the student tab is shown only when the user may use the student view
        return if(attendanceDetailProfessorFragment
                .templateController.moduleController.isUserAllowed(AbsencesOperations.studentView)) {
            statusList.count()
        } else {
            1
        }
    }

    override fun getItem(position: Int): Fragment {
        // With a count of 1, only position 0 is requested, so StudentFragment is never created.
        return when (position) {
            0 -> SessionFragment.newInstance(statusList[position].title, resources, bundle, attendanceDetailProfessorFragment)
            else -> StudentFragment.newInstance(statusList[position].title, resources, bundle, attendanceDetailProfessorFragment)
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Returns the raw status string, such as "BySession" for position 0.
        return statusList[position].title
    }

}
