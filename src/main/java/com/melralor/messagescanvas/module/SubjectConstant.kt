/*
 * Holds the subject list key that subjectRequest passes to the repository.
 */
package com.melralor.messagescanvas.module

enum class SubjectConstant {
    List
}
