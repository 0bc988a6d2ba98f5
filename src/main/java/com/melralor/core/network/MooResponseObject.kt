package com.melralor.core.network

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer

class MooResponseObject {

    /**
     * Builds the strategy for a response wrapping data of the given entity type and a network error
     */
    fun <T> responseObject(entity: KSerializer<T>): DeserializationStrategy<MooResponseNetwork<MooDataNetwork<T, MooErrorNetwork>>> {
        // Nested serializers parse JSON shaped as {"response": MooDataNetwork of entity and
        // MooErrorNetwork}.
        return MooResponseNetwork.serializer(MooDataNetwork.serializer(entity, MooErrorNetwork.serializer()))
    }
}
