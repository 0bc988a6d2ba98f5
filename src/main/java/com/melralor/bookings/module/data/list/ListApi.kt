/*
 * Describes the booking list request for the MooApi base. It targets the "reservation/list"
 * endpoint and uses the Data serializer for both the entity and the contract, with no mapper. It
 * also carries a canned JSON reply that is exposed as the mock response.
 */
package com.melralor.bookings.module.data.list

import com.melralor.bookings.module.data.Data
import com.melralor.core.datasources.MooApi
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import kotlinx.serialization.KSerializer

class ListApi : MooApi<Data, Data>() {

    companion object {
        /**
         * Builds a new mutable map holding only the "mooSubjectToken" key. The token defaults to
         * an empty string when the caller gives none.
         */
        fun setListParams(token: String = ""): Map<String, Any> {
            val params = mutableMapOf<String, Any>()
            params["mooSubjectToken"] = token
            return params
        }
    }

    /**
     * Returns null. The entity and the contract are both Data.
     */
    override val mapper: Mapper<Data, Data>?
        get() = null

    override val endpoint: String
        get() = "reservation/list"
    override val entity: KSerializer<Data>
        get() = Data.serializer()
    override val contract: KSerializer<Data>
        get() = Data.serializer()

    /**
     * The canned reply nests response.data.list. Each entry is a category with a categoryId, a
     * categoryName and a bookingList. Each booking has a title, a location with an address and
     * position, a classroomCode, ISO start and end dates, a statusLabel and a statusStyle hex
     * colour. Both categories use categoryId "1".
     */
    val response: String = "{\"response\":{\"data\":{\"list\":[{\"categoryId\":\"1\",\"categoryName\":\"Resources Booking\",\"bookingList\":[{\"title\":\"Cubes Example\",\"location\":{\"address\":\"Campus Northfield\",\"position\":{\"latitude\":22.0000,\"longitude\":22.0000}},\"classroomCode\":\"CUB53 PAB.1 PISO 7 - IMAC\",\"startDate\":\"2019-11-06T14:48:00.000Z\",\"endDate\":\"2019-11-06T14:48:00.000Z\",\"statusLabel\":\"Normal Booking\",\"statusStyle\":\"#B8E986\"},{\"title\":\"Interviews Room\",\"location\":{\"address\":\"Campus Northfield\",\"position\":{\"latitude\":22.0000,\"longitude\":22.0000}},\"classroomCode\":\"CUB53 PAB.1 PISO 7 - IMAC\",\"startDate\":\"2019-11-06T14:48:00.000Z\",\"endDate\":\"2019-11-06T14:48:00.000Z\",\"statusLabel\":\"Eliminated\",\"statusStyle\":\"#D10B10\"}]},{\"categoryId\":\"1\",\"categoryName\":\"SPORTS SPACES BOOKING\",\"bookingList\":[{\"title\":\"Swimming Permit\",\"location\":{\"address\":\"Campus Northfield\",\"position\":{\"latitude\":22.0000,\"longitude\":22.0000}},\"classroomCode\":\"CUB53 PAB.1 PISO 7 - IMAC\",\"startDate\":\"2019-11-06T14:48:00.000Z\",\"endDate\":\"2019-11-06T14:48:00.000Z\",\"statusLabel\":\"Answered\",\"statusStyle\":\"#4F73B8\"}]}]}}}"
    /**
     * Each read of this getter wraps the same response string in a new MockResponse.
     */
    override val mockResponse: MockResponse?
        get() = MockResponse(response)
}
