/*
 * Keeps the attachments chosen for a message and a running byte total measured against a fixed
 * cap. addFile does not enforce the cap, so callers check hasSizeAvailable first.
 */
package com.melralor.email.templates.composeDetail.ui

import com.melralor.email.module.data.Attachment

class FileManager {
    val MAX_SIZE = 3072000L
    val files = mutableListOf<Attachment>()
    @JvmName("filesOf") fun getFiles() = files
    var totalSize = 0L
        private set

    /**
     * The check is inclusive: a total of 3,000,000 plus a 72,000-byte file equals the cap and is
     * allowed.
     */
    fun hasSizeAvailable(sizeFile: Long): Boolean = totalSize + sizeFile  <= MAX_SIZE

    fun addFile(attachmentVO: Attachment) {
        files.add(attachmentVO)
        totalSize += attachmentVO.size
    }

    fun removeFile(attachmentVO: Attachment) {
        files.remove(attachmentVO)
        totalSize -= attachmentVO.size
    }

    fun clearFiles() {
        files.clear()
        totalSize = 0
    }

}
