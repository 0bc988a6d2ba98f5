/*
 * Keeps a module's notification state, backed by remote APIs wrapped in CachedDatasource and by
 * LocalDatasource stores whose names start with moduleId. Each request method passes the
 * datasource a key, API params and a callback, and the callback posts results into the LiveData
 * fields that observers read. The mark-as-seen and read methods first change the locally cached
 * notification list in memory and publish that changed object to listData only when the server
 * answers. Device registration status and the push token are kept in their own local stores.
 */
package com.melralor.notifications.module.data

import androidx.lifecycle.MutableLiveData

import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.datasources.MooEntity
import com.melralor.core.error.Error
import com.melralor.core.implementations.MooLog
import com.melralor.core.utils.SingleLiveEvent
import com.melralor.core.utils.getDeviceId
import com.melralor.notifications.module.data.api.CategoryListApi
import com.melralor.notifications.module.data.api.CategoryUpdateApi
import com.melralor.notifications.module.data.api.ReadAllApi
import com.melralor.notifications.module.data.api.ReadApi
import com.melralor.notifications.module.data.api.SeenApi

/**
 * moduleId prefixes the store name of every datasource here except the two category datasources,
 * which are built with an empty name.
 */
class Repository(private val moduleId: String) {

    companion object {
        /**
         * Used as the log tag for the MooLog calls in updateCategory and getPushToken.
         */
        const val TAG = "NotificationsRepository"
    }

    /**
     * Stored under the device id in the "${moduleId}_userRegistration" store and read back by
     * getUserRegistrationStatus.
     */
    class UserEntity(val registered: Boolean) : MooEntity

    // USER REGISTRATION
    val userRegisterDatasource: CachedDatasource<RegisterApi.Contract, RegisterApi.Contract> by lazy {
        // Built on first access to userRegisterDatasource, not when the repository is constructed.
        CachedDatasource(api = RegisterApi(), name = "${moduleId}_user")
    }

    /**
     * Registers the user for notifications
     */
    fun registerUser() {
        // The device id serves as both the cache key and the request param. A non-null contract
        // records true and a failure records false, while a null contract leaves the stored status
        // unchanged.
        userRegisterDatasource.getData(
            key = getDeviceId(),
            params = RegisterApi.setRegisterParams(getDeviceId()),
            callback = object : CachedDatasource.ResponseHandler<RegisterApi.Contract> {
                override fun onResponse(contract: RegisterApi.Contract?, metadata: LocalDatasource.Metadata?) {
                    contract?.let {
                        setUserRegistrationStatus(true)
                    }
                }

                override fun onFailure(e: CachedDatasource.Error) {
                    setUserRegistrationStatus(false)
                }

                override fun onUpdate(state: CachedDatasource.State) {}
            }
        )
    }

    /**
     * Update the user status if they are registered or not
     */
    fun setUserRegistrationStatus(status: Boolean) {
        // A new LocalDatasource is built on each call, using the same store name that
        // getUserRegistrationStatus reads, so the saved status can be read back by device id.
        val datasource: LocalDatasource<UserEntity> = LocalDatasource("${moduleId}_userRegistration")
        datasource.save(
            getDeviceId(), UserEntity(
                registered = status
            )
        )
    }

    /**
     * Returns the user's registration status
     */
    fun getUserRegistrationStatus(): Boolean? = LocalDatasource<UserEntity>("${moduleId}_userRegistration").get(
        getDeviceId())?.registered


    // GET NOTIFICATION LIST
    private val notificationDatasource: CachedDatasource<NotificationData, NotificationData> =
        CachedDatasource(api = ListApi(), name = "${moduleId}_notifications")

    /**
     * Set with value from onFailure, and LiveData only accepts value assignments on the main
     * thread.
     */
    val listError: MutableLiveData<Error> = MutableLiveData()
    /**
     * getNotifications updates this with postValue, while updateNotifications and the mark
     * callbacks assign value directly.
     */
    val listData: MutableLiveData<NotificationData> = MutableLiveData()
    /**
     * The listData property already compiles to a JVM getter named getListData, so this function
     * needs a different JVM name to avoid a signature clash.
     */
    @JvmName("listDataOf") fun getListData() = listData

    /**
     * Retrieve the notification list
     */
    fun getNotifications(forceUpdate: Boolean = false) {
        // The whole list is cached under the single key "list", and forceUpdate is passed through
        // unchanged. A null contract is ignored, so listData keeps its previous value.
        notificationDatasource.getData(
            key = "list",
            params = ListApi.setListParams(),
            forceUpdate = forceUpdate,
            callback = object : CachedDatasource.ResponseHandler<NotificationData> {
                override fun onResponse(contract: NotificationData?, metadata: LocalDatasource.Metadata?) {
                    contract?.let {
                        listData.postValue(it)
                    }
                }

                override fun onFailure(e: CachedDatasource.Error) {
                    listError.value = Error(e.message)
                }

                override fun onUpdate(state: CachedDatasource.State) {}
            }
        )
    }

