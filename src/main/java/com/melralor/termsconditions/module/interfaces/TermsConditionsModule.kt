package com.melralor.termsconditions.module.interfaces

/**
 * What the terms template asks of its module controller; from is the Constants name of the entry
 * (login or settings).
 */
interface TermsConditionsModule {
    fun doLogout()
    fun agree(from: String)
    fun disAgree(from: String)
}
