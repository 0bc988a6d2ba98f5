/*
 * Fills a spinner with Value items and shows each item's description in a themed MooText. The
 * closed view and the dropdown rows come from the same createView method, so both look the same.
 */
package com.melralor.profile.template.editprofile.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.ui.components.widget.MooText
import com.melralor.profile.R
import com.melralor.profile.module.data.Value

/**
 * The resource id 0 passed to ArrayAdapter is never used, because createView inflates its own row
 * layout.
 */
class EditProfileSpinnerAdapter(ctx: Context, moods: List<Value>?, val theme: MooTheme ) :
    ArrayAdapter<Value>(ctx, 0, moods) {

    override fun getView(position: Int, recycledView: View?, parent: ViewGroup): View {
        return createView(position, recycledView, parent)
    }

    override fun getDropDownView(position: Int, recycledView: View?, parent: ViewGroup): View {
        return createView(position, recycledView, parent)
    }

    private fun createView(position: Int, recycledView: View?, parent: ViewGroup): View {
        val listItem = getItem(position)

        // A recycled view is reused as it is. This assumes it came from profile_edit_spinner_row,
        // so that findViewById can still find spinner_title.
        val view = recycledView
            ?: LayoutInflater.from(context).inflate(R.layout.profile_edit_spinner_row, parent, false)

        val text = view.findViewById<View>(R.id.spinner_title) as MooText
        text.text = listItem.description
        // The "spinnerBgView" style is applied only when the theme defines it.
        theme.getStyle("spinnerBgView")?.let { it1 -> text.setStyle(it1) }
        return view
    }
}
