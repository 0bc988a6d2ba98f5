/*
 * Wraps grade data for one module behind LiveData. Each feature owns a CachedDatasource and a getX
 * method. That method passes a cache key, request params, forceUpdate and an anonymous
 * ResponseHandler to getData, and the handler copies results, timestamps, refresh/retry flags and
 * errors into that feature's fields. Callers observe those fields through the observeX methods.
 * The two widget loaders keep no fields and report to a WidgetRepositoryCommunication given per
 * call instead. loadSubjectWidget also starts getGradesList once it has data, so one call can fill
 * both the widget and the list fields.
 */
package com.melralor.grades.module.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.utils.SingleLiveEvent
import com.melralor.grades.module.GradeConst
import com.melralor.grades.module.data.dashboardWidget.GradesWidgetAPI
import com.melralor.grades.module.data.detail.GradesDetailAPI
import com.melralor.grades.module.data.gradesByStudentDetail.SubjectsGradesStudentDetailAPI
import com.melralor.grades.module.data.gradesByStudentList.SubjectsGradesStudentListAPI
import com.melralor.grades.module.data.list.SubjectsGradesListAPI
import com.melralor.grades.module.data.publishGrade.PublishGradeAPI
import com.melralor.grades.module.data.studentList.GradesStudentListAPI
import com.melralor.grades.module.data.subjectWidget.SubjectGradeWidgetAPI
import com.melralor.grades.module.interfaces.WidgetRepositoryCommunication
import java.sql.Timestamp

class Repository(moduleId: String) {

    /**
     * Holds the latest subject grade list. Only a non-null response replaces it, so a response
     * without data leaves the previous list in place. It is public and mutable, and
     * observeGradesList returns this same instance typed as read-only LiveData.
     */
    val mutableGradeList = MutableLiveData<SubjectGradeList>()
    /**
     * Set on every response from metadata?.lastUpdate, even when data is null, so a response with
     * no metadata resets it to null.
     */
    val lastUpdateList = MutableLiveData<Timestamp>()
    /**
     * Only ever set to true, on the REFRESHING state. Nothing in this class writes false, so
     * observers cannot learn from this field alone that a refresh has ended.
     */
    val gradeListRefreshing = SingleLiveEvent<Boolean>()
    val gradeListRetry = SingleLiveEvent<Boolean>()
    /**
     * Receives a java.lang.Error built from the datasource error's message only, once per
     * onFailure call.
     */
    val gradeListError = SingleLiveEvent<Error>()
    /**
     * Built eagerly at construction, unlike the lazy sources further down. The third argument is a
     * name built from moduleId that differs for every datasource in this class; moduleId "m1"
     * gives "m1list-list".
     */
    private val listDatasourceGradeList: CachedDatasource<SubjectGradeList, SubjectsGradesListAPI.Data> =
        CachedDatasource<SubjectGradeList, SubjectsGradesListAPI.Data>(
            null,
            SubjectsGradesListAPI(),
            "${moduleId}list-list"
        )


    fun observeGradesList(): LiveData<SubjectGradeList> {
        return mutableGradeList
    }

    fun observeLastUpdateList(): LiveData<Timestamp> {
        return lastUpdateList
    }

    fun observeListError(): LiveData<Error> {
        return gradeListError
    }

    fun observeListRefreshing(): LiveData<Boolean> {
        return gradeListRefreshing
    }

    fun observeListRetry(): LiveData<Boolean> {
        return gradeListRetry
    }

    /**
     * Returns nothing; results arrive later through the handler, which writes the list fields
     * above. key goes straight through as the cache key, the params take no arguments, and
     * forceUpdate is passed on unchanged. loadSubjectWidget also calls this with
     * GradeConst.list.name and false.
     */
    fun getGradesList(
        key: String,
        forceUpdate: Boolean) {
        listDatasourceGradeList.getData(
            key,
            SubjectsGradesListAPI.setGradeSubjectsParams(),
            forceUpdate,
            object : CachedDatasource.ResponseHandler<SubjectGradeList> {
                // Assigning .value on androidx LiveData is allowed only on the main thread, so the
                // datasource has to invoke these callbacks there.
                override fun onResponse(data: SubjectGradeList?, metadata: LocalDatasource.Metadata?) {
                    data?.let {
                        mutableGradeList.value = it
                    }
                    lastUpdateList.value = metadata?.lastUpdate
                }

                // Only REFRESHING and RETRYING are forwarded; any other state falls into the empty
                // else branch and is dropped.
                override fun onUpdate(state: CachedDatasource.State) {
                    when (state) {
                        CachedDatasource.State.REFRESHING -> gradeListRefreshing.value = true
                        CachedDatasource.State.RETRYING -> gradeListRetry.value = true
                        else -> {
                        }
                    }
                }

                override fun onFailure(error: CachedDatasource.Error) {
                    // Only the message of the datasource error is carried over into the new Error.
                    gradeListError.value = Error(error.message)
                }

            }
        )
    }

