/*
 * Gives the subject screens the repository's subject list, last update, error and refreshing
 * streams, plus a call that starts a load.
 */
package com.melralor.subjects.module.ui

import androidx.lifecycle.MutableLiveData
import com.melralor.core.implementations.MooViewModel
import com.melralor.core.utils.SingleLiveEvent
import com.melralor.subjects.module.data.SubjectRepository
import com.melralor.subjects.module.data.entities.Data
import com.melralor.subjects.module.data.entities.Error
import java.sql.Timestamp

/**
 * Holds the repository's own LiveData references, so repository updates reach observers of these
 * fields.
 */
class SubjectViewModel(private val repository: SubjectRepository) : MooViewModel() {
    /**
     * These casts throw when the view model is built if the repository fields are not
     * MutableLiveData instances.
     */
    val subjectVM = repository.subjectList as MutableLiveData<Data>
    val lastUpdateVM = repository.lastUpdate as MutableLiveData<Timestamp>
    val subjectListError: SingleLiveEvent<Error> = repository.subjectListError
    val subjectListRefreshing: SingleLiveEvent<Boolean> = repository.subjectListRefreshing

    fun getSubjectList(key: String, forceUpdate: Boolean) {
        repository.getSubjectList(key, forceUpdate)
    }
}
