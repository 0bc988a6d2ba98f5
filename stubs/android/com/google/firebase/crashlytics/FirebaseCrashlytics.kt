// Stand-in for Firebase Crashlytics, a Google crash-reporting service that no registry here
// serves: it keeps what it is given (the user id, custom keys, log lines and exceptions) in
// memory, where a run or a test can read it.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {

    var userId: String? = null
        private set
    val customKeys = mutableMapOf<String, Any>()
    val logs = mutableListOf<String>()
    val exceptions = mutableListOf<Throwable>()

    fun recordException(throwable: Throwable) { exceptions.add(throwable) }
    fun setUserId(id: String) { userId = id }
    fun log(message: String) { logs.add(message) }
    fun setCustomKey(key: String, value: String) { customKeys[key] = value }
    fun setCustomKey(key: String, value: Boolean) { customKeys[key] = value }
    fun setCustomKey(key: String, value: Int) { customKeys[key] = value }
    fun setCustomKey(key: String, value: Long) { customKeys[key] = value }
    fun setCustomKey(key: String, value: Float) { customKeys[key] = value }
    fun setCustomKey(key: String, value: Double) { customKeys[key] = value }

    companion object {
        private val instance = FirebaseCrashlytics()
        @JvmStatic fun getInstance() = instance
    }
}
