/*
 * Three comparison kinds; valueOf and other name lookups must match these exact lowercase
 * spellings.
 */
package com.melralor.survey.module.data

enum class Comparator { equal, notEqual, greaterOrEqual }
