/*
 * Hands the terms screen the repository's terms, local data and error streams plus the agreement
 * error, and starts terms loads through getTermsConditions.
 */
package com.melralor.termsconditions.module.ui

import androidx.lifecycle.LiveData
import com.melralor.core.implementations.MooViewModel
import com.melralor.termsconditions.module.data.Data
import com.melralor.termsconditions.module.data.Error
import com.melralor.termsconditions.module.data.LocalData
import com.melralor.termsconditions.module.data.Repository

/**
 * Returns the repository's LiveData itself; requests answer through those streams.
 */
class TermsConditionsViewModel(private val repository: Repository) : MooViewModel() {
    /**
     * Read once at construction, so these stay the repository's own instances.
     */
    val termsConditionsVM: LiveData<Data> = repository.mutableTermsConditions
    val localData: LiveData<LocalData> = repository.localData
    val termsConditionsError: LiveData<Error> = repository.termsConditionsError
    fun observeAgreementError(): LiveData<Error> = repository.agreementError
    /**
     * forceUpdate goes to the repository unchanged, and its return value is passed back.
     */
    fun getTermsConditions(key: String, forceUpdate: Boolean) = repository.getTermsConditions(key, forceUpdate)
}
