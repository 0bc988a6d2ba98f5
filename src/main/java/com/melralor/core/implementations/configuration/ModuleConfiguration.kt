/*
 * Parses one module's map into a class name, default templates, communication events and
 * per-configuration overrides. Templates, events and custom are getters that combine the defaults
 * with the override for the current session role's configuration from ConfigurationManager on
 * every read. Templates are combined entry by entry in getMergedTemplates, while events and custom
 * use the merge helper.
 */
package com.melralor.core.implementations.configuration

import com.melralor.core.implementations.ConfigurationManager
import com.melralor.core.implementations.MooError
import com.melralor.core.implementations.MooEvent
import com.melralor.core.utils.merge
import java.io.Serializable

data class ModuleConfiguration(val id: String, val map: Map<String, Any>) : Serializable {

    val className: String

    /**
     * This is recomputed on each access, so the result follows the current role.
     */
    val templates: Map<String, TemplateConfiguration>
        get() = this.getMergedTemplates(ConfigurationManager.session.currentRole.configuration)

    private val _templates: MutableMap<String, TemplateConfiguration> = mutableMapOf()

    private val _events: MutableMap<String, MooEvent> = mutableMapOf()

    public val events: Map<String, MooEvent>
        get() = this.configurations[ConfigurationManager.session.currentRole.configuration]?.events?.let {
            this._events.merge(it)
        } ?: this._events

    private val configurations: MutableMap<String, ModuleCustomConfiguration> = mutableMapOf()

    /**
     * The backing field is set in init. When the role's override has a custom map, the getter
     * returns the field merged with it. Otherwise it returns the field as is.
     */
    val custom: Map<String, Any>?
        get() = this.configurations[ConfigurationManager.session.currentRole.configuration]?.custom?.let {
            (field ?: mutableMapOf()).merge(it as Map<String, Any>)
        } ?: field

    init {
        this.className = (this.map["className"] ?: MooError.e(MooError.Error.MISSING_KEY, "className")) as String

        if(this.map.containsKey("templates")) {
            // With withDefault { null }, getValue returns null for a missing key instead of
            // throwing.
            val templates = this.map["templates"] as Map<String, MutableMap<String, Any?>>

            templates.forEach { (key, value) ->
                this._templates[key] = TemplateConfiguration(key, value.withDefault { null })
            }
        }

        if(this.map.containsKey("communicationEvents")) {
            val events = this.map["communicationEvents"] as Map<String, Map<String, String>>

            events.forEach { (key, value) ->
                this._events[key] = MooEvent(value)
            }
        }

        if(this.map.containsKey("customConfigurations")) {
            val configurations = this.map["customConfigurations"] as Map<String, Any>

            configurations.forEach { (key, value) ->
                this.configurations[key] = ModuleCustomConfiguration(key, value as Map<String, Any>)
            }
        }

        this.custom = this.map["custom"] as Map<String, Any>?
    }

    private fun getMergedTemplates(configuration: String): Map<String, TemplateConfiguration> {
        val config = this.configurations[configuration]

        // Without an override for this configuration, or one that has no templates, the defaults
        // are returned unchanged.
        if(config?.templates == null) return this._templates

        val mutableMap: MutableMap<String, TemplateConfiguration> = mutableMapOf()

        // Only names that are already default templates are returned, and any other override names
        // are dropped. For a matching name, the rebuilt template keeps the default className. It
        // takes screenName and showHeader from the override unless they are null.
        this._templates.forEach { (name, template) ->
            if(config.templates!!.containsKey(name)) {
                val map: MutableMap<String, Any?> = mutableMapOf(
                    "className" to template.className
                )

                config.templates?.get(name)?.let {
                    it.custom?.let { custom ->
                        map["custom"] = (template.custom ?: mutableMapOf()).merge(custom) ?: template.custom
                    } ?: run {
                        map["custom"] = template.custom
                    }
                    map["screenName"] = it.screenName ?: template.screenName
                    map["showHeader"] = it.showHeader ?: template.showHeader
                }

                mutableMap[name] = TemplateConfiguration(name, map)
            } else {
                mutableMap[name] = template
            }
        }

        return mutableMap
    }

}
