/*
 * Converts the API response type ListApi.DataZ into the module's Data model, keeping filteredBy
 * and turning each ListZ entry into a ParticipantVO field by field.
 */
package com.melralor.participants.module.data.list

import com.melralor.core.utils.Mapper
import com.melralor.participants.module.data.Data
import com.melralor.participants.module.data.ParticipantVO

/**
 * ParticipantListDataMapper class used to map data from api request to [Data]
 */
class ParticipantListDataMapper : Mapper<ListApi.DataZ, Data>() {

    override fun mapFrom(from: ListApi.DataZ): Data {
        return Data(
            filteredBy = from.filteredBy,
            list = mapList(from.list)
        )
    }

    private fun mapList(from: List<ListApi.ListZ>?): MutableList<ParticipantVO> {
        val list: MutableList<ParticipantVO> = ArrayList()
        // A null source list yields an empty mutable list rather than null; otherwise order and
        // count match the input, so three entries give three ParticipantVO.
        from?.forEach { listZ ->
            list.add(
                ParticipantVO(
                    userToken = listZ.userToken,
                    name = listZ.name,
                    profile = listZ.profile,
                    email = listZ.email,
                    image = listZ.image,
                    profileDisplay = listZ.profileDisplay,
                    isMainProfessor = listZ.isMainProfessor,
                    officeHours = listZ.officeHours
                )
            )
        }
        return list
    }
}
