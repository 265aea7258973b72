/*
 * Carries a dialog's image and web URLs, a type string and a nested click event.
 */
package com.pellatro.goplay.bean.event

class DialogEvent(var imageUrl:String,var webUrl:String,var type: String,var clickEvent: ClickEvent){}
