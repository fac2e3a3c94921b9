package com.welrenia.sahandafzar.data.repository

import com.welrenia.sahandafzar.data.cache.PropertyCache
import com.welrenia.sahandafzar.data.model.HomeConfigResponse
import com.welrenia.sahandafzar.data.model.HomeSliderResponse
import com.welrenia.sahandafzar.data.model.PropertyPost
import com.welrenia.sahandafzar.data.model.TaxonomyTerm
import com.welrenia.sahandafzar.data.remote.NetworkModule
import com.welrenia.sahandafzar.data.remote.WpApiService

/**
 * Repository for property and taxonomy data.
 * Pagination info is read from the X-WP-TotalPages response header.
 */
class PropertyRepository(
    private val api: WpApiService = NetworkModule.api
) {

    /** Fetches one page of properties with the given optional filters. */
    suspend fun getProperties(
        page: Int,
        search: String? = null,
        cityId: Int? = null,
        provinceId: Int? = null,
        typeId: Int? = null,
        locationId: Int? = null,
        featuredOnly: Boolean = false
    ): ApiResult<PropertyPage> {
        // Only the base, unfiltered first page is cached for offline use.
        val isBaseFirstPage = page == 1 && search.isNullOrBlank() && cityId == null &&
                provinceId == null && typeId == null && locationId == null && !featuredOnly
        return try {
            val response = api.getProperties(
                page = page,
                search = search?.takeIf { it.isNotBlank() },
                cityId = cityId,
                provinceId = provinceId,
                typeId = typeId,
                locationId = locationId,
                featured = if (featuredOnly) "true" else null
            )
            if (response.isSuccessful) {
                val items = response.body().orEmpty()
                // A missing or non-numeric header counts as a single page.
                val total = response.headers()["X-WP-TotalPages"]?.toIntOrNull() ?: 1
                // An empty first page never overwrites the cached list.
                if (isBaseFirstPage && items.isNotEmpty()) {
                    PropertyCache.saveList(items) // persist for offline mode
                }
                ApiResult.Success(PropertyPage(items, page, total))
            } else if (isBaseFirstPage) {
                // Only the base first page can fall back to the cache; filtered or later pages
                // return the error directly.
                servedFromCacheOrError("خطای سرور (${response.code()})")
            } else {
                ApiResult.Error("خطای سرور (${response.code()})")
            }
        } catch (e: Exception) {
            val msg = e.message ?: "خطا در دریافت اطلاعات"
            if (isBaseFirstPage) servedFromCacheOrError(msg) else ApiResult.Error(msg)
        }
    }

    /** On a network failure, fall back to the cached first page (offline mode). */
    private suspend fun servedFromCacheOrError(errorMessage: String): ApiResult<PropertyPage> {
        val cached = PropertyCache.getList()
        return if (!cached.isNullOrEmpty()) {
            // The cached list is reported as page 1 of 1, with the fourth argument set to true.
            ApiResult.Success(PropertyPage(cached, 1, 1, true))
        } else {
            ApiResult.Error(errorMessage)
        }
    }

    /**
     * Fetches ALL properties across pages (up to [maxPages] pages of 100),
     * used by the map screen so every listing can be plotted at once.
     */
    suspend fun getAllPropertiesForMap(
        cityId: Int? = null,
        provinceId: Int? = null,
        typeId: Int? = null,
        locationId: Int? = null,
        featured: Boolean = false,
        maxPages: Int = 20
    ): ApiResult<List<PropertyPost>> {
        val all = mutableListOf<PropertyPost>()
        return try {
            var page = 1
            do {
                val response = api.getProperties(
                    page = page,
                    perPage = 100,
                    cityId = cityId,
                    provinceId = provinceId,
                    typeId = typeId,
                    locationId = locationId,
                    featured = featured.let { if (it) "true" else null }
                )
                if (!response.isSuccessful) {
                    // A failed later page returns the items gathered so far as Success, so a
                    // partial map is shown rather than an error.
                    return if (all.isNotEmpty()) ApiResult.Success(all)
                    else ApiResult.Error("خطای سرور (${response.code()})")
                }
                all.addAll(response.body().orEmpty())
                val total = response.headers()["X-WP-TotalPages"]?.toIntOrNull() ?: 1
                page++
            } while (page <= total && page <= maxPages)
            ApiResult.Success(all)
        } catch (e: Exception) {
            // Likewise, an exception after at least one page keeps the partial list as Success.
            if (all.isNotEmpty()) ApiResult.Success(all)
            else ApiResult.Error(e.message ?: "خطا در دریافت اطلاعات نقشه")
        }
    }

    /**
     * Full detail of one property. A user [token] is sent as a Bearer
     * authorization header.
     */
    suspend fun getProperty(id: Int, token: String? = null): ApiResult<PropertyPost> =
        try {
            // With no token, no authorization header is sent.
            val auth = token?.let { "Bearer $it" }
            val property = api.getProperty(id, bearer = auth)
            // The cache is written only after a successful fetch; if writing it throws, the cached
            // copy is returned instead.
            PropertyCache.saveProperty(property) // for offline mode
            ApiResult.Success(property)
        } catch (e: Exception) {
            // On any failure, fall back to the cached copy for offline mode.
            PropertyCache.getProperty(id)?.let { ApiResult.Success(it) }
                ?: ApiResult.Error(e.message ?: "خطا در دریافت اطلاعات ملک")
        }

    /** All properties listed by a given author/user id. */
    suspend fun getPropertiesByAuthor(authorId: Int, perPage: Int = 24): List<PropertyPost> =
        runCatching {
            val r = api.getProperties(
                page = 1,
                perPage = perPage,
                authorId = authorId
            )
            // A server error gives an empty list, the same as an author with no listings.
            if (r.isSuccessful) r.body().orEmpty() else emptyList()
        }.getOrDefault(emptyList())

    /** Related (similar) properties, excluding the property itself. */
    suspend fun getRelatedProperties(propertyId: Int): List<PropertyPost> = runCatching {
        // The property itself is dropped even if the server lists it as related.
        val ids = api.getRelatedPropertyIds(propertyId).ids
            .filter { it != propertyId }
        if (ids.isEmpty()) emptyList()
        else api.getProperties(
            page = 1,
            perPage = ids.size,
            include = ids.joinToString(",")
        ).let { if (it.isSuccessful) it.body().orEmpty() else emptyList() }
    }.getOrDefault(emptyList())

    suspend fun getCities(): List<TaxonomyTerm> =
        runCatching { fetchAllPages { page -> api.getCities(page = page) } }
            .getOrDefault(emptyList())

    suspend fun getProvinces(): List<TaxonomyTerm> =
        runCatching { fetchAllPages { page -> api.getProvinces(page = page) } }
            .getOrDefault(emptyList())

    /** Collects every page of a taxonomy list. */
    private suspend fun fetchAllPages(
        perPage: Int = 100,
        maxPages: Int = 30,
        fetch: suspend (page: Int) -> List<TaxonomyTerm>
    ): List<TaxonomyTerm> {
        val all = mutableListOf<TaxonomyTerm>()
        for (page in 1..maxPages) {
            val data = fetch(page)
            all += data
            // A page shorter than perPage is taken as the last one; a full final page costs one
            // more fetch that returns empty. At most maxPages pages are read.
            if (data.size < perPage) break // last page reached
        }
        return all
    }

    suspend fun getTypes(): List<TaxonomyTerm> =
        runCatching { api.getTypes() }.getOrDefault(emptyList())

    suspend fun getLocations(parent: Int? = null): List<TaxonomyTerm> =
        runCatching { api.getLocations(parent = parent) }.getOrDefault(emptyList())

    /** Home screen configuration (null on failure). */
    suspend fun getHomeConfig(): HomeConfigResponse? =
        runCatching {
            val r = api.getHomeConfig()
            // A successful response may still have a null body, which is returned as null.
            if (r.isSuccessful) r.body() else null
        }.getOrNull()

    /** Slider/hero posts (null on failure). */
    suspend fun getHomeSlider(): HomeSliderResponse? =
        runCatching {
            val r = api.getHomeSlider()
            if (r.isSuccessful) r.body() else null
        }.getOrNull()
}
