/*
 * Declares an empty interface, so implementing it adds no members.
 */
package com.melralor.notifications.module

interface HeaderTemplate {
}
