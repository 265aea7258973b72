package com.pellatro.goplay.bean

/**
 * isFollow and isLiked are held as Int values here, not Boolean.
 */
class RelationshipBean(var fansCnt: Int, //粉丝量
                       var followCnt: Int, //关注量
                       var likedCnt: Int, //点赞量
                       var isFollow: Int, //是否关注
                       var isLiked: Int //是否点赞
)
