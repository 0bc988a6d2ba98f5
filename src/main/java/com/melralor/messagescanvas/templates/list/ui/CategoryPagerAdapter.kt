/*
 * Supplies the two pages of the messages list pager. Position 0 becomes an inbox fragment and any
 * other position a sent fragment, each given its tab title, the shared resources and the parent
 * list fragment.
 */
package com.melralor.messagescanvas.templates.list.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.melralor.core.theme.MooViewResources

class CategoryPagerAdapter(
    fm: FragmentManager,
    val resources: MooViewResources,
    val messagesCanvasListFragment: MessagesCanvasListFragment
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * Its size sets the page count, so its order must match getItem, where index 0 is the inbox.
     */
    val statusList = listOf(
        Status(title = "Inbox"),
        Status(title = "Sent")
    )

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                InboxFragment.newInstance(statusList[position].title, resources, messagesCanvasListFragment)
            }
           else -> {
                SentFragment.newInstance(statusList[position].title, resources, messagesCanvasListFragment)
            }
        }
    }

    override fun getCount(): Int {
        return statusList.size
    }

    data class Status(
        val title: String
    )
}
