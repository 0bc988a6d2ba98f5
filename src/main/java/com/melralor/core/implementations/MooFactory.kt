/*
 * Builds controllers and an analytics object by reflection from a fully qualified class name,
 * passing constructor arguments by parameter name. Each public create method loads the class with
 * Class.forName, views it as a KClass of the expected type, and hands it with a small argument map
 * to createInstance. Modules receive both their configuration and this factory, so a module can
 * create further controllers; every other kind receives a single argument.
 */
package com.melralor.core.implementations

import android.content.Context
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.menu.MooMenuTemplateController
import com.melralor.core.publicinterfaces.AnalyticsCommunication
import java.io.Serializable
import kotlin.reflect.KClass
import kotlin.reflect.full.primaryConstructor

class MooFactory : Serializable {

    fun createModule(configuration: ModuleConfiguration): MooModuleController {
        val moduleClass = configuration.className
        val clazz = try {
            Class.forName(moduleClass).kotlin as KClass<MooModuleController>
        } catch (e: Exception) {
            // Only module creation turns a class-loading failure into MooException, naming the
            // class and configuration id; the other create methods let the exception from
            // Class.forName propagate.
            throw MooException(
                "'$moduleClass' of '${configuration.id}' not found"
            )
        }
        return createInstance(
            clazz,
            mapOf(
                "factory" to this,
                "configuration" to configuration
            )
        )
    }

    fun createWidget(configuration: TemplateConfiguration): MooWidgetController {
        val clazz = Class.forName(configuration.className).kotlin as KClass<MooWidgetController>
        return createInstance(
            clazz,
            mapOf(
                "configuration" to configuration
            )
        )
    }

    fun createTemplate(configuration: TemplateConfiguration): MooTemplateController {
        val clazz = Class.forName(configuration.className).kotlin as KClass<MooTemplateController>
        return createInstance(
            clazz,
            mapOf(
                "configuration" to configuration
            )
        )
    }

    fun createDialogTemplate(configuration: TemplateConfiguration): MooDialogTemplateController {
        val clazz = Class.forName(configuration.className).kotlin as KClass<MooDialogTemplateController>
        return createInstance(
            clazz,
            mapOf(
                "configuration" to configuration
            )
        )
    }

    fun createMenuTemplate(configuration: TemplateConfiguration): MooMenuTemplateController {
        val clazz = Class.forName(configuration.className).kotlin as KClass<MooMenuTemplateController>
        return createInstance(
            clazz,
            mapOf(
                "configuration" to configuration
            )
        )
    }

    /**
     * Takes the class name directly rather than from a configuration, and passes only the Android
     * context.
     */
    fun createFirebase(context: Context, mooClass: String): AnalyticsCommunication {
        val clazz = Class.forName(mooClass).kotlin as KClass<AnalyticsCommunication>
        return createInstance(
            clazz,
            mapOf(
                "context" to context
            )
        )
    }

    // Calls the primary constructor, matching its parameters to [vals] by name.
    private fun <T : Any> createInstance(clazz: KClass<T>, vals: Map<String, Any>): T {
        // Throws NullPointerException when the class has no primary constructor.
        val constructor = clazz.primaryConstructor!!
        // Every parameter gets an entry, null when its name is missing from vals, so constructor
        // defaults are never applied; an extra parameter named flag would receive null.
        val args = constructor.parameters.associateWith { param ->
            vals[param.name]
        }
        return constructor.callBy(args)
    }
}