    /**
     * Get a local copy of the notifications
     */
    fun getLocalNotifications(): NotificationData? = LocalDatasource<NotificationData>("${moduleId}_notifications").get("list")

    /**
     * Add a local notification into the notification list
     */
    fun addLocalNotification(notification: Notification) {
        // This reads the store directly by the same name string as notificationDatasource, without
        // any network call.
        val notificationDatasource = LocalDatasource<NotificationData>("${moduleId}_notifications")
        val notifications = notificationDatasource.get("list")
        // When nothing is stored, this starts from an empty list. The new item then becomes the
        // only entry, and lastSeenDate stays null.
        val notificationsList = notifications?.let { it.list as MutableList<Notification> } ?: mutableListOf()
        // Inserting at index 0 keeps the newest item first. For example, stored [A, B] plus N is
        // saved as [N, A, B].
        notificationsList.add(0, notification)
        notificationDatasource.save("list", NotificationData(
            lastSeenDate = notifications?.lastSeenDate,
            list = notificationsList
        ))
    }

    /**
     * Sync notification from server asynchronously
     */
    fun syncNotifications() {
        // The same as getNotifications with forceUpdate set to true, so the result arrives through
        // listData or listError.
        getNotifications(true)
    }

    // MARK AS SEEN
    private val markAsSeenDatasource: CachedDatasource<SeenApi.Contract, SeenApi.Contract> =
        CachedDatasource(api = SeenApi(), name = "${moduleId}_SeenApi")

    /**
     * Marks the notifications as seen up to the given date
     */
    fun markAsSeen(date: String) {
        // The date is set on the fetched object right away. That object reaches listData only if
        // the server responds, and this method never saves it back to the store.
        val notifications = notificationDatasource.getLocal().get("list")
        notifications?.lastSeenDate = date

        // Putting the date in the key gives each date its own cache entry, and forceUpdate makes
        // every call hit the API.
        markAsSeenDatasource.getData(
            key = "seen_$date",
            params = SeenApi.setSeenParams(date),
            forceUpdate = true,
            callback = object : CachedDatasource.ResponseHandler<SeenApi.Contract> {
                override fun onResponse(contract: SeenApi.Contract?, metadata: LocalDatasource.Metadata?) {
                    listData.value = notifications
                }

                // A failure publishes nothing, so listData keeps the list from before this call.
                override fun onFailure(e: CachedDatasource.Error) {

                }

                override fun onUpdate(state: CachedDatasource.State) {}
            }
        )
    }

    /**
     * Manually update the notification list. etc mark as seen
     */
    fun updateNotifications(data: NotificationData) {
        // This saves and publishes at once, with no server request. Because it assigns value
        // directly, callers must be on the main thread.
        notificationDatasource.getLocal().save("list", data)
        listData.value = data
    }

    // MARK AS READ
    private val markAsReadDatasource: CachedDatasource<ReadApi.Contract, ReadApi.Contract> =
        CachedDatasource(api = ReadApi(), name = "${moduleId}_ReadApi")

    /**
     * Marks a notification as read by its id
     */
    fun markAsRead(id: String) {
        val notifications = notificationDatasource.getLocal().get("list")
        // With no cached list, nothing changes locally and no request is sent.
        if(notifications != null) {
            // map is used only for its side effect: each item whose notificationId equals id is
            // flipped to read. If no id matches, the request is still sent.
            notifications.list.map { notification ->
                if (notification.notificationId == id) {
                    notification.unread = false
                }
            }

            // The key includes the id, so each notification has its own cache entry.
            markAsReadDatasource.getData(
                key = "read_$id",
                params = ReadApi.setReadParams(id),
                forceUpdate = true,
                callback = object : CachedDatasource.ResponseHandler<ReadApi.Contract> {
                    override fun onResponse(contract: ReadApi.Contract?, metadata: LocalDatasource.Metadata?) {
                        listData.value = notifications
                    }

                    override fun onFailure(e: CachedDatasource.Error) {

                    }

                    override fun onUpdate(state: CachedDatasource.State) {}
                }
            )

        }
    }

    // MARK ALL AS READ
    private val markAllAsReadDatasource: CachedDatasource<ReadAllApi.Contract, ReadAllApi.Contract> =
        CachedDatasource(api = ReadAllApi(), name = "${moduleId}_ReadAllApi")

