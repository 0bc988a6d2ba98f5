package com.melralor.core.implementations

import com.melralor.core.implementations.configuration.TemplateConfiguration

abstract class MooWidgetController(val configuration: TemplateConfiguration) {
    /**
     * The given context as [MooContext] variable. Context of operations.
     */
    var context: MooContext? = null

    /**
     * The Module Controller: [MooModuleController]. The defined  MooActivity.
     */
    lateinit var moduleController: MooModuleController

    @JvmName("moduleControllerOf")
    fun getModuleController() = moduleController

    @JvmName("contextOf")
    fun getContext() = context

    @JvmName("assignContext")
    fun setContext(context: MooContext?) {
        this.context = context
    }

    /**
     * The base version returns null, meaning no widget; subclasses override the getter to supply
     * one.
     */
    open fun getWidget(): MooWidget? = null

}
