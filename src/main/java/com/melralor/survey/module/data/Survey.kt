/*
 * Holds one survey's details, the user's status and its questions as a serializable MooEntity
 * record.
 */
package com.melralor.survey.module.data

import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.context.MoreInfo
import kotlinx.serialization.Serializable

/**
 * Decoding requires every property without a default, while userStatus, resultValidity and
 * questionList are var, so they can change after construction.
 */
@Serializable
data class Survey(
    val id: String,
    val name: String,
    val closeOn:String?=null,
    val publishedOn:String,
    val mandatory:Boolean,
    val answeredOn:String?=null,
    val category: SurveyCategory,
    val description: String,
    var userStatus: SurveyStatus,
    val percentCompleted:String? = null,
    val moreInformation: List<MoreInfo>,
    val url:String?  = null,
    val questions:String,
    val subjectCode:String?  = null,
    val professorName:String?  = null,
    val hasResultPage:Boolean,
    var resultValidity:String? = null,
    var questionList:List<Question> = listOf()
):MooEntity