    /**
     * Marks all the unread notifications as read
     */
    fun markAllAsRead() {
        val notifications = notificationDatasource.getLocal().get("list")
        if(notifications != null) {
            // Every cached item is marked read locally before the server is called.
            notifications.list.map { notification ->
                notification.unread = false
            }

            markAllAsReadDatasource.getData(
                key = "readAll",
                params = ReadAllApi.setReadAllParams(),
                forceUpdate = true,
                callback = object : CachedDatasource.ResponseHandler<ReadAllApi.Contract> {
                    override fun onResponse(contract: ReadAllApi.Contract?, metadata: LocalDatasource.Metadata?) {
                        listData.value = notifications
                    }

                    override fun onFailure(e: CachedDatasource.Error) {

                    }

                    override fun onUpdate(state: CachedDatasource.State) {}
                }
            )

        }
    }

    // GET CATEGORY LIST
    private val categoryListDataSource: CachedDatasource<CategoryList, CategoryList> =
        CachedDatasource(api = CategoryListApi(), name = "")

    /**
     * Updated only when both the response and its list are non-null.
     */
    val categoryList = MutableLiveData<List<Category>>()
    /**
     * Set to true each time the category datasource reports the RETRYING state.
     */
    val categoryRetry = SingleLiveEvent<Boolean>()
    val categoryError = MutableLiveData<Error>()

    /**
     * Retrieve the category list
     */
    fun getCategoryList_2() {
        // forceUpdate is true, so every call goes to the API.
        categoryListDataSource.getData(
            key = "getCategory",
            params = CategoryListApi.setCategoryListParams(),
            forceUpdate = true,
            callback = object : CachedDatasource.ResponseHandler<CategoryList> {
                override fun onResponse(list: CategoryList?, metadata: LocalDatasource.Metadata?) {
                    list?.let {
                        val categories = it.list
                        categories?.let { category ->
                            categoryList.value = category
                        }
                    }
                }

                override fun onFailure(e: CachedDatasource.Error) {
                    categoryError.value = Error(e.message)
                }

                override fun onUpdate(state: CachedDatasource.State) {
                    // RETRYING is the only state handled here, and all other states are ignored.
                    when (state) {
                        CachedDatasource.State.RETRYING -> categoryRetry.value = true
                        else -> {}
                    }
                }
            }
        )
    }

    // UPDATE CATEGORY
    private val categoryUpdateDatasource: CachedDatasource<CategoryUpdateApi.Contract, CategoryUpdateApi.Contract> =
        CachedDatasource(api = CategoryUpdateApi(), name = "")

    /**
     * Set to true on any response, even a null contract, and to false on failure.
     */
    val categoryUpdatedSuccess = SingleLiveEvent<Boolean>()

    /**
     * Update the selected category list
     */
    fun updateCategory(categoryList: List<CategoryRequest>) {
        // The selected categories are turned into request params. The fixed key means every update
        // shares one cache entry.
        categoryUpdateDatasource.getData(
            key = "updateCategory",
            params = CategoryUpdateApi.setCategoryUpdateParams(categoryList),
            forceUpdate = true,
            callback = object : CachedDatasource.ResponseHandler<CategoryUpdateApi.Contract> {
                override fun onResponse(contract: CategoryUpdateApi.Contract?, metadata: LocalDatasource.Metadata?) {
                    MooLog.d(TAG, "updateCategory: ${true}")
                    categoryUpdatedSuccess.value = true
                }

                override fun onFailure(e: CachedDatasource.Error) {
                    MooLog.d(TAG, "updateCategory: ${false}")
                    categoryUpdatedSuccess.value = false
                }

                override fun onUpdate(state: CachedDatasource.State) {}
            }
        )
    }

    // FCM PUSH TOKEN
    private val fcmDatasource: LocalDatasource<FcmEntity> = LocalDatasource("${moduleId}_FCM", true)

    /**
     * A single entry stored under the key "fcm" in the "${moduleId}_FCM" store.
     */
    data class FcmEntity(val token: String, val deviceId: String): MooEntity

    /**
     * Returns the current push token
     */
    fun getPushToken(): FcmEntity? {
        // The store is read twice. The log records only whether a token exists, never its value.
        MooLog.d(TAG, "hasPushToken: ${fcmDatasource.get("fcm")?.token != null}" )
        return fcmDatasource.get("fcm")
    }

    /**
     * Saves the push token
     */
    fun setPushToken(token: String, deviceId: String) {
        // Each call overwrites the one "fcm" entry, so only the latest token and device id are
        // kept.
        fcmDatasource.save("fcm", FcmEntity(token = token, deviceId = deviceId))
    }
}
