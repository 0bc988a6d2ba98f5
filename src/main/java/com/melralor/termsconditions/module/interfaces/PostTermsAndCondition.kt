package com.melralor.termsconditions.module.interfaces

import com.melralor.termsconditions.module.data.AgreementData

/**
 * The answer of serviceAgreement/post; null when the server sent no body.
 */
interface PostTermsAndCondition {
    fun onResponse(response: AgreementData?)
}
