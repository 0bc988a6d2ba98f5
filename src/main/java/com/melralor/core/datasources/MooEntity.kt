/*
 * Marks stored entities; extends Serializable so datasources can write them to files.
 */
package com.melralor.core.datasources

import java.io.Serializable

interface MooEntity : Serializable
