/*
 * Template ids; ModuleController compares incoming ids against these names as strings.
 */
package com.melralor.publicdashboard.module

enum class Templates { list, internalWebView }
