package com.melralor.notifications

import android.content.Context
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.melralor.core.implementations.MooApplication
import com.melralor.loginws.module.LoginSession
import com.melralor.loginws.module.data.RoleEntity
import com.melralor.loginws.module.data.UserEntity
import com.melralor.upc.App
import com.melralor.upc.RuntimeEnvironmentHolder
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The plugin's registrations. A class of its own: the messaging library keeps its token store in a
 * static field, which the first start of a JVM fixes.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationsPluginTest {

    @Test
    fun pluginRegistersTheDeviceOnStartAndTheUserOnLogin() {
        // A device that already holds its messaging token, where the messaging library keeps it.
        val context = RuntimeEnvironmentHolder.application
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toString()
        File(ContextCompat.getNoBackupFilesDir(context), "com.google.android.gms.appid-no-backup").createNewFile()
        context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit().putString("|T|000000000000|*",
            JSONObject().put("token", "fcm-token-1").put("appVersion", version).put("timestamp", System.currentTimeMillis()).toString()).commit()
        App.start()
        App.waitUntil { App.backend.posted("push/register").isNotEmpty() }
        val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        val push = App.backend.posted("push/register").single()
        assertEquals("fcm-token-1", push.getString("pushdeviceToken"))
        assertEquals(deviceId, push.getString("uuid"))
        assertEquals("FCM", push.getString("pushService"))
        App.idle(500)
        // No user yet: the user is registered on login.
        assertTrue(App.backend.posted("notifications/register").isEmpty())
        (MooApplication.sessionManager as LoginSession).setSession(UserEntity("Ana Torres", listOf(RoleEntity("student", "student", "tok-ana-student", "student"))))
        App.waitUntil { App.backend.posted("notifications/register").isNotEmpty() }
        assertEquals(deviceId, App.backend.posted("notifications/register").single().getString("deviceId"))
    }
}
