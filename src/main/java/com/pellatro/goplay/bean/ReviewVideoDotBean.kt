/*
 * Holds one mark on a review video; seconds is an Int, while currentStep and markTime stay
 * strings.
 */
package com.pellatro.goplay.bean

class ReviewVideoDotBean(var id: Int, //标记在棋局中唯一编号
                         var currentStep: String, //当前步
                         var seconds: Int, //相对开始时间
                         var remarkType: String, //标记类型
                         var content: String, //标记内容
                         var markTime: String//标记时间
)
