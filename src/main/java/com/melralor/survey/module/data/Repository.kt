/*
 * Survey data for one module is loaded and published as LiveData. Each request goes through a
 * lazily created CachedDatasource whose name is prefixed with moduleId, and its handler writes
 * either the value or an Error into the matching LiveData. Survey lists are reconciled with the
 * copy that persistSurveys saves and getSurveys reads from a LocalDatasource. getQuestionList
 * consults that copy first. Question and result values are paired with their survey id, so
 * observers can tell which survey a value belongs to.
 */
package com.melralor.survey.module.data

import androidx.lifecycle.MutableLiveData
import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.IMooApi
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.error.Error
import com.melralor.core.implementations.MooLog
import com.melralor.core.utils.SingleLiveEvent
import com.melralor.survey.module.data.list.ListApi
import com.melralor.survey.module.data.questions.QuestionsApi
import com.melralor.survey.module.data.result.ResultApi
import com.melralor.survey.module.data.sync.SyncApi
import java.sql.Timestamp

class Repository(val moduleId: String) {
  companion object {
    const val TAG = "SurveyRepository"
  }

  // SurveyList
  val listData = MutableLiveData<SurveyList>()
  val lastUpdateList = MutableLiveData<Timestamp>()
  val listError = SingleLiveEvent<Error>()
  /**
   * The cache name carries moduleId, so modules do not share entries, and persist = true keeps the
   * list cached.
   */
  private val listDatasource by lazy {
    CachedDatasource(api = ListApi(), name = "${moduleId}_list", persist = true)
  }

  // Question List
  val questionsData = MutableLiveData<Pair<String, QuestionList>>()
  val questionsError = SingleLiveEvent<Pair<String, Error>>()
  private val questionsDatasource by lazy {
    CachedDatasource(api = QuestionsApi(), name = "${moduleId}_questions", persist = false)
  }

  // Survey Sync
  private val syncDatasource by lazy {
    CachedDatasource(api = SyncApi(), name = "${moduleId}_sync", persist = false)
  }

  // Survey send
  val submitResponse = MutableLiveData<Pair<String, Sync?>>()
  val submitError = MutableLiveData<Error>()

  // Result
  val resultDatasource by lazy {
    // No persist argument is given, so whatever CachedDatasource uses by default applies here.
    CachedDatasource(api = ResultApi(), name = "${moduleId}_result")
  }
  val resultResponse = MutableLiveData<Pair<String, Result>>()
  val resultError = SingleLiveEvent<Error>()

  fun getSurveyList(forceUpdate: Boolean, surveyToken: String?) {
    val handler =
      object : CachedDatasource.ResponseHandler<SurveyList> {
        override fun onResponse(list: SurveyList?, metadata: LocalDatasource.Metadata?) {
          // Prefer the locally persisted surveys when they match the fetched data's update time
          val (old, oldLastUpdate) = getSurveys()
          // When the persisted surveys carry the same lastUpdate as the fetched metadata, the
          // persisted copy is shown instead of the fetched one, so changes saved through
          // persistSurveys survive a refresh. A null persisted timestamp always takes the fetched
          // branch.
          if (oldLastUpdate != null && oldLastUpdate == metadata?.lastUpdate) {
            listData.value = old
            lastUpdateList.value = oldLastUpdate
          } else {
            // A null list or null metadata leaves the previously published value unchanged.
            list?.let { listData.value = it }
            metadata?.let { lastUpdateList.value = metadata.lastUpdate }
          }
        }

        override fun onFailure(error: CachedDatasource.Error) {
          MooLog.d(TAG, "$error")
          listError.value = Error(error.message)
        }

        override fun onUpdate(state: CachedDatasource.State) {
          MooLog.d(TAG, "$state")
        }
      }
    // The token is appended to the cache key, so each token gets its own entry. For example, token
    // "abc" is cached under "listabc", while no token uses "list" and passes null to the params.
    if (surveyToken != null) {
      listDatasource.getData(
        "list$surveyToken",
        ListApi.getSurveyListParams(surveyToken),
        forceUpdate,
        handler
      )
    } else {
      listDatasource.getData("list", ListApi.getSurveyListParams(surveyToken), forceUpdate, handler)
    }
  }

