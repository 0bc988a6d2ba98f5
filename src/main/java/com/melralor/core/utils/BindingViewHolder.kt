/*
 * Holds a ViewBinding for a RecyclerView item. The public constructor inflates it through a
 * creator that matches a binding's inflate(inflater, parent, false) signature and leaves
 * attachment to the RecyclerView.
 */
package com.melralor.core.utils

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

open class BindingViewHolder<T : ViewBinding> private constructor(val binding: T) : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup, creator: (LayoutInflater, ViewGroup, Boolean) -> T)
            : this(creator(LayoutInflater.from(parent.context), parent, false))
}
