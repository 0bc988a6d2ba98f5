/*
 * Its names serve as string keys for storage, requests and callers.
 */
package com.melralor.termsconditions.module

enum class Constants {
    detail,
    settings,
    login,
    post,
    localData
}
