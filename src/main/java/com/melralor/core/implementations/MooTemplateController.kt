package com.melralor.core.implementations

import com.melralor.core.implementations.configuration.TemplateConfiguration

/**
 * Abstract Class defined to handle the template interaction: json and UI.
 * [view]: Expected pre-defined View. Support Base.
 *
 * @param configuration Template configuration, exposed as [conf].
 * @constructor Create Moo template controller
 */
abstract class MooTemplateController(configuration: TemplateConfiguration) {
    /**
     * This exposes the constructor's configuration, and id is read from it once. moduleController,
     * context and key are set after creation by getInstanceTemplateController. Reading
     * moduleController before then throws UninitializedPropertyAccessException.
     */
    val conf = configuration

    /**
     * Template id code for Template UI. Template ID String
     * Template component of activated iteration. (Carousel with Events, Table with Lessons, etc.)
     */
    val id = configuration.id

    /**
     * The given context as [MooContext] variable. Context of operations.
     */
    var context : MooContext? = null

    /**
   * The Module Controller: [MooModuleController]. The defined  MooActivity.
   */
    lateinit var moduleController: MooModuleController

    @JvmName("moduleControllerOf")
    fun getModuleController() = moduleController

    /**
     * The given key String. Key parameter.
     * The operation to be searched. e.g.: Subject search, Assignments.
     */
    var key: String? = null

    /**
     * View: Container of templates with function handlers . Component of the view on screen.
     *
     */
    /**
     * Set view: Sets the view handler and inserts into the Template Controller the corresponding Template view Handler.
     * All supported kind of TemplateVies: View handler of the template content. (Carousel, Table, etc.)
     */
    abstract var view: MooFragment
        protected set
}
