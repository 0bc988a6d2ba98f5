/*
 * Lists the operation names of the grades module under the shared Operations type.
 */
package com.melralor.grades.module

import com.melralor.core.implementations.Operations

enum class GradeOperations: Operations {
    show, studentView, create, activityView
}
