/*
 * Groups the base, relationship, rank and medal data of one person's page.
 */
package com.pellatro.goplay.bean

class PersonPageBean(
    var baseInfo: BaseInfoBean,
    var playerInfo: RelationshipBean,
    var rankInfo: PersonRankBean,
    var medalInfo: PersonMedalBean
)