    // region Grades Detail
    val mutableGradesDetail = MutableLiveData<Pair<String, SubjectGradesDetail>>()
    /**
     * A single field serves every subject, so it holds the timestamp of whichever detail response
     * arrived last.
     */
    val lastUpdateDetail = MutableLiveData<Timestamp>()
    val gradeDetailRefreshing = SingleLiveEvent<Boolean>()
    val gradeDetailError = SingleLiveEvent<Error>()
    val gradeDetailRetry = SingleLiveEvent<Boolean>()
    /**
     * With by lazy, the datasource is built on the first call to getGradesDetail, not at
     * construction, and Kotlin's default lazy initialisation is synchronized.
     */
    private val detailDataSource: CachedDatasource<SubjectGradesDetail, GradesDetailAPI.Data> by lazy {
        CachedDatasource<SubjectGradesDetail, GradesDetailAPI.Data>(
            null,
            GradesDetailAPI(),
            "$moduleId-grades-detail"
        )
    }

    fun observeGradesDetail(): LiveData<Pair<String, SubjectGradesDetail>> {
        return mutableGradesDetail
    }

    fun observeDetailError(): LiveData<Error> {
        return gradeDetailError
    }

    fun observeDetailRefreshing(): LiveData<Boolean> {
        return gradeDetailRefreshing
    }

    fun observeDetailRetry(): LiveData<Boolean> {
        return gradeDetailRetry
    }

    fun observeLastUpdateDetail(): LiveData<Timestamp> {
        return lastUpdateDetail
    }

    fun getGradesDetail(
        forceUpdate: Boolean,
        subjectToken: String
    ) {
        // subjectToken is both the cache key and the only input to the request params.
        detailDataSource.getData(
            subjectToken,
            GradesDetailAPI.setGradesDetailParams(subjectToken),
            forceUpdate,
            object : CachedDatasource.ResponseHandler<SubjectGradesDetail> {
                override fun onResponse(
                    data: SubjectGradesDetail?,
                    metadata: LocalDatasource.Metadata?
                ) {
                    data?.let {
                        // One LiveData serves every subject, so the value is tagged with
                        // subjectToken. That way an observer showing subject "B" can recognise and
                        // skip a late ("A", detail) pair by its first element.
                        mutableGradesDetail.value = Pair(subjectToken, it)
                    }
                    lastUpdateDetail.value = metadata?.lastUpdate
                }

                override fun onUpdate(state: CachedDatasource.State) {
                    when (state) {
                        CachedDatasource.State.REFRESHING -> gradeDetailRefreshing.value = true
                        CachedDatasource.State.RETRYING -> gradeDetailRetry.value = true
                        else -> {
                        }
                    }
                }

                override fun onFailure(error: CachedDatasource.Error) {
                    gradeDetailError.value = Error(error.message)
                }
            }
        )
    }

    // endregion

    // region Grades By Student
    private val listByStudentDataSource: CachedDatasource<SubjectGradeStudentData, SubjectGradeStudentData> by lazy {
        // Lazy like the detail source. Both type parameters are SubjectGradeStudentData, so the
        // API type and the delivered type are the same here.
        CachedDatasource(
            null,
            SubjectsGradesStudentListAPI(),
            "$moduleId-grades-list-bystudent"
        )
    }
    /**
     * Tagged with subjectToken for the same reason as the detail pair above; the timestamp and
     * flag fields below are likewise shared across subjects.
     */
    val mutableGradesListByStudent = MutableLiveData<Pair<String, SubjectGradeStudentData>>()
    val lastUpdateListByStudent = MutableLiveData<Timestamp>()
    val gradeListByStudentRefreshing = SingleLiveEvent<Boolean>()
    val gradeListByStudentError = SingleLiveEvent<Error>()
    val gradeListByStudentRetry = SingleLiveEvent<Boolean>()

    fun observeGradesListByStudent(): LiveData<Pair<String, SubjectGradeStudentData>> {
        return mutableGradesListByStudent
    }

    fun observeListByStudentError(): LiveData<Error> {
        return gradeListByStudentError
    }

