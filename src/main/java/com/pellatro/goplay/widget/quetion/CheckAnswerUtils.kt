/*
 * Grades a user's answer by walking the problem's SGF move tree along the points the user placed,
 * and returns 1, 0 or -1. isRight parses both SGFs and follows one matching child per move number
 * through check. indexIsInUserSign picks 0 or -1 when nothing matches. firstRepeat, using
 * findDuplicates, decides whether isSuccess counts after a win node.
 */
package com.pellatro.goplay.widget.quetion

import com.blankj.utilcode.util.LogUtils
import com.pellatro.goplay.Go.GoNode
import com.pellatro.goplay.Go.GoPoint

class CheckAnswerUtils {

    companion object {

        /**
         * 对比用户和题目SGF是否匹配
         */
        fun isRight(userSgf: String, originSgf: String): Int {
            // 解析SGF
            LogUtils.d("userSgf" + userSgf, "originSgf" + originSgf)
            var originGoNode: GoNode

            val originSgfParser = QuestionSgfParse()
            originSgfParser.parse(originSgf)

            val userSgfParser = QuestionSgfParse()
            userSgfParser.parse(userSgf)

            /**
             * 比较分支
             * 按手数依次比较，对上则进入该分枝继续比较；
             * 对不上时看下一分枝，全部对不上则结束比较。
             */
            var hasWin = false // 经过胜的节点
            var hasLose = false // 经过负的节点
            var isSuccess = 0 // 1:对上 0:用户该手有标注但未对上或到负节点 -1:未对上
            var index = 1
            originGoNode = originSgfParser.goNode
            // Each pass handles move number index and descends into the first child the user
            // matched; it stops at a leaf, a loss node or a move with no match.
            while (originGoNode.child.size > 0) {
                LogUtils.d("进入比对", "indexNode.child.size" + originGoNode.child.size)
                isSuccess = -1
                for (node in originGoNode.child) {
                    if (!check(index, node.goPoint, userSgfParser.userDrawPoint)) {
                        // 用户点未对上则走下一分枝
                        isSuccess = if (indexIsInUserSign(index, userSgfParser.userDrawPoint)) 0 else -1
                        continue
                    }
                    if (node.isC0) {
                        // 胜
                        hasWin = true
                    }
                    if (node.isC1) {
                        // 负
                        hasLose = true
                        isSuccess = 0
                    } else {
                        // 点能对上，走下个分枝继续比较
                        originGoNode = node
                        isSuccess = 1
                    }
                    break
                }
                if (isSuccess != 1) {
                    break
                }
                LogUtils.d("index++")
                index++
            }

            // Example: the tree has (3,4) followed by the win node (5,5), and the user plays move
            // 1 at (3,4) and move 2 at (5,5). The walk ends at the leaf with isSuccess 1, no index
            // repeats, so this returns 1.
            var result = 1
            // After a win node, isSuccess counts only when firstRepeat holds; otherwise the answer
            // stays 1.
            if (hasWin) {
                if (firstRepeat(originSgfParser.goNode, userSgfParser.userDrawPoint)) {
                    result = isSuccess
                }
            } else {
                result = isSuccess
            }
            return if (hasLose) {
                0
            } else
                result
        }

        fun firstRepeat(indexNode: GoNode, userDrawPoints: List<GoPoint>): Boolean {
            val arrayList = ArrayList<Int>(userDrawPoints.size)
            for (item in userDrawPoints) {
                arrayList.add(item.index)
            }
            // True only when move number 1 occurs more than once among the user's points and the
            // root's first child is a win node. child[0] exists when isRight calls this, because
            // hasWin needs a matched child of the root.
            return findDuplicates(arrayList.toMutableList()).contains(1) && indexNode.child[0].isC0
        }

        /**
         * 判断数组中是否有相同元素
         * @param nums 数组
         * @return 存在相同的元素--相同的元素组合  -不存在---返回空
         */
        fun findDuplicates(nums: List<Int>): List<Int> {
            // Each repeat after the first occurrence is added, so [1, 2, 1, 1] gives [1, 1].
            val result = mutableListOf<Int>()
            val hashSet = HashSet<Int>()
            for (i in nums) {
                if (hashSet.contains(i))
                    result.add(i) else
                    hashSet.add(i)
            }
            return result
        }


        fun check(index: Int, goPoint: GoPoint, pointList: List<GoPoint>): Boolean {
            pointList.forEach {
                if (it.index == index && it.col == goPoint.col && it.row == goPoint.row
                ) {
                    return true
                }
            }
            return false

        }

        fun indexIsInUserSign(index: Int, pointList: List<GoPoint>): Boolean {
            pointList.forEach {
                if (it.index == index) {
                    return true
                }
            }
            return false

        }

    }


}
