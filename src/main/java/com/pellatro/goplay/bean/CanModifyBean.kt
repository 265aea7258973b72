package com.pellatro.goplay.bean

import java.io.Serializable

/**
 * @Description:是否可以修改基础信息对象
 */
class CanModifyBean(
    var levelModified:Boolean
): Serializable {

}
