/*
 * Describes the wire format of the message list returned by the "messages/list" endpoint and plugs
 * it into the shared MooApi base. Data moves from JSON into MessagesCanvasDataZ through the
 * contract serializer, and then into the domain MessagesCanvasData through
 * MessagesCanvasListDataMapper. The nested Z classes mirror the JSON one object per level:
 * message, subject context, program context, recipient and attachment. The companion builds the
 * query parameters for a list request, and mockResponse supplies canned JSON that follows the same
 * shape.
 */
package com.melralor.messagescanvas.module.data.list

import com.melralor.core.datasources.MooApi
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import com.melralor.messagescanvas.module.data.MessagesCanvasData
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * The first type argument is the domain type and the second is the serialized wire type, so
 * entity, mapper and contract must agree with this pair.
 */
class MessagesCanvasListApi : MooApi<MessagesCanvasData, MessagesCanvasListApi.MessagesCanvasDataZ>() {
    /**
     * Path of the list endpoint. It is kept relative, so it carries no leading slash or host.
     */
    override val endpoint = "messages/list"
    /**
     * Serializer for the domain type, which is separate from contract. That one reads the raw JSON
     * shape.
     */
    override val entity = MessagesCanvasData.serializer()
    /**
     * Converts the decoded wire object into the domain object, and is declared with the Z type as
     * input and MessagesCanvasData as output.
     */
    override val mapper: Mapper<MessagesCanvasDataZ, MessagesCanvasData> = MessagesCanvasListDataMapper()

    /**
     * Root of the payload. It holds a single messagesList array, and kotlinx.serialization needs
     * that key to be present, even if the array is empty.
     */
    @Serializable
    data class MessagesCanvasDataZ(val messagesList: List<MessagesZ>)
    /**
     * One conversation entry. Only recipientImage and attachments have defaults, so those two keys
     * may be absent. Any other missing key makes decoding fail with a serialization exception. The
     * three recipient lists have no default, so an empty list still needs an explicit [] in the
     * JSON.
     */
    @Serializable
    data class MessagesZ (
        val subjectContext: SubjectContextZ,
        val userToken:String,
        val recipientName:String,
        val recipientImage: String? = null,
        val messageSubject: String,
        val messageDate:String,
        val message:String,
        val hasNewMessages:Boolean,
        val toRecipient: List<RecipientZ>,
        val ccRecipient: List<RecipientZ>,
        val ccoRecipient: List<RecipientZ>,
        val attachments: List<AttachmentZ> = emptyList()
    )
    /**
     * File attached to a message. fileSize is kept as the raw text sent, such as "2.3kb", with no
     * numeric parsing here.
     */
    @Serializable
    data class AttachmentZ(
        val attachmentUrl:String,
        val extension:String,
        val fileName:String,
        val fileSize:String
    )

    /**
     * Person named in the to, cc or cco list, identified by an opaque userToken string.
     */
    @Serializable
    data class RecipientZ(
        val name:String,
        val userToken:String
    )

    /**
     * Course that a message belongs to. Every field is required, including the nested
     * programContext.
     */
    @Serializable
    data class SubjectContextZ(
            val name: String,
            val displayCode: String,
            val mooSubjectToken: String,
            val style: String,
            val modality: String,
            val programContext: ProgramContextZ
    )

    /**
     * Program and term around a subject. Term is kept as free text, such as "2019-20".
     */
    @Serializable
    data class ProgramContextZ(
            val name: String,
            val term: String,
            val mooProgramToken: String
    )

