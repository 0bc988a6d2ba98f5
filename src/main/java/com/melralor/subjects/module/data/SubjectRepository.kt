/*
 * Loads the subject list through one lazily built datasource and exposes it in two ways. The first
 * getSubjectList writes results, update time, refresh state and failures into the observable
 * fields. The overload hands each result or state to the caller's lambda and leaves those fields
 * untouched. Both overloads use the same datasource instance and request params.
 */
package com.melralor.subjects.module.data

import androidx.lifecycle.MutableLiveData
import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.network.publicinterfaces.ErrorType
import com.melralor.core.utils.SingleLiveEvent
import com.melralor.subjects.module.data.entities.Data
import com.melralor.subjects.module.data.entities.Error
import java.sql.Timestamp

class SubjectRepository(
    moduleId: String
) {
    val subjectList = MutableLiveData<Data?>()
    val lastUpdate = MutableLiveData<Timestamp?>()
    val subjectListRefreshing = SingleLiveEvent<Boolean>()
    val subjectListError = SingleLiveEvent<Error>()

    /**
     * Built on the first getSubjectList call; its name appends "List" to moduleId, so module "abc"
     * gets "abcList".
     */
    private val listDataSource by lazy {
        CachedDatasource<Data, SubjectAPI.DataZ>(
            api = SubjectAPI(),
            name = moduleId + "List"
        )
    }

    fun getSubjectList(
        key: String,
        forceUpdate: Boolean
    ) {
        listDataSource.getData(
            key = key,
            params = SubjectAPI.getSubjectList(),
            forceUpdate = forceUpdate,
            callback = object : CachedDatasource.ResponseHandler<Data> {
                override fun onResponse(data: Data?, metadata: LocalDatasource.Metadata?) {
                    // Null data keeps the last published list, but lastUpdate is still
                    // overwritten, and is set to null when metadata is absent.
                    data?.let {
                        subjectList.value = it
                    }
                    lastUpdate.value = metadata?.lastUpdate
                }
                override fun onFailure(error: CachedDatasource.Error) {
                    // Every failure is reported as SERVER_ERROR whatever its cause; only the
                    // message is kept.
                    subjectListError.value = Error(message = error.message, type = ErrorType.SERVER_ERROR)
                }
                override fun onUpdate(state: CachedDatasource.State) {
                    // Only REFRESHING emits, so this method never sets subjectListRefreshing back
                    // to false.
                    when(state) {
                        CachedDatasource.State.REFRESHING -> subjectListRefreshing.value = true
                        else -> {}
                    }
                }
            }
        )
    }

    fun getSubjectList(
        key: String,
        forceUpdate: Boolean,
        callback: (List<SubjectContext>?, CachedDatasource.State) -> Unit
    ) {
        listDataSource.getData(
            key = key,
            params = SubjectAPI.getSubjectList(),
            forceUpdate = forceUpdate,
            callback = object : CachedDatasource.ResponseHandler<Data> {
                override fun onResponse(data: Data?, metadata: LocalDatasource.Metadata?) {
                    // Maps each Subject to its subjectContext; null data yields a null list that
                    // is still reported with state OK.
                    val response = data?.let { data.list?.map { it.subjectContext } }
                    callback(response, CachedDatasource.State.OK)
                }
                override fun onFailure(error: CachedDatasource.Error) {
                    callback(null, CachedDatasource.State.ERROR)
                }
                override fun onUpdate(state: CachedDatasource.State) {
                    // Each intermediate state reaches the caller with a null list, so callers must
                    // check the state before using the list.
                    callback(null, state)
                }
            }
        )
    }
}
