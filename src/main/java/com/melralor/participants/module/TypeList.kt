/*
 * Participant list filters; ParticipantModuleController compares incoming filter strings against
 * these names.
 */
package com.melralor.participants.module

enum class TypeList {
    STUDENT,
    PROFESSOR
}
