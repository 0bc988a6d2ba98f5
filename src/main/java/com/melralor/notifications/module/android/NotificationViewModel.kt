/*
 * Forwards each call to the Repository given at construction. The observable and observe members
 * return the repository's own streams, typed as LiveData so screens can only read them; this view
 * model keeps no copy of the list or categories.
 */
package com.melralor.notifications.module.android

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.melralor.core.error.Error
import com.melralor.notifications.module.data.Category
import com.melralor.notifications.module.data.CategoryRequest
import com.melralor.notifications.module.data.NotificationData
import com.melralor.notifications.module.data.Repository

/**
 * The screens' access to the module's repository: the notification list and its seen/read marks,
 * and the notification settings.
 */
class NotificationViewModel(private val repository: Repository) : ViewModel() {

    fun observableList(): LiveData<NotificationData> = repository.listData

    fun observableError(): LiveData<Error> = repository.listError

    /**
     * forceUpdate reaches the repository unchanged.
     */
    fun getNotificationList(forceUpdate: Boolean) = repository.getNotifications(forceUpdate)

    /**
     * The date string is passed as given; nothing here parses or checks it.
     */
    fun markAsSeen(date: String) = repository.markAsSeen(date)

    fun markAsRead(id: String) = repository.markAsRead(id)

    fun markAllAsRead() = repository.markAllAsRead()

    /**
     * Delegates to the repository's getCategoryList_2 as it stands.
     */
    fun getCategoryList() = repository.getCategoryList_2()

    fun observableCategoryList(): LiveData<List<Category>> = repository.categoryList

    fun observableCategoryError(): LiveData<Error> = repository.categoryError

    fun observeCategoryRetry(): LiveData<Boolean> = repository.categoryRetry

    fun observableCategoryUpdateStatus(): LiveData<Boolean> = repository.categoryUpdatedSuccess

    fun updateCategoryList(list: List<CategoryRequest>) = repository.updateCategory(list)
}