    /**
     * Serializer for the wire root. It decodes JSON into MessagesCanvasDataZ before the mapper
     * runs.
     */
    override val contract: KSerializer<MessagesCanvasDataZ> = MessagesCanvasDataZ.serializer()
    val response = "{\"response\":{\"data\":" +
    "{\"messagesCanvasList\":[{" +
    "\"userToken\":\"eyJyZWNpcGllbnROYW1lIjoiRHVrZSBLZW5uZWR5IFdhdGtpbnMiLCJyZWNpcGllbnRJbWFnZSI6Imh0dHBzOi8vZW5jcnlwdGVkLXRibjAuZ3N0YXRpYy5jb20vaW1hZ2VzP3E9dGJuOkFOZDlHY1Q1VWxGRUl0MEVjdVdhdkRLcG4zWS0wV3hwdllubFZOZkxQSFB5cGdVaVlqNl9qZHFoRmcifQ==\"," +
    "\"recipientImage\":\"https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcT5UlFEIt0EcuWavDKpn3Y-0WxpvYnlVNfLPHPypgUiYj6_jdqhFg\"," +
    "\"recipientName\":\"Sam Example Rivers 3\"," +
    "\"messageDate\":\"2020-04-28T08:38:02.495Z\"," +
    "\"messageId\":\"1234\"," +
    "\"message\":\"The collapse of the online-advertising market in 2001 made marketing on the Internet seem even less compelling. Website usability, press releases, online media buys, podcasts, mobile marketing and more – there’s an entire world of internet advertising opportunities to explore. We specialize in internet marketing strategy, online advertising, web marketing and conversion. Learn about the latest business trends in Internet marketing, search engine marketing, e-commerce marketing, online advertising, branding marketing and interactive media. We believe more and more online advertisers are turning to performance-based advertising to fulfill their Internet marketing objectives.\"," +
    "\"subject\":\"Class Doubts for Practice Exam for next week.\"," +
    "\"isRead\":\"false\"," +
    "\"attachmentList\":[{" +
    "\"fileName\":\"Peppers\"," +
    "\"extension\":\".png\",\"fileSize\":\"2.3kb\"," +
    "\"attachmentUrl\":\"https://homepages.cae.wisc.edu/~ece533/images/peppers.png\"}," +
    "{\"fileName\":\"Girl\"," +
    "\"extension\":\".png\",\"fileSize\":\"2.3kb\"," +
    "\"attachmentUrl\":\"https://homepages.cae.wisc.edu/~ece533/images/girl.png\"}," +
    "{\"fileName\":\"Arctic\"," +
    "\"extension\":\".png\",\"fileSize\":\"2.3kb\"," +
    "\"attachmentUrl\":\"https://homepages.cae.wisc.edu/~ece533/images/arctichare.png\"}]}]}}}"


