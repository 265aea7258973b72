/*
 * Names a mini program path, origin id and integer type; openMiniProgram fills an empty origin id.
 */
package com.pellatro.goplay.bean.event

class MiniProgramEvent(var path:String,var originId:String,var type:Int) {
}
