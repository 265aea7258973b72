/*
 * Holds one user's price reply for a product, copying each constructor argument into a mutable
 * property of the same name.
 */
package com.pellatro.goplay.bean

class ItemPriceResBean(userId: Int,
                       productId: Int,
                       stepId: Int,
                       stepPrice: String,
                       discountUrl: String,
                       productPrice: String,
                       productLeftPrice: String){

        /**
         * All price fields are strings, so arithmetic on them needs parsing first.
         */
        var userId: Int = userId
        var productId: Int = productId
        var stepId: Int = stepId
        var stepPrice: String = stepPrice
        var discountUrl: String = discountUrl
        var productPrice: String = productPrice
        var productLeftPrice: String = productLeftPrice
}
