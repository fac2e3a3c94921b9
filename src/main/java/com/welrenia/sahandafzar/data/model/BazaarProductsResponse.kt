/*
 * Maps a products reply: a success flag and a product list that is null when the key is absent.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class BazaarProductsResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("products") val products: List<BazaarProductDto>?
)
