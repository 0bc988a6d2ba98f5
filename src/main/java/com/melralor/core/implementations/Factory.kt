/*
 * Builds module, widget, template and menu controllers, plus an analytics object, by reflection
 * from a class name. Each getter loads the class with Class.forName and views it as a KClass of
 * the expected type. It then hands createInstance a map of constructor arguments keyed by
 * parameter name. Controllers receive their configuration under "configuration", and the analytics
 * object receives the Android Context under "context". The named class must therefore declare a
 * primary constructor whose parameter uses that exact name.
 */
package com.melralor.core.implementations

import android.content.Context
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.menu.MooMenuTemplateController
import com.melralor.core.publicinterfaces.AnalyticsCommunication
import kotlin.reflect.KClass
import kotlin.reflect.full.primaryConstructor

class Factory {

    fun getModule(configuration: ModuleConfiguration): MooModuleController {
        // Class.forName throws ClassNotFoundException when no class has the given name.
        with(Class.forName(configuration.className)) {
            return createInstance(this.kotlin as KClass<MooModuleController>, mapOf("configuration" to configuration))
        }
    }

    @Throws(ClassNotFoundException::class)
    fun getWidget(configuration: TemplateConfiguration): MooWidgetController {
        with(Class.forName(configuration.className)) {
            return createInstance(this.kotlin as KClass<MooWidgetController>, mapOf("configuration" to configuration))
        }
    }

    @Throws(ClassNotFoundException::class)
    fun getTemplate(configuration: TemplateConfiguration): MooTemplateController {
        with(Class.forName(configuration.className)) {
            return createInstance(this.kotlin as KClass<MooTemplateController>, mapOf("configuration" to configuration))
        }
    }

    fun getMenuTemplate(configuration: TemplateConfiguration): MooMenuTemplateController {
        with(Class.forName(configuration.className)) {
            return createInstance(this.kotlin as KClass<MooMenuTemplateController>, mapOf("configuration" to configuration))
        }
    }

    fun getFirebase(context: Context, mooClass: String): AnalyticsCommunication {
        with(Class.forName(mooClass)) {
            return createInstance(this.kotlin as KClass<AnalyticsCommunication>, mapOf("context" to context))
        }
    }

    // Calls the primary constructor, passing each parameter the value stored under its name
    private fun <T : Any> createInstance(kClass: KClass<T>, vals: Map<String, Any?>): T =
        with(kClass.primaryConstructor!!) {
            // Every constructor parameter is put in the map, so a parameter whose name is not in
            // vals gets an explicit null instead of its default value. The !! above throws when
            // the class has no primary constructor.
            callBy(parameters.associate { parameter -> parameter to vals[parameter.name] })
        }
}
