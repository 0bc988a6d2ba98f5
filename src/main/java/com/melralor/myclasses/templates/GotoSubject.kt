/*
 * Declares the click callbacks for opening a subject, its map or its attendance, and the detail
 * popup. The popup call also takes the item, its sliding position and its row holder.
 */
package com.melralor.myclasses.templates

import com.melralor.core.implementations.context.SubjectContext
import com.melralor.myclasses.module.data.UserClass
import com.melralor.myclasses.templates.list.ui.LandScapeViewLogic
import com.melralor.myclasses.templates.list.ui.MyClassesListFragment
import kotlinx.serialization.json.JsonObject

internal interface GotoSubject {
    fun onclickGoToSubject(subjectContext: SubjectContext)

    fun onClickShowMap(mapContext: JsonObject)
    fun onClickShowAttendance(attendanceContext: JsonObject?, subjectContext: SubjectContext)

    fun onDetailPopUpClick(data: UserClass, displayPosition: MyClassesListFragment.SLIDING, holder: LandScapeViewLogic.ViewHolders)
}
