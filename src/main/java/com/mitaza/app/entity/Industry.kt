/*
 * Plain immutable record of five strings, where only icon may be null.
 */
package com.mitaza.app.entity

data class Industry(val text:String,val value:String,val description:String,val itemEnText : String,val icon:String?)
