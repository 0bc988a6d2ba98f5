/*
 * Configures the message-send call as a MooApi whose endpoint, serializers, canned mock reply and
 * mapper all use ComposeDetailData. The companion helper setListParams turns a MessagesSendRequest
 * into the parameter map for that call. The reply and the mapped result share one type, so
 * ComposeDetailDataMapper hands it back unchanged.
 */
package com.melralor.messagescanvas.module.data.composeDetail

import com.melralor.core.datasources.MooApi
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import com.melralor.core.utils.toJsonElement
import com.melralor.messagescanvas.module.data.AttachmentRequest
import com.melralor.messagescanvas.module.data.ComposeDetailData
import com.melralor.messagescanvas.module.data.MessagesSendRequest
import kotlinx.serialization.KSerializer

internal class ComposeDetailApi : MooApi<ComposeDetailData, ComposeDetailData>() {

    override val endpoint: String = "messages/send"

    override val mapper: Mapper<ComposeDetailData, ComposeDetailData> = ComposeDetailDataMapper()

    override val contract: KSerializer<ComposeDetailData> = ComposeDetailData.serializer()

    /**
     * Canned reply used for mockResponse: status, message and an empty errors array, nested under
     * response and then data.
     */
    val response =
        "{\"response\":{\"data\":{\"status\":\"200\",\"message\":\"Message Sent Successfully\",\"errors\":[]}}}"

    override val mockResponse: MockResponse = MockResponse(response)

    override val entity: KSerializer<ComposeDetailData> = ComposeDetailData.serializer()

    companion object {
        // Copies the request fields into the map one to one under fixed keys; the subject token is
        // read from subjectContext.token instead of a top-level field.
        fun setListParams(messagesSendRequest: MessagesSendRequest): Map<String, Any> {
            val params = mutableMapOf<String, Any>()
            params["message"] = messagesSendRequest.message
            params["messageSubject"] = messagesSendRequest.messageSubject
            params["mooSubjectToken"] = messagesSendRequest.subjectContext.token
            // Each attachment is serialized with the AttachmentRequest serializer.
            val attachmentList = messagesSendRequest.attachments?.map {
                toJsonElement(it, AttachmentRequest.serializer())
            }
            // Each element here is a JSON element, so attachments are sent as structured JSON
            // rather than as AttachmentRequest objects.
            params["attachments"] = attachmentList
            params["toUserToken"] = messagesSendRequest.toUserToken
            params["ccUserToken"] = messagesSendRequest.ccUserToken
            params["ccoUserToken"] = messagesSendRequest.ccoUserToken
            return params
        }
    }
}
