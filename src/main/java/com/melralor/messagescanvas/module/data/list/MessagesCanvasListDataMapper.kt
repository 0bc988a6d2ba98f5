/*
 * Converts the message-list reply into MessagesCanvasData by building one Messages per MessagesZ.
 * mapFromMessagesItem gathers the subject context, the attachments, the scalar fields and the to,
 * cc and cco recipient lists. Each nested transfer object goes through its own private helper.
 * Every output list keeps the input order.
 */
package com.melralor.messagescanvas.module.data.list

import com.melralor.core.implementations.context.ProgramContext
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.utils.Mapper
import com.melralor.messagescanvas.module.data.Attachment
import com.melralor.messagescanvas.module.data.Messages
import com.melralor.messagescanvas.module.data.MessagesCanvasData
import com.melralor.messagescanvas.module.data.Recipient

internal class MessagesCanvasListDataMapper : Mapper<MessagesCanvasListApi.MessagesCanvasDataZ, MessagesCanvasData>() {

    override fun mapFrom(from: MessagesCanvasListApi.MessagesCanvasDataZ): MessagesCanvasData {
        return MessagesCanvasData(mapFromMessagesList(from.messagesList))
    }

    /**
     * messagesList is non-nullable here; an empty input gives an empty list of messages.
     */
    private fun mapFromMessagesList(from: List<MessagesCanvasListApi.MessagesZ>): List<Messages> {
        val list = mutableListOf<Messages>()
        from.forEach {
            list.add(mapFromMessagesItem(it))
        }
        return list
    }

    /**
     * Arguments are positional and must follow the Messages constructor order, ending with the to,
     * cc and cco recipient lists in that order.
     */
    private fun mapFromMessagesItem(from: MessagesCanvasListApi.MessagesZ): Messages {
        return Messages(mapFromSubjectContext(from.subjectContext),
            mapAttachment(from.attachments),
            from.message, from.messageDate, from.recipientImage, from.recipientName,
            from.messageSubject, from.userToken, from.hasNewMessages,
            mapFromOtherRecipient(from.toRecipient),
            mapFromOtherRecipient(from.ccRecipient),
            mapFromOtherRecipient(from.ccoRecipient)
        )
    }

    /**
     * Only five arguments are passed; SubjectListDataMapper passes a sixth, so the remaining
     * SubjectContext parameter takes its default here.
     */
    private fun mapFromSubjectContext(from: MessagesCanvasListApi.SubjectContextZ): SubjectContext {
        return SubjectContext(from.mooSubjectToken,
            from.name,
            from.displayCode,
            from.style,
            from.modality)
    }

    /**
     * Copies token, name and term one to one into ProgramContext.
     */
    private fun mapFromProgramContext(from: MessagesCanvasListApi.ProgramContextZ): ProgramContext {
        return ProgramContext(
            from.mooProgramToken,
            from.name,
            from.term)
    }

    /**
     * Null attachments map to an empty list, so Messages never receives null for them.
     */
    private fun mapAttachment(from: List<MessagesCanvasListApi.AttachmentZ>?): List<Attachment> {
        val list = mutableListOf<Attachment>()
        from?.forEach {
            list.add(
                Attachment(
                    it.attachmentUrl,
                    it.extension,
                    it.fileName,
                    it.fileSize,
                )
            )
        }
        return list
    }

    /**
     * Unlike attachments, each recipient list must be non-null; only name and userToken are kept
     * from each entry.
     */
    private fun mapFromOtherRecipient(from: List<MessagesCanvasListApi.RecipientZ>): List<Recipient> {
            val recipient =from.map {
                Recipient(it.name,it.userToken)
            }
            return  recipient
    }
}
