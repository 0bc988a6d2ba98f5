/*
 * Converts the survey-list contract into the domain SurveyList by copying each survey field by
 * field. One helper, getCategory, converts both each survey's own category and the top-level
 * categories list, so the two always map the same way. The user status is matched by name against
 * the domain enum. A status with no matching name throws, which aborts the whole list rather than
 * skipping that survey.
 */
package com.melralor.survey.module.data.list

import com.melralor.core.implementations.MooException
import com.melralor.core.utils.Mapper
import com.melralor.survey.module.data.SurveyList

class ListMapper : Mapper<ListApi.Contract, SurveyList>() {

  override fun mapFrom(from: ListApi.Contract): SurveyList {

    return SurveyList(
        list = getList(from.list),
        categories = getCategories(from.categories)
    )
  }


  private fun getList(list: List<ListApi.Survey>): List<com.melralor.survey.module.data.Survey> {

    // map keeps the input order and gives an empty list for empty input. Only category and
    // userStatus are converted; every other field is copied as is.
    return (list.map {
      com.melralor.survey.module.data.Survey(
          id = it.id,
          name = it.name,
          closeOn = it.closeOn,
          publishedOn = it.publishedOn,
          mandatory = it.mandatory,
          category = getCategory(it.category),
          description = it.description,
          userStatus = getSurveyStatus(it.userStatus.name),
          percentCompleted = it.percentCompleted,
          moreInformation = it.moreInformation,
          url = it.url,
          questions = it.questions,
          subjectCode = it.subjectCode,
          professorName = it.professorName,
          hasResultPage = it.hasResultPage,
          resultValidity = it.resultValidity
      )
    })
  }

  private fun getCategories(list: List<ListApi.SurveyCategory>): List<com.melralor.survey.module.data.SurveyCategory> {

    return (list.map { getCategory(it) })
  }

  /**
   * Copies only id and name, so any other category data in the contract is dropped.
   */
  private fun getCategory(category: ListApi.SurveyCategory) =
      com.melralor.survey.module.data.SurveyCategory(
          id = category.id,
          name = category.name
      )

  /**
   * Scans the domain constants and returns the first whose name equals the API enum's name
   * exactly, including case. For example, an API status named "done" finds nothing if the domain
   * constant is "DONE".
   */
  private fun getSurveyStatus(type: String): com.melralor.survey.module.data.SurveyStatus {

    com.melralor.survey.module.data.SurveyStatus.values().forEach {
      if (it.name == type) {
        return it
      }
    }
    // Reached only when no constant matched, so the caller gets an exception instead of a null
    // status.
    throw MooException("Not valid 'userStatus' value")
  }
}
