package com.pellatro.goplay.bean

/**
 * roomId and gameId pair up the same way as in RoomStartBean.
 */
class ReviewOperateBean(var roomId: Int, //房间号
                        var gameId: Int, //棋局ID
                        var cmd: String, //操作类型 学生端：lastStep(上一步) nextStep(下一步)老师端：lastStep(上一步) nextStep(下一步) exit(退出)
                        var operationRecord: String //分支线顺序
)