  fun getQuestionList(surveyId: String, questions: String, forceUpdate: Boolean = false) {
    val (surveyList, _) = getSurveys()
    val surveyMetadata = surveyList?.list?.find { it.id == surveyId }
    // A persisted survey with a non-empty questionList is answered at once, with no fetch, as
    // QuestionList(0, questionList). An unknown id or an empty list falls through to the
    // datasource.
    if (surveyMetadata != null && surveyMetadata.questionList.isNotEmpty()) {
      questionsData.value = Pair(surveyId, QuestionList(0, surveyMetadata.questionList))
      return
    }
    val handler =
      object : CachedDatasource.ResponseHandler<QuestionList> {
        override fun onResponse(list: QuestionList?, metadata: LocalDatasource.Metadata?) {
          list?.let { questionsData.value = Pair(surveyId, it) }
        }

        override fun onFailure(error: CachedDatasource.Error) {
          MooLog.d(TAG, "$error")
          questionsError.value = Pair(surveyId, Error(error.message))
        }

        override fun onUpdate(state: CachedDatasource.State) {
          MooLog.d(TAG, "Questions ($surveyId):$state")
        }
      }
    // The cache key is surveyId alone, so calls for the same survey with different questions
    // strings share one entry.
    questionsDatasource.getData(
      surveyId,
      QuestionsApi.getQuestionsParams(surveyId, questions),
      forceUpdate,
      handler
    )
  }

  /**
   * The handler only logs, so sync results and failures are not published to any LiveData.
   */
  fun syncQuestions(key: String, survey: Survey, forceUpdate: Boolean) {
    val handler =
      object : CachedDatasource.ResponseHandler<Sync> {
        override fun onResponse(sync: Sync?, metadata: LocalDatasource.Metadata?) {
          MooLog.d(TAG, "$sync")
        }

        override fun onFailure(error: CachedDatasource.Error) {
          MooLog.d(TAG, "$error")
        }

        override fun onUpdate(state: CachedDatasource.State) {
          MooLog.d(TAG, "$state")
        }
      }
    syncDatasource.getData(key, SyncApi.setSyncParams(survey), forceUpdate, handler)
  }

  fun sendSurvey(survey: Survey) {
    // A fresh datasource is built on every call, and forceUpdate is true, so each submission goes
    // to SyncApi rather than the cache.
    val datasource = CachedDatasource(api = SyncApi(), name = "${moduleId}_send", persist = false)
    val handler =
      object : CachedDatasource.ResponseHandler<Sync> {
        override fun onResponse(sync: Sync?, metadata: LocalDatasource.Metadata?) {
          MooLog.d(TAG, "$sync")
          // sync may be null, and observers still receive the survey id.
          submitResponse.value = Pair(survey.id, sync)
        }

        override fun onFailure(error: CachedDatasource.Error) {
          MooLog.d(TAG, "$error")
          submitError.value = Error(error.message)
        }

        override fun onUpdate(state: CachedDatasource.State) {
          MooLog.d(TAG, "$state")
        }
      }
    datasource.getData("submit", SyncApi.setSyncParams(survey), true, handler)
  }

  fun persistSurveys(surveys: SurveyList) {
    MooLog.d(TAG, "Persisting: $surveys")
    // The store name and the "surveys" key match what getSurveys reads.
    LocalDatasource<SurveyList>("${moduleId}_surveys").save("surveys", surveys)
  }

  /**
   * Either element may be null when nothing has been persisted yet.
   */
  fun getSurveys(): Pair<SurveyList?, Timestamp?> {
    val datasource = LocalDatasource<SurveyList>("${moduleId}_surveys")
    return Pair(datasource.get("surveys"), datasource.getLastUpdate("surveys"))
  }

  fun getResult(surveyId: String) {
    val handler =
      object : CachedDatasource.ResponseHandler<Result> {
        override fun onResponse(result: Result?, metadata: LocalDatasource.Metadata?) {
          MooLog.d(TAG, "$result")
          result?.let { resultResponse.value = Pair(surveyId, it) }
        }

        override fun onFailure(error: CachedDatasource.Error) {
          MooLog.d(TAG, "$error")
          resultError.value = Error(error.message)
        }

        override fun onUpdate(state: CachedDatasource.State) {
          MooLog.d(TAG, "$state")
        }
      }
    // forceUpdate is false, so a cached result for this surveyId is reused if present.
    resultDatasource.getData(surveyId, ResultApi.setResultParams(surveyId), false, handler)
  }
}
