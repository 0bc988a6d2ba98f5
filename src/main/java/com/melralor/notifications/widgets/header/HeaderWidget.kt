/*
 * Empty marker interface implemented by HeaderView; it declares no members.
 */
package com.melralor.notifications.widgets.header

interface HeaderWidget{

}
