/*
 * Carries one flag telling whether a new review is available.
 */
package com.pellatro.goplay.bean

class NewReviewBean(
    var hasNewReview: Boolean // 是否有新的点评
)