    /**
     * Canned payload laid out as response → data → messagesList. Its single entry carries the key
     * names that MessagesZ declares, with all three recipient arrays filled and three attachments.
     */
    val sampleResponse = "{\"response\":{\"data\":" +
            "{\"messagesList\":[{" +
            "\"subjectContext\":{" +
            "\"modality\":\"Presential\"," +
            "\"programContext\":{" +
            "\"name\":\"Graphic Design\"," +
            "\"term\":\"2019-20\"," +
            "\"mooProgramToken\":\"eyJwcm9ncmFtSWQiOiJHRDAwRTAzIiwicHJvZ3JhbUN1cnJlbnRUZXJtIjoiMjAxOTIwIiwicHJvZ3JhbUNyZWF0aW9uVGVybSI6IjIwMTYxMCJ9\"" +
            "}," +
            "\"mooSubjectToken\":\"eyJpZCI6IkdSUzEyMCIsInRlcm1Db2RlIjoiMjAxOTEwIiwic2VjdGlvbklkIjoiQTExMSIsInByb2dyYW1JZCI6IkdEMDBFMDMiLCJsbXNJZCI6IjAifQ==\"," +
            "\"name\":\"Graphic Design Studio I\"," +
            "\"displayCode\":\"201910-A111-GRS120\"," +
            "\"style\":\"course_type_square_presential\"" +
            "}," +
            "\"recipientName\":\"Sam Example Rivers\"," +
            "\"userToken\":\"eyJyZWNpcGllbnROYW1lIjoiRHVrZSBLZW5uZWR5IFdhdGtpbnMiLCJyZWNpcGllbnRJbWFnZSI6Imh0dHBzOi8vZW5jcnlwdGVkLXRibjAuZ3N0YXRpYy5jb20vaW1hZ2VzP3E9dGJuOkFOZDlHY1Q1VWxGRUl0MEVjdVdhdkRLcG4zWS0wV3hwdllubFZOZkxQSFB5cGdVaVlqNl9qZHFoRmcifQ==\"," +
            "\"recipientImage\":\"https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcT5UlFEIt0EcuWavDKpn3Y-0WxpvYnlVNfLPHPypgUiYj6_jdqhFg\"," +
            "\"messageDate\":\"2020-04-28T08:38:02.495Z\"," +
            "" +
            "\"toRecipient\":[{\"name\":\"Alex Sample\",\"userToken\":\"eyJ1c2VySWQiOiIyMDQ3NjIwOSJ979\"}," +
            "{\"name\":\"Jordan Test Morgan\",\"userToken\":\"eyJ1c2VySWQiOiIyMDQ3NjIwOSJ981\"}]," +
            "\"ccRecipient\":[{\"name\":\"Alex Sample\",\"userToken\":\"eyJ1c2VySWQiOiIyMDQ3NjIwOSJ979\"}," +
            "{\"name\":\"Jordan Test Morgan\",\"userToken\":\"eyJ1c2VySWQiOiIyMDQ3NjIwOSJ981\"}]," +
            "\"ccoRecipient\":[{\"name\":\"Alex Sample\",\"userToken\":\"eyJ1c2VySWQiOiIyMDQ3NjIwOSJ979\"}," +
            "{\"name\":\"Jordan Test Morgan\",\"userToken\":\"eyJ1c2VySWQiOiIyMDQ3NjIwOSJ981\"}]," +
            "" +
            "\"message\":\"The collapse of the online-advertising market in 2001 made marketing on the Internet seem even less compelling. Website usability, press releases, online media buys, podcasts, mobile marketing and more – there’s an entire world of internet advertising opportunities to explore. We specialize in internet marketing strategy, online advertising, web marketing and conversion. Learn about the latest business trends in Internet marketing, search engine marketing, e-commerce marketing, online advertising, branding marketing and interactive media. We believe more and more online advertisers are turning to performance-based advertising to fulfill their Internet marketing objectives.\"," +
            "\"messageSubject\":\"Class Doubts for Practice Exam for next week.\"," +
            "\"hasNewMessages\":true," +
            "\"attachments\":[{" +
            "\"fileName\":\"Peppers\"," +
            "\"extension\":\".png\",\"fileSize\":\"2.3kb\"," +
            "\"attachmentUrl\":\"https://homepages.cae.wisc.edu/~ece533/images/peppers.png\",\"urlMode\":\"BACKGROUND\"}," +
            "{\"fileName\":\"Girl\"," +
            "\"extension\":\".png\",\"fileSize\":\"2.3kb\"," +
            "\"attachmentUrl\":\"https://homepages.cae.wisc.edu/~ece533/images/girl.png\",\"urlMode\":\"BACKGROUND\"}," +
            "{\"fileName\":\"Arctic\"," +
            "\"extension\":\".png\",\"fileSize\":\"2.3kb\"," +
            "\"attachmentUrl\":\"https://homepages.cae.wisc.edu/~ece533/images/arctichare.png\",\"urlMode\":\"BACKGROUND\"}]}]}}}"

    /**
     * Serves sampleResponse as the mock reply, so the mock follows the same messagesList layout
     * that contract decodes.
     */
    override val mockResponse = MockResponse(sampleResponse)

    /**
     * Holds the request helpers, so callers can build parameters without an instance.
     */
    companion object {
        // Builds a new map for each call with the single key "filter". For example,
        // setListParams("x") gives {"filter": "x"}. Values are typed Any, so other parameters
        // could be added here without changing the signature.
        fun setListParams(filter: String): Map<String, Any> = mutableMapOf<String, Any>().apply {
            put("filter", filter)
        }
    }
}
