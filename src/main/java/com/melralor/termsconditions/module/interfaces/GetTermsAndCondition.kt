/*
 * Callback for the terms request: onResponse carries the parsed terms and onFailure the datasource
 * error.
 */
package com.melralor.termsconditions.module.interfaces

import com.melralor.core.datasources.CachedDatasource
import com.melralor.termsconditions.module.data.Data

/**
 * The answer of serviceAgreement/get.
 */
interface GetTermsAndCondition {
    fun onResponse(response: Data)
    fun onFailure(error: CachedDatasource.Error)
}
