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

    /**
     * The base version returns null, meaning no widget; subclasses override the getter to supply
     * one.
     */
    open fun getWidget(): MooWidget? = null

}
