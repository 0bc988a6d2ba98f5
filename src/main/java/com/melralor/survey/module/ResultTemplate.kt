/*
 * Single-method contract to show a result view for a given Survey.
 */
package com.melralor.survey.module

import com.melralor.survey.module.data.Survey

interface ResultTemplate {
    fun show(survey: Survey)
}
