/*
 * Declares the click callbacks the widget's list items use to open a class or the class list.
 */
package com.melralor.myclasses.widgets

import com.melralor.myclasses.module.data.UserClass

interface MyClassesWidgetClick {
    fun myClassesDetailViaWidgetClick(data: UserClass)
    fun goToMyClassesListViaWidgetClick()

}