    fun observeListByStudentRefreshing(): LiveData<Boolean> {
        return gradeListByStudentRefreshing
    }

    fun observeListByStudentRetry(): LiveData<Boolean> {
        return gradeListByStudentRetry
    }

    fun observeLastUpdateByStudentList(): LiveData<Timestamp> {
        return lastUpdateListByStudent
    }

    fun getGradesListByStudent(
        forceUpdate: Boolean,
        subjectToken: String
    ) {
        // The cache key is subjectToken alone, and the params are built from it too.
        listByStudentDataSource.getData(
            subjectToken,
            SubjectsGradesStudentListAPI.setListParams(subjectToken),
            forceUpdate,
            object : CachedDatasource.ResponseHandler<SubjectGradeStudentData> {
                override fun onResponse(
                    data: SubjectGradeStudentData?,
                    metadata: LocalDatasource.Metadata?
                ) {
                    data?.let {
                        mutableGradesListByStudent.value = Pair(subjectToken, it)
                    }
                    lastUpdateListByStudent.value = metadata?.lastUpdate
                }

                override fun onFailure(error: CachedDatasource.Error) {
                    gradeListByStudentError.value = Error(error.message)
                }

                override fun onUpdate(state: CachedDatasource.State) {
                    when (state) {
                        // Same as the other handlers: only true is posted here, never false.
                        CachedDatasource.State.REFRESHING -> gradeListByStudentRefreshing.value =
                            true
                        CachedDatasource.State.RETRYING -> gradeListByStudentRetry.value = true
                        else -> {
                        }
                    }
                }

            }
        )
    }

    private val detailByStudentDataSource: CachedDatasource<SubjectGradesDetailByStudent, SubjectsGradesStudentDetailAPI.Data> by lazy {
        // Lazy; built on the first call to getGradesDetailByStudent.
        CachedDatasource(
            null,
            SubjectsGradesStudentDetailAPI(),
            "$moduleId-grades-detail-bystudent"
        )
    }
    val mutableGradesDetailByStudent =
        MutableLiveData<Pair<String, SubjectGradesDetailByStudent>>()
    val lastUpdateDetailByStudent = MutableLiveData<Timestamp>()
    val gradeDetailByStudentRefreshing = SingleLiveEvent<Boolean>()
    val gradeDetailByStudentError = SingleLiveEvent<Error>()
    val gradeDetailByStudentRetry = SingleLiveEvent<Boolean>()

    fun observeGradesDetailByStudent(): LiveData<Pair<String, SubjectGradesDetailByStudent>> {
        return mutableGradesDetailByStudent
    }

    fun observeDetailByStudentError(): LiveData<Error> {
        return gradeDetailByStudentError
    }

    fun observeDetailByStudentRefreshing(): LiveData<Boolean> {
        return gradeDetailByStudentRefreshing
    }

    fun observeDetailByStudentRetry(): LiveData<Boolean> {
        return gradeDetailByStudentRetry
    }

    fun observeLastUpdateByStudentDetail(): LiveData<Timestamp> {
        return lastUpdateDetailByStudent
    }

    fun getGradesDetailByStudent(
        forceUpdate: Boolean,
        subjectToken: String,
        userToken: String
    ) {
        // The cache entry is keyed by subjectToken and userToken together. subjectToken also goes
        // into the request params and into the tag on the result.
        detailByStudentDataSource.getData(
            "$subjectToken-$userToken",
            SubjectsGradesStudentDetailAPI.setListParams(subjectToken, userToken),
            forceUpdate,
            object : CachedDatasource.ResponseHandler<SubjectGradesDetailByStudent> {
                // The Pair carries only subjectToken, so different users of the same subject
                // produce pairs that look alike. For example, keys "S1-U2" and "S1-U3" both emit a
                // pair whose first element is "S1".
                override fun onResponse(
                    data: SubjectGradesDetailByStudent?,
                    metadata: LocalDatasource.Metadata?
                ) {
                    data?.let {
                        mutableGradesDetailByStudent.value = Pair(subjectToken, it)
                    }
                    lastUpdateDetailByStudent.value = metadata?.lastUpdate
                }

                override fun onUpdate(state: CachedDatasource.State) {
                    when (state) {
                        CachedDatasource.State.REFRESHING -> gradeDetailByStudentRefreshing.value =
                            true
                        CachedDatasource.State.RETRYING -> gradeDetailByStudentRetry.value = true
                        else -> {
                        }
                    }
                }

                override fun onFailure(error: CachedDatasource.Error) {
                    gradeDetailByStudentError.value = Error(error.message)
                }
            }
        )
    }
    // endregion

