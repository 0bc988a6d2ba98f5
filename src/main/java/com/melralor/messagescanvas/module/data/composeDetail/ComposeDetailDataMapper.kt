/*
 * Identity mapper for the send reply: mapFrom returns the very ComposeDetailData instance it
 * receives, with no copy or change.
 */
package com.melralor.messagescanvas.module.data.composeDetail

import com.melralor.core.utils.Mapper
import com.melralor.messagescanvas.module.data.ComposeDetailData

internal class ComposeDetailDataMapper: Mapper<ComposeDetailData,ComposeDetailData>() {

    override fun mapFrom(from: ComposeDetailData): ComposeDetailData {
        return from
    }
}
