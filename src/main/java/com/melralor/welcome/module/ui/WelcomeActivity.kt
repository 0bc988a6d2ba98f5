/*
 * Activity host for the welcome module; onCreate only runs MooActivity's own setup and adds
 * nothing further.
 */
package com.melralor.welcome.module.ui

import android.os.Bundle

import com.melralor.core.implementations.MooActivity

class WelcomeActivity : MooActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
