/*
 * Background plugin that keeps push registration in step with the app lifecycle and acts on
 * notification data delivered at boot. On start it asks the messaging helper for a token and
 * registers the user when a token is stored but registration is still false. When the helper
 * delivers a token that differs from the stored one, the device is registered with the push
 * service. On an ok status the token is saved and user registration is retried. onCreate
 * subscribes to app events: login forces user registration, boot turns the bundle into a
 * Notification that navigates on the home module's resume, and stop disposes the subscriptions.
 * Separately, the repository's list data is observed for the plugin's whole life to publish an
 * unseen count.
 */
package com.melralor.notifications.module

import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.AppEvent
import com.melralor.core.implementations.ConfigurationManager
import com.melralor.core.implementations.MooActivityCallback
import com.melralor.core.implementations.MooActivityListener
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.SystemEvents
import com.melralor.core.network.NetworkResponse
import com.melralor.core.network.error.Error
import com.melralor.core.network.zubron.PushRegistration
import com.melralor.core.network.zubron.ZubronAPI
import com.melralor.core.network.zubron.ZubronRequest
import com.melralor.core.publicinterfaces.MooAppListener
import com.melralor.core.utils.getDeviceId
import com.melralor.notifications.module.android.MessagingHelper
import com.melralor.notifications.module.android.NotificationHelper
import com.melralor.notifications.module.android.interfaces.IMessagingHelper
import com.melralor.notifications.module.android.interfaces.TokenRequestListener
import com.melralor.notifications.module.data.Mode
import com.melralor.notifications.module.data.Notification
import com.melralor.notifications.module.data.NotificationCategory
import com.melralor.notifications.module.data.NotificationData
import com.melralor.notifications.module.data.Repository

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class PluginController(
	val moduleId: String,
	val repository: Repository
) : MooAppListener, TokenRequestListener, LifecycleOwner {
	companion object {
		const val TAG = "NotificationsPluginController"
	}

	private val messagingHelper: IMessagingHelper = MessagingHelper()
	/**
	 * Shown code never reassigns this container, so once onStop disposes it, RxJava disposes any
	 * later addition immediately.
	 */
	private var compositeDisposable = CompositeDisposable()

	init {
		// Portal unseen notifications
		Handler(Looper.getMainLooper()).post {
			// observeForever must run on the main thread, hence the post; the observer is never
			// removed, so it stays attached as long as the LiveData lives.
			repository.getListData().observeForever(Observer<NotificationData> { notificationData ->
				val unseenCount = NotificationHelper.getUnseenCount(notificationData)

				MooLog.d(TAG, "Unseen: $unseenCount")

				// Every emission, including a count of zero, republishes the current unseen count
				// for this module.
				NotificationHelper.portalNotification(
					AndroidApplication.applicationContext(),
					moduleId,
					unseenCount
				)
			})
		}
	}

	/**
	 * Internal lifecycle
	 */

	override fun onCreate() {
		MooLog.d(TAG, "onCreate")

		// Keeping the subscription in the container lets the onStop event dispose it.
		compositeDisposable.add(createAppEventsSubscription())
	}

	override fun onTokenReceived(token: String) {
		// With no stored token the comparison is null != token, which is true, so the first token
		// always triggers device registration.
		if (repository.getPushToken()?.token != token) registerDevice()
	}

	override fun onStart() {
		MooLog.d(TAG, "onStart")
		// Passing this plugin as the listener makes onTokenReceived the callback for the delivered
		// token.
		messagingHelper.requestToken(this)
		// Non-forced: nothing happens unless a token is stored and the stored status equals false.
		registerUser(false)
	}

	/**
	 * User registration
	 *
	 * Register user if necessary
	 * */
	private fun registerUser(force: Boolean) {
		val token = repository.getPushToken()

		// Forced (on login): re-register whenever a token exists. Without one, the status is set
		// to false so that the non-forced call after device registration picks the user up.
		if (force) {
			if (token != null) repository.registerUser()
			else repository.setUserRegistrationStatus(false)
		} else {
			if (token != null && repository.getUserRegistrationStatus() == false) {
				repository.registerUser()
			}
		}
	}

	/**
	 * Device registration
	 *
	 * Register device if FCM or other token received
	 * */
	private fun registerDevice() {
		MooLog.d(TAG, "Registering device")

		val deviceId = getDeviceId()
		val token = messagingHelper.token

		// Until the helper holds a token there is nothing to register, so the method returns
		// silently.
		token ?: return

		val contract = ZubronAPI(PushRegistration.Contract.serializer(), "", null)
		// Enum valueOf throws IllegalArgumentException if the helper's service name matches no
		// Service constant.
		val config: MutableMap<String, String> = PushRegistration.setPushRegisterParams(
			token, deviceId, PushRegistration.Service.valueOf(messagingHelper.service)
		)

		val request = ZubronRequest(contract, config, object : NetworkResponse<PushRegistration.Contract> {
			override fun onResponse(response: PushRegistration.Contract) {
				// Only an ok status stores the token. Other statuses and failures leave the stored
				// token as it was, so the next differing token tries again.
				if (response.status == PushRegistration.Status.ok) {
					repository.setPushToken(token, deviceId)
					// User registration checks the stored token, so it must follow setPushToken.
					registerUser(false)
				}
			}

			override fun onFailure(error: Error) {
			}
		})
		request.pushRegister()
	}

	/**
	 * Notifications
	 */

	private fun handleNotification(bundle: Bundle?) {
		// A bundle that does not parse into a Notification causes no navigation.
		parseNotification(bundle)?.let {
			openUrl(it)
		}
	}

	private fun parseNotification(bundle: Bundle?): Notification? {
		bundle ?: return null
		// A notification id is required; without it the whole bundle is ignored.
		val notificationId = bundle.getString("notificationId") ?: return null

		var urlMode = Mode.NONE
		var url: String? = null

		if (bundle.containsKey("urlMode")) {
			// An unknown name makes Mode.valueOf throw; a missing value falls back to NONE, and
			// url stays null unless urlMode is present.
			urlMode = Mode.valueOf(bundle.getString("urlMode", Mode.NONE.name))
			url = bundle.getString("url")
		} else MooLog.d(TAG, "urlMode")

		// Only the id, url and mode come from the bundle; the text fields and category are empty
		// and the boolean is set to true.
		return Notification("", "", "", NotificationCategory("", ""), notificationId, true, url, urlMode)
	}

	private fun openUrl(notification: Notification) {
		// Execute on the home module's onResumed
		val homeModuleId = ConfigurationManager.homeModule()?.moduleId ?: ConfigurationManager.firstModule().moduleId
		// The listener is built for the home module, so the deeplink waits until that module
		// reaches onResumed.
		MooActivityCallback
			.Builder(object : MooActivityListener() {
				override fun onResumed() {
					// Only NAVIGATION triggers a deeplink; for example urlMode "NAVIGATION" with a
					// url passes that url to the router, while NONE does nothing.
					when (notification.urlMode) {
						Mode.NAVIGATION -> Router.triggerDeeplink(notification.url)
						else -> {
						}
					}
				}
			})
			.setModule(homeModuleId)
			.build()
	}

	/**
	 * Subscription
	 */
	private fun createAppEventsSubscription(): Disposable {
		// All event handling happens in doOnNext; the empty subscribe only starts the flow.
		return SystemEvents.appEventFlowable
			.doOnNext { MooLog.d(TAG, "AppEvent: $it") }
			.doOnNext {
				when (it) {
					// Login forces re-registration even when the stored status is already true.
					AppEvent.onLogin -> registerUser(true)
					AppEvent.onLogout -> Unit
					is AppEvent.onBoot -> handleNotification(it.bundle)
					// Disposing the container also ends this very subscription, so no further
					// events are handled after stop.
					AppEvent.onStop -> compositeDisposable.dispose()
				}
			}
			.doOnError { MooLog.e(TAG, "Event Error", it) }
			.subscribe()
	}

	/**
	 * Lifecycle
	 */
	override fun getLifecycle(): Lifecycle {
		return object : Lifecycle() {
			override fun addObserver(observer: LifecycleObserver) {
				TODO("not implemented")
			}

			override fun removeObserver(observer: LifecycleObserver) {
				TODO("not implemented")
			}

			override fun getCurrentState(): State {
				TODO("not implemented")
			}

		}
	}
}
