package com.welrenia.sahandafzar.data.repository

import com.welrenia.sahandafzar.data.model.PropertyPost
import com.welrenia.sahandafzar.data.remote.NetworkModule
import com.welrenia.sahandafzar.data.remote.WpApiService

/**
 * Simple repository for the user's favorites (saved property posts).
 * Caches nothing locally — callers should reload as needed.
 */
class FavoritesRepository(
    private val api: WpApiService = NetworkModule.api
) {

    /**
     * Every API call receives the token already prefixed with the Bearer scheme.
     */
    private fun bearer(token: String) = "Bearer $token"

    /** Returns the IDs of the favorite properties only. */
    suspend fun getFavoriteIds(token: String): ApiResult<List<Int>> {
        return try {
            val response = api.getFavorites(bearer(token))
            val body = response.body()
            // An HTTP success still counts as failure unless the body also reports success; a
            // missing ID list becomes empty.
            if (response.isSuccessful && body != null && body.success) {
                ApiResult.Success(body.propertyIds ?: emptyList())
            } else {
                ApiResult.Error(body?.message ?: "خطا در دریافت علاقه‌مندی‌ها")
            }
        } catch (e: Exception) {
            // Exceptions become Error results instead of propagating, with a fixed fallback text
            // when the exception has no message.
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }

    /**
     * Returns full PropertyPost objects for all favorites.
     * Fetches each property sequentially; skips ones that fail to load.
     */
    suspend fun getFavoriteProperties(token: String): ApiResult<List<PropertyPost>> {
        return try {
            val idsResult = getFavoriteIds(token)
            when (idsResult) {
                is ApiResult.Error   -> ApiResult.Error(idsResult.message)
                is ApiResult.Success -> {
                    // Returns early so no property requests are sent for an empty ID list.
                    if (idsResult.data.isEmpty()) return ApiResult.Success(emptyList())
                    // One request per ID, in order. A failed lookup is dropped, not fatal, so the
                    // result can be shorter than the ID list: 5 IDs with 1 failure give 4 posts.
                    val properties = idsResult.data.mapNotNull { id ->
                        runCatching { api.getProperty(id) }.getOrNull()
                    }
                    ApiResult.Success(properties)
                }
            }
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "خطا در دریافت ملک‌های علاقه‌مندی")
        }
    }

    /** Adds a post to the user's favorites. Returns updated ID list on success. */
    suspend fun addFavorite(token: String, propertyId: Int): ApiResult<List<Int>> {
        return try {
            val response = api.addFavorite(propertyId, bearer(token))
            val body     = response.body()
            if (response.isSuccessful && body != null && body.success) {
                ApiResult.Success(body.propertyIds ?: emptyList())
            } else {
                ApiResult.Error(body?.message ?: "افزودن به علاقه‌مندی‌ها ناموفق بود")
            }
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }

    /** Removes a post from the user's favorites. Returns updated ID list on success. */
    suspend fun removeFavorite(token: String, propertyId: Int): ApiResult<List<Int>> {
        return try {
            val response = api.removeFavorite(propertyId, bearer(token))
            val body     = response.body()
            if (response.isSuccessful && body != null && body.success) {
                ApiResult.Success(body.propertyIds ?: emptyList())
            } else {
                ApiResult.Error(body?.message ?: "حذف از علاقه‌مندی‌ها ناموفق بود")
            }
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }
}
