/*
 * Kotlinx serializer for Date. deserialize reads a string and parses it with the fixed millisecond
 * pattern in the app locale, and a ParseException reaches the caller. serialize opens and
 * immediately ends a structure under the same descriptor.
 */
package com.melralor.core.utils

import com.melralor.core.implementations.AndroidApplication
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.serialization.Decoder
import kotlinx.serialization.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialDescriptor
import kotlinx.serialization.Serializer

@Serializer(forClass = Date::class)
object DateSerializer: KSerializer<Date> {

    override fun deserialize(decoder: Decoder): Date {

        return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", AndroidApplication.applicationContext().getLocale()).parse(decoder.decodeString())
    }

    override val descriptor: SerialDescriptor = SerialDescriptor("java.util.Date")

    override fun serialize(encoder: Encoder, obj: Date) {

        with(encoder.beginStructure(descriptor)) {

            endStructure(descriptor)
        }
    }

}