    private val gradesWidgetDatasource: CachedDatasource<SubjectGradeList, GradesWidgetAPI.Data> by lazy {
        // The widget datasources own no LiveData fields; each call reports through the contract it
        // is given.
        CachedDatasource(
            null,
            GradesWidgetAPI(),
            "$moduleId-grades-widget"
        )
    }

    /**
     * Lazy, built on the first loadSubjectWidget call.
     */
    private val subjectGradesWidgetDatasource: CachedDatasource<SubjectGradeList, SubjectGradeWidgetAPI.Data> by lazy {
        CachedDatasource(
            null,
            SubjectGradeWidgetAPI(),
            "$moduleId-subjeect-grades-widget"
        )
    }

    /**
     * metadata is ignored, so the widget gets no timestamp. A null data response produces no
     * contract call at all.
     */
    fun getGradeWidget(
        key: String,
        contract: WidgetRepositoryCommunication,
        forceUpdate: Boolean
    ) {
        gradesWidgetDatasource.getData(
            key,
            GradesWidgetAPI.setGradesWidgetParams(),
            forceUpdate,
            object : CachedDatasource.ResponseHandler<SubjectGradeList> {
                override fun onResponse(data: SubjectGradeList?, metadata: LocalDatasource.Metadata?) {
                    data?.let {
                        contract.passDataToWidget(it)
                    }
                }

                override fun onFailure(error: CachedDatasource.Error) {
                    contract.passWidgetFailure(Error(error.message))
                }

                override fun onUpdate(state: CachedDatasource.State) {
                    when (state) {
                        // Only RETRYING reaches the widget contract; REFRESHING and every other
                        // state are dropped.
                        CachedDatasource.State.RETRYING -> contract.passWidgetRetry()
                        else -> {
                        }
                    }
                }
            }
        )
    }

    /**
     * key is the cache key and subjectToken enters only the request params, so two subjects
     * requested with the same key share one cache key.
     */
    fun loadSubjectWidget(
        key: String,
        contract: WidgetRepositoryCommunication,
        subjectToken: String,
        forceUpdate: Boolean
    ) {
        subjectGradesWidgetDatasource.getData(
            key,
            SubjectGradeWidgetAPI.setSubjectWidgetParams(subjectToken),
            forceUpdate,
            object : CachedDatasource.ResponseHandler<SubjectGradeList> {

                override fun onResponse(data: SubjectGradeList?, metadata: LocalDatasource.Metadata?) {
                    data?.let {
                        contract.passDataToWidget(it)
                        // Runs only when data is non-null, and again on each such response. It
                        // starts a list fetch with key GradeConst.list.name and without forcing,
                        // so mutableGradeList and its companion fields are filled as a side effect
                        // of loading the subject widget.
                        getGradesList(
                            key = GradeConst.list.name,
                            forceUpdate = false
                        )
                    }
                }

                override fun onFailure(error: CachedDatasource.Error) {
                    contract.passWidgetFailure(Error(error.message))
                }

                override fun onUpdate(state: CachedDatasource.State) {
                    when (state) {
                        CachedDatasource.State.RETRYING -> contract.passWidgetRetry()
                        else -> {
                        }
                    }
                }
            }

        )
    }


    /**
     * Tagged with subjectToken so observers can match each result to the subject they asked for.
     */
    val mutableGradeStudentList = MutableLiveData<Pair<String, GradeStudentData>>()
    val lastUpdateGradeStudentList = MutableLiveData<Timestamp>()
    val gradeStudentListRefreshing = SingleLiveEvent<Boolean>()
    val gradeStudentListRetry = SingleLiveEvent<Boolean>()
    val gradeStudentListError = SingleLiveEvent<Error>()
    /**
     * Built eagerly at construction, like the list source.
     */
    private val gradeStudentListLocalDataSource = CachedDatasource<GradeStudentData, GradeStudentData>(
        null,
        GradesStudentListAPI(),
        "${moduleId}grade-studentlist"
    )

    fun observeGradeStudentList(): LiveData<Pair<String, GradeStudentData>> {
        return mutableGradeStudentList
    }

    fun observeLastUpdateGradeStudentList(): LiveData<Timestamp> {
        return lastUpdateGradeStudentList
    }

    fun observeGradeStudentListError(): LiveData<Error> {
        return gradeStudentListError
    }

