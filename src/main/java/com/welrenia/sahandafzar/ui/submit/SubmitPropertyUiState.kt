/*
 * Holds one immutable snapshot of a five-step property submission flow: the form, the step
 * position, province and city lists, add-on pricing, submit and payment progress, edit-mode
 * loading of an existing listing, and media already prepared as local files. Being a data class, a
 * new snapshot can be made with copy, changing only the fields given.
 */
package com.welrenia.sahandafzar.ui.submit

import com.welrenia.sahandafzar.data.model.AddonPricingResponse
import com.welrenia.sahandafzar.data.model.GalleryImage
import com.welrenia.sahandafzar.data.model.SubmitPropertyResponse
import com.welrenia.sahandafzar.data.model.TaxonomyTerm
import com.welrenia.sahandafzar.data.repository.PaymentStartResult
import com.welrenia.sahandafzar.ui.payment.StorePurchase
import java.io.File

data class SubmitPropertyUiState(
    val form: SubmitPropertyFormState = SubmitPropertyFormState(),
    val currentStep: Int = 1,
    val totalSteps: Int = 5,
    val provinces: List<TaxonomyTerm> = emptyList(),
    val cities: List<TaxonomyTerm> = emptyList(),
    val addonPricing: AddonPricingResponse? = null,
    val isSubmitting: Boolean = false,
    val errorMessage: String? = null,
    val savedPost: SubmitPropertyResponse? = null,
    val pendingPayment: PaymentStartResult? = null,
    val pendingStorePurchase: StorePurchase? = null,
    val awaitingLogin: Boolean = false,
    val planLimitReached: Boolean = false,
    val restoredDraftNoticeVisible: Boolean = false,
    val isEditMode: Boolean = false,
    val isLoadingExisting: Boolean = false,
    val existingLoaded: Boolean = false,
    val loadExistingError: String? = null,
    val existingPhotoUrls: List<GalleryImage> = emptyList(),
    val isProcessingMedia: Boolean = false,
    val mediaProcessingError: String? = null,
    val preparedImages: List<File> = emptyList(),
    val preparedVideo: File? = null,
    val preparedCroquis: File? = null,
    val preparedContract: File? = null,
) {
    /**
     * Recomputed on every read from cities and the form's provinceId. Because it is declared in
     * the body, it is left out of the generated equals, hashCode and copy.
     */
    val citiesForSelectedProvince: List<TaxonomyTerm>
        get() = if (form.provinceId != null) {
            // For example, with provinceId 3 only cities whose provinceId is 3 remain. With no
            // province chosen, the result is empty rather than every city.
            cities.filter { it.provinceId == form.provinceId }
        } else emptyList()
}
