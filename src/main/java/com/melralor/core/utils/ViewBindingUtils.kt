package com.melralor.core.utils

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

/** Reified function to inflate any class extends of [ViewBinding] for a [BindingViewHolder]. */
inline fun <reified T: ViewBinding> ViewGroup.viewHolderFrom(
    noinline creator: (LayoutInflater, ViewGroup, Boolean) -> T
): BindingViewHolder<T> = BindingViewHolder(this, creator)
