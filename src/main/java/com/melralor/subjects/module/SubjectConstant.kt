/*
 * Enum with a single constant, List, for the subjects module.
 */
package com.melralor.subjects.module

enum class SubjectConstant {
    List
}
