/*
 * Wraps the two site-review calls of WpApiService in ApiResult values so callers never see a
 * thrown exception. A body whose success flag is false and any thrown Exception both become
 * ApiResult.Error with a message.
 */
package com.welrenia.sahandafzar.data.repository

import com.welrenia.sahandafzar.data.model.SiteReview
import com.welrenia.sahandafzar.data.model.SiteReviewSubmitBody
import com.welrenia.sahandafzar.data.remote.NetworkModule
import com.welrenia.sahandafzar.data.remote.WpApiService

class SiteReviewRepository(
    private val api: WpApiService = NetworkModule.api
) {

    /**
     * The review list is passed through unchanged when success is true, and limit goes straight to
     * the service with a default of 20.
     */
    suspend fun getReviews(limit: Int = 20): ApiResult<List<SiteReview>> = try {
        val response = api.getSiteReviews(limit)
        if (response.success) {
            ApiResult.Success(response.reviews)
        } else {
            ApiResult.Error(response.message ?: "خطا در دریافت دیدگاه‌ها")
        }
    } catch (e: Exception) {
        ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
    }

    suspend fun submitReview(
        token: String,
        rating: Int,
        message: String
    ): ApiResult<String> = try {
        // The token is sent as a Bearer authorization value, and rating is not range-checked here.
        val response = api.submitSiteReview(
            SiteReviewSubmitBody(rating, message),
            "Bearer $token"
        )

        if (response.success) {
            ApiResult.Success(response.message ?: "دیدگاه شما ثبت شد.")
        } else {
            ApiResult.Error(response.message ?: "ثبت دیدگاه با خطا مواجه شد.")
        }
    } catch (e: Exception) {
        ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
    }
}
