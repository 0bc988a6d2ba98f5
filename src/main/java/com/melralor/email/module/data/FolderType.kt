/*
 * Lowercase folder kinds that MailClient takes to choose which folder to fetch or list.
 */
package com.melralor.email.module.data

enum class FolderType {
    inbox, sent, spam, drafts, trash
}
