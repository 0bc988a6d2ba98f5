/*
 * Makes INetworkRequest another name for NetworkRequest; both names denote the same type.
 */
package com.melralor.core.network.interfaces

import com.melralor.core.network.NetworkRequest

typealias INetworkRequest = NetworkRequest
