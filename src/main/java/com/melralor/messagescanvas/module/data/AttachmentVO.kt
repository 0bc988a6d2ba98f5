/*
 * Mutable attachment record; every property has a default, so an empty instance can be built and
 * then filled in field by field.
 */
package com.melralor.messagescanvas.module.data

import com.melralor.core.datasources.MooEntity

data class AttachmentVO(
   var fileName:String?=null,
   var size:Long=0,
   var fileSize:String?=null,
   var contentByte:String?=null,
   var path:String?=null,
   var extension:String?=null,
   var attachmentUrl:String?=null,
   var isUrl:Boolean=false
)  : MooEntity
