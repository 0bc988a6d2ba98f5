/*
 * Lists the operation names this module exposes through the core Operations interface.
 */
package com.melralor.absences.module

import com.melralor.core.implementations.Operations

enum class AbsencesOperations : Operations {
    show, studentView, sessionSummary, studentSummary, register, checkIn;
}
