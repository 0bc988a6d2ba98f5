/*
 * Click callback for an attachment item's button, identified only by its position.
 */
package com.melralor.email.templates

interface OnAttachBtnClick {
    fun onAttachItemBtnClick(position: Int)
}
