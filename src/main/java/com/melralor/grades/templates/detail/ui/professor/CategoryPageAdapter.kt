/*
 * Supplies the professor grade-detail pager with one or two pages, depending on whether the module
 * controller allows GradeOperations.activityView for the current user. When it is allowed, page 0
 * is an ActivityFragment and page 1 is a StudentFragment. Otherwise the single page is a
 * StudentFragment. Page titles come from statusList by position, and every fragment created gets
 * the same resources, bundle and parent fragment.
 */
package com.melralor.grades.templates.detail.ui.professor

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.melralor.core.theme.MooViewResources
import com.melralor.grades.module.GradeOperations

/**
 * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed and the other pages
 * stay started.
 */
class CategoryPageAdapter(
    manager: FragmentManager,
     val resources: MooViewResources,
    val bundle: Bundle?,
    val gradesDetailListProfessorFragment: GradeDetailListProfessorFragment
) : FragmentStatePagerAdapter(manager,
    BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
) {
    data class Status(val title: String) {}

    /**
     * Indexes match page positions. Each title is passed to the new fragment and also returned as
     * the tab title.
     */
    val statusList=listOf(Status("ByActivity"),Status("ByStudent"))
    private lateinit var fragment: Fragment


    /**
     * Each fragment built by getItem is inserted at its page position. Nothing in this adapter
     * reads the list.
     */
    val fragmentList = mutableListOf<Fragment>()
    override fun getCount(): Int {

        // The permission is checked on every call instead of being cached, so the count follows
        // the controller's current answer: 2 when allowed, 1 otherwise.
        if (gradesDetailListProfessorFragment.templateController.moduleController.isUserAllowed(
                GradeOperations.activityView
            )
        ) {

            return  statusList.size
        }
        else{
            return 1
        }
    }


    override fun getItem(position: Int): Fragment {

        if (gradesDetailListProfessorFragment.templateController.moduleController.isUserAllowed(
                GradeOperations.activityView
            )
        ) {
            // Position 0 is the activity view. Given getCount, the only other position is 1, which
            // gets the student view.
            if (position == 0) {
                fragment =
                    ActivityFragment.newInstance(
                        statusList[position].title,
                        resources, bundle, gradesDetailListProfessorFragment
                    )
                fragmentList.add(position, fragment)

            } else {
                fragment =
                    StudentFragment.newInstance(
                        statusList[position].title,
                        resources, bundle, gradesDetailListProfessorFragment
                    )
                fragmentList.add(position, fragment)
            }
        }

        else
        {
            fragment =
                StudentFragment.newInstance(
                    statusList[position].title,
                    resources, bundle,gradesDetailListProfessorFragment
                )
            fragmentList.add(position, fragment)
        }

        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return   statusList[position].title
    }

    companion object {
        const val TAG = "CategoryPageAdapter"
    }

}
