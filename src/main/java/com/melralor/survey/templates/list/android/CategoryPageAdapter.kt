/*
 * Supplies a view pager with one CategoryFragment per entry in statusList, so the page count and
 * page titles both come from that list. Fragments are built on demand in getItem from the page
 * title and the shared theme resources. Only the current page is resumed.
 */
package com.melralor.survey.templates.list.android

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.melralor.core.implementations.MooLog
import com.melralor.core.theme.MooViewResources

internal class CategoryPageAdapter(manager: FragmentManager, val resources: MooViewResources) : FragmentStatePagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    companion object {
        const val TAG = "CategoryPageAdapter"
    }

    val statusList = listOf(
        Status("Available"),
        Status("Completed")
    )

    val fragmentList = mutableListOf<Fragment>()

    override fun getCount(): Int {
        return statusList.size
    }

    override fun getItem(position: Int): Fragment {
        val newFragment = CategoryFragment.newInstance(statusList[position].title, resources)
        // Inserts at the page's index rather than appending, shifting any fragments already stored
        // at or after that index.
        fragmentList.add(position, newFragment)
        MooLog.d(TAG, "New fragment ($position) $newFragment")
        return newFragment
    }

    override fun getPageTitle(position: Int): CharSequence {
        return statusList[position].title
    }

    data class Status(val title: String)
}
