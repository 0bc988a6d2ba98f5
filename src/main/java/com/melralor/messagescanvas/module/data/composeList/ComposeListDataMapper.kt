/*
 * Turns the compose-list reply into Data: filteredBy is passed through as is and each ListZ entry
 * becomes a ParticipantVO.
 */
package com.melralor.messagescanvas.module.data.composeList

import com.melralor.core.utils.Mapper
import com.melralor.messagescanvas.module.data.Data
import com.melralor.messagescanvas.module.data.ParticipantVO

internal class ComposeListDataMapper : Mapper<ComposeListApi.DataZ, Data>() {

    override fun mapFrom(from: ComposeListApi.DataZ): Data {
        return Data(from.filteredBy,mapList(from.list))
    }

    /**
     * A null list gives an empty list rather than null, and entries keep their input order.
     */
    private fun mapList(from: List<ComposeListApi.ListZ>?): List<ParticipantVO> {
        val list= mutableListOf<ParticipantVO>()
        from?.forEach {
            // The seventh argument is the constant false for every participant built here.
            list.add(
                ParticipantVO(
                it.userToken,
                it.name,
                it.profile,
                it.email,
                it.image,
                it.profileDisplay,
                false,
                officeHours = it.officeHours
            )
            )
        }
        return list
    }
}