    fun observeGradeStudentListRefreshing(): LiveData<Boolean> {
        return gradeStudentListRefreshing
    }

    fun observeGradeStudentListRetry(): LiveData<Boolean> {
        return gradeStudentListRetry
    }

    /**
     * The cache key is subjectToken alone, while id only enters the params. Calls with the same
     * subjectToken and different ids therefore use the same key.
     */
    fun getGradesStudentList(
        subjectToken: String,
        id: String,
        forceUpdate: Boolean
    ) {
        gradeStudentListLocalDataSource.getData(
            subjectToken,
            GradesStudentListAPI.setListParams(subjectToken, id),
            forceUpdate,
            object : CachedDatasource.ResponseHandler<GradeStudentData> {
                override fun onResponse(
                    data: GradeStudentData?,
                    metadata: LocalDatasource.Metadata?
                ) {
                    data?.let {
                        mutableGradeStudentList.value = Pair(subjectToken, it)
                    }
                    lastUpdateGradeStudentList.value = metadata?.lastUpdate
                }

                override fun onUpdate(state: CachedDatasource.State) {
                    when (state) {
                        CachedDatasource.State.REFRESHING -> gradeStudentListRefreshing.value = true
                        CachedDatasource.State.RETRYING -> gradeStudentListRetry.value = true
                        else -> {
                        }
                    }
                }

                override fun onFailure(error: CachedDatasource.Error) {
                    gradeStudentListError.value = Error(error.message)
                }
            }
        )
    }

    /**
     * Private, with read-only access through observeUpdateGradeResult; lastUpdateGradeAddGrade is
     * exposed the same way.
     */
    private val mutableUpdateGradeResult = SingleLiveEvent<PublishGradeAPI.PublishGrade>()
    private val lastUpdateGradeAddGrade = MutableLiveData<Timestamp>()
    val addGradeListRefreshing = SingleLiveEvent<Boolean>()
    val addGradeListRetry = SingleLiveEvent<Boolean>()
    val addGradeListError = SingleLiveEvent<Error>()
    /**
     * Built eagerly, and the only datasource here given a fourth constructor argument, false. The
     * stored type and the API type are both PublishGrade.
     */
    private val addGradeLocalDataSource =
        CachedDatasource<PublishGradeAPI.PublishGrade, PublishGradeAPI.PublishGrade>(
            null,
            PublishGradeAPI(),
            "${moduleId}grade-updateGrade",
            false
        )

    fun observeUpdateGradeResult(): LiveData<PublishGradeAPI.PublishGrade> {
        return mutableUpdateGradeResult
    }

    fun observeLastUpdateGradeAddGrade(): LiveData<Timestamp> {
        return lastUpdateGradeAddGrade
    }

    fun observeAddGradeListError(): LiveData<Error> {
        return addGradeListError
    }

    fun observeAddGradeListRefreshing(): LiveData<Boolean> {
        return addGradeListRefreshing
    }

    fun observeAddGradeListRetry(): LiveData<Boolean> {
        return addGradeListRetry
    }

    /**
     * Sends subjectToken, userToken and gradeValue through the params but keys the cache by
     * subjectToken alone. The result comes back through the same handler pattern the fetches use
     * and lands in mutableUpdateGradeResult.
     */
    fun addOrUpdateGrade(subjectToken: String, userToken: String, gradeValue: String, forceUpdate: Boolean) {
        addGradeLocalDataSource.getData(
            subjectToken,
            PublishGradeAPI.setPublishGradeParams(subjectToken, userToken, gradeValue),
            forceUpdate,
            object : CachedDatasource.ResponseHandler<PublishGradeAPI.PublishGrade> {
                override fun onResponse(data: PublishGradeAPI.PublishGrade?, metadata: LocalDatasource.Metadata?) {
                    data?.let {
                        mutableUpdateGradeResult.value = it
                    }
                    // As with the fetches, this is set even when data is null, and it becomes null
                    // if the response has no metadata.
                    lastUpdateGradeAddGrade.value = metadata?.lastUpdate
                }

                override fun onUpdate(state: CachedDatasource.State) {
                    when (state) {
                        // Only ever set to true here; REFRESHING is the only state that sets it.
                        CachedDatasource.State.REFRESHING -> addGradeListRefreshing.value = true
                        CachedDatasource.State.RETRYING -> addGradeListRetry.value = true
                        else -> {
                        }
                    }
                }

                override fun onFailure(error: CachedDatasource.Error) {
                    addGradeListError.value = Error(error.message)
                }
            }
        )
    }
}
