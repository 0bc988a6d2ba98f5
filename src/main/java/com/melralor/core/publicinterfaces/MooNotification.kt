/*
 * Empty marker interface with no members.
 */
package com.melralor.core.publicinterfaces

interface MooNotification {

}
