/*
 * Serializable teacher record with name, icon, QR value and numeric id, usable with Java
 * serialization.
 */
package com.pellatro.goplay.bean.event

import java.io.Serializable

class TeacherBean (var name:String, var icon:String, var qr:String,var id:Int):
    Serializable
