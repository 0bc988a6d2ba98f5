/*
 * Shows one InboxFragment page per FolderType value, in enum declaration order, each tied to the
 * parent EmailListFragment. Only the visible page is resumed, and FragmentStatePagerAdapter may
 * destroy and recreate off-screen pages.
 */
package com.melralor.email.templates.list.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.melralor.email.module.data.FolderType

class EmailPagerAdapter(private val fragment: EmailListFragment, fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        return InboxFragment.getInstance(fragment, FolderType.values()[position])
    }

    override fun getCount(): Int {
        return FolderType.values().size
    }
}
