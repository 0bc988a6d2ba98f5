package com.melralor.core.network

import com.melralor.core.network.zubron.ZubronRequest
import java.util.concurrent.PriorityBlockingQueue

/**
 * Singleton holding the known requests and a priority queue to dispatch them
 */

object RequestQueue {
    val dispatcher: PriorityBlockingQueue<ZubronRequest<*>> =
        PriorityBlockingQueue<ZubronRequest<*>>()

    val list = mutableMapOf<String, ZubronRequest<*>>()

    @Throws(InterruptedException::class)
    fun start() {
        // Blocks the calling thread until a request is queued, then removes the highest-priority
        // one and dispatches it.
        dispatcher.take().enqueue()
    }

    fun <C> add (request: ZubronRequest<C>) {
        // Keyed by toString(), so only entries whose key already exists get replaced.
        if (list.containsKey(request.toString())) {
            list[request.toString()] = request
        }
    }
}
