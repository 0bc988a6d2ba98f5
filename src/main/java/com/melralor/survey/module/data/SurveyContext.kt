/*
 * Serializable BaseContext whose token uses the serial name surveyToken.
 */
package com.melralor.survey.module.data

import com.melralor.core.implementations.BaseContext
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class SurveyContext (
    @SerialName("surveyToken")
    override val token: String) : BaseContext {
    /**
     * Constant tag shared by every instance.
     */
    override val type: String = "survey"
}
