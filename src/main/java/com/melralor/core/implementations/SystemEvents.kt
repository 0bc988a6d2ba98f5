package com.melralor.core.implementations

import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

/**
 * The application's event bus: the framework and the modules post AppEvents to the processor
 * and subscribe to the flowable.
 */
object SystemEvents {
    val appEventProcessor: PublishProcessor<AppEvent> = PublishProcessor.create()
    val appEventFlowable: Flowable<AppEvent> = appEventProcessor.onBackpressureBuffer()
}
