package com.melralor.termsconditions.module.interfaces

interface TermsConditionsTemplate {
    /**
     * Shows the terms screen while no stored answer exists and the server is still being asked.
     */
    fun showProgress()

    /**
     * Shows the terms screen; from is the Constants name of the entry (login or settings).
     */
    fun show(from: String)
}
