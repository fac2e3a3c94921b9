/*
 * Maps one product entry from JSON: the snake_case "product_id" key, plus kind and value strings.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class BazaarProductDto(
    @SerializedName("product_id") val productId: String,
    @SerializedName("kind") val kind: String,
    @SerializedName("value") val value: String
)
