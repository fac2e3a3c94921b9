/*
 * Drives a multi-step form for creating a new property listing or editing an existing one, holding
 * all screen state in one StateFlow that the UI observes and changes through the public methods.
 * At start it loads provinces, cities and add-on pricing, restores a saved draft in create mode,
 * and then autosaves later form changes through a debounced pipeline. Edit mode instead fills the
 * form from the server through loadForEdit. Each step is validated before the user may move
 * forward. Submission re-checks the form, checks the plan limit for new listings, turns the form
 * into string fields, and uploads them with the media files.
 */
package com.welrenia.sahandafzar.ui.submit

import android.text.Html
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welrenia.sahandafzar.data.model.PropertyPost
import com.welrenia.sahandafzar.data.model.TaxonomyTerm
import com.welrenia.sahandafzar.data.model.VisitScheduleDayOfWeek
import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.MonetizationRepository
import com.welrenia.sahandafzar.data.repository.PropertyRepository
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * editPropertyId decides the mode for the whole lifetime: null creates a new listing and enables
 * draft restore and the plan-limit check, while a value edits that listing and sends updates for
 * it.
 */
class SubmitPropertyViewModel(
    private val propertyRepository: PropertyRepository = PropertyRepository(),
    internal val monetizationRepository: MonetizationRepository = MonetizationRepository(),
    internal val draftStore: PropertyDraftStore,
    internal val editPropertyId: Int? = null,
) : ViewModel() {

    /**
     * isEditMode is fixed once from editPropertyId. Every later change goes through update, so
     * each change is an atomic copy of the whole state.
     */
    internal val _uiState = MutableStateFlow(SubmitPropertyUiState(isEditMode = editPropertyId != null))
    val uiState: StateFlow<SubmitPropertyUiState> = _uiState.asStateFlow()

    init {
        // The three requests run one after another in this coroutine, and the draft is read after
        // them. The form pipeline is only started after the restored state has been written.
        viewModelScope.launch {
            val provincesResult = propertyRepository.getProvinces()
            val citiesResult = propertyRepository.getCities()
            // Pricing is kept only on success, so any failure leaves addonPricing null. Provinces
            // and cities are stored as the raw results, failures included.
            val pricing = (monetizationRepository.getAddonPricing() as? ApiResult.Success)?.data
            val savedDraft = if (editPropertyId == null) draftStore.getDraft() else null
            _uiState.update { state ->
                val initialForm = savedDraft?.toFormState() ?: state.form
                state.copy(
                    form = initialForm,
                    currentStep = savedDraft?.currentStep?.coerceIn(1, state.totalSteps) ?: state.currentStep,
                    provinces = provincesResult,
                    cities = citiesResult,
                    addonPricing = pricing,
                    restoredDraftNoticeVisible = savedDraft != null,
                )
            }
            // The flow derived from uiState is deduplicated, its first value is dropped, and it
            // waits for 400 ms of quiet before each value reaches the saver. A burst of typing
            // therefore produces one save.
            SubmitPropertyViewModelFormPairFlow(uiState)
                .distinctUntilChanged()
                .drop(1) // skip initial collect; wait for user edits
                .debounce(400)
                .collect(SubmitPropertyViewModelDraftSaver(this@SubmitPropertyViewModel))
        }
    }

    /**
     * Does nothing in create mode. It also does nothing while a load is running or after one has
     * succeeded, so recomposition or repeated calls do not refetch or overwrite the user's edits.
     */
    fun loadForEdit(token: String) {
        val id = editPropertyId ?: return
        if (_uiState.value.isLoadingExisting || _uiState.value.existingLoaded) return
        viewModelScope.launch {
            _uiState.update { it.copy(isLoadingExisting = true, loadExistingError = null) }
            // On success the whole form is replaced and the user returns to step 1. On error
            // existingLoaded stays false, so calling again retries the load.
            when (val result = propertyRepository.getProperty(id, token)) {
                is ApiResult.Success -> {
                    val form = buildFormStateFromExisting(result.data)
                    _uiState.update {
                        it.copy(
                            form = form,
                            existingPhotoUrls = result.data.details?.gallery ?: emptyList(),
                            existingLoaded = true,
                            isLoadingExisting = false,
                            currentStep = 1,
                        )
                    }
                }
                is ApiResult.Error -> _uiState.update {
                    it.copy(isLoadingExisting = false, loadExistingError = result.message)
                }
            }
        }
    }

    /**
     * Called once the UI has shown the load error, so the error is not shown again.
     */
    fun consumeLoadExistingError() {
        _uiState.update { it.copy(loadExistingError = null) }
    }

    /**
     * Each enum field is matched by apiValue. A missing or unrecognised server value falls back to
     * the default shown, and a null details object produces a form of defaults. Unknown amenity
     * names are dropped and repeats collapse in the set. landHasBuilding is true only for the
     * exact string "yes".
     */
    private fun buildFormStateFromExisting(post: PropertyPost): SubmitPropertyFormState {
        val d = post.details
        return SubmitPropertyFormState(
            title = post.titleText,
            content = post.content?.rendered?.let { Html.fromHtml(it, Html.FROM_HTML_MODE_COMPACT).toString().trim() }.orEmpty(),
            dealType = DealType.entries.firstOrNull { it.apiValue == d?.type } ?: DealType.SELL,
            propertyKind = PropertyKind.entries.firstOrNull { it.apiValue == d?.kind } ?: PropertyKind.APARTMENT,
            price = d?.price.orEmpty(),
            provinceId = d?.provinceId,
            cityId = d?.cityId,
            cityText = d?.city.orEmpty(),
            neighborhood = d?.neighborhood.orEmpty(),
            address = d?.address.orEmpty(),
            contactPhone = d?.contactPhone.orEmpty(),
            deedStatus = DeedStatus.entries.firstOrNull { it.apiValue == d?.deedStatus } ?: DeedStatus.NONE,
            area = d?.area.orEmpty(),
            buildingArea = d?.buildingArea.orEmpty(),
            rooms = RoomsOption.entries.firstOrNull { it.apiValue == d?.rooms } ?: RoomsOption.R1,
            floor = d?.floor.orEmpty(),
            totalFloors = d?.totalFloors.orEmpty(),
            yearBuilt = d?.yearBuilt.orEmpty(),
            bathrooms = BathroomsOption.entries.firstOrNull { it.apiValue == d?.bathrooms } ?: BathroomsOption.B1,
            parkingCount = d?.parkingCount.orEmpty(),
            facing = Facing.entries.firstOrNull { it.apiValue == d?.facing } ?: Facing.NONE,
            conditionStatus = ConditionStatus.entries.firstOrNull { it.apiValue == d?.conditionStatus } ?: ConditionStatus.NONE,
            flooring = Flooring.entries.firstOrNull { it.apiValue == d?.flooring } ?: Flooring.NONE,
            heatingCooling = HeatingCooling.entries.firstOrNull { it.apiValue == d?.heatingCooling } ?: HeatingCooling.NONE,
            landHasBuilding = d?.landHasBuilding == "yes",
            frontageCount = d?.frontageCount.orEmpty(),
            locationType = LocationType.entries.firstOrNull { it.apiValue == d?.locationType } ?: LocationType.STREET,
            ceilingHeight = d?.ceilingHeight.orEmpty(),
            warehouseType = WarehouseTypeOption.entries.firstOrNull { it.apiValue == d?.warehouseType } ?: WarehouseTypeOption.WAREHOUSE,
            amenities = d?.amenities.orEmpty().mapNotNull { name -> Amenity.entries.firstOrNull { it.apiValue == name } }.toSet(),
            latitude = d?.latitude,
            longitude = d?.longitude,
            visitSchedule = defaultVisitSchedule().map { state ->
                val saved = d?.visitSchedule?.firstOrNull { it.day == state.day.apiValue }
                // A day is enabled, with the saved times, only if the server schedule holds an
                // entry whose day equals the day's apiValue; the first such entry wins. All other
                // days keep their default values.
                if (saved != null) {
                    state.copy(enabled = true, start = saved.start, end = saved.end)
                } else {
                    state
                }
            },
        )
    }

    /**
     * The store is cleared in a separate coroutine while the state resets at once. savedPost,
     * awaitingLogin and existing photo URLs are left untouched here, unlike in reset.
     */
    fun discardDraft() {
        viewModelScope.launch { draftStore.clear() }
        _uiState.update {
            it.copy(
                form = SubmitPropertyFormState(),
                currentStep = 1,
                errorMessage = null,
                restoredDraftNoticeVisible = false,
                isProcessingMedia = false,
                mediaProcessingError = null,
                preparedImages = emptyList(),
                preparedVideo = null,
                preparedCroquis = null,
                preparedContract = null,
            )
        }
    }

    fun consumeRestoredDraftNotice() {
        _uiState.update { it.copy(restoredDraftNoticeVisible = false) }
    }

    /**
     * Every form edit also clears the current error message, so a validation message disappears as
     * soon as the user changes something.
     */
    fun updateForm(transform: (SubmitPropertyFormState) -> SubmitPropertyFormState) {
        _uiState.update { it.copy(form = transform(it.form), errorMessage = null) }
    }

    fun toggleVisitScheduleDay(day: VisitScheduleDayOfWeek, enabled: Boolean) {
        updateForm { form ->
            form.copy(
                visitSchedule = form.visitSchedule.map { if (it.day == day) it.copy(enabled = enabled) else it },
            )
        }
    }

    /**
     * Only the matching day changes. A null start or end keeps that day's current value, so one
     * time can be set without the other.
     */
    fun updateVisitScheduleDayTime(day: VisitScheduleDayOfWeek, start: String? = null, end: String? = null) {
        updateForm { form ->
            form.copy(
                visitSchedule = form.visitSchedule.map {
                    if (it.day == day) it.copy(start = start ?: it.start, end = end ?: it.end) else it
                },
            )
        }
    }

    /**
     * Changing the province clears both the city text and the city id, because the chosen city
     * belonged to the previous province.
     */
    fun selectProvince(provinceId: Int) {
        _uiState.update {
            it.copy(form = it.form.copy(provinceId = provinceId, cityText = "", cityId = null), errorMessage = null)
        }
    }

    fun selectCity(term: TaxonomyTerm) {
        _uiState.update {
            // A city with a null name leaves cityText empty, and step 1 then rejects it as no city
            // chosen.
            it.copy(form = it.form.copy(cityId = term.id, cityText = term.name.orEmpty()), errorMessage = null)
        }
    }

    /**
     * Sets the busy flag that goNext checks on step 4, and clears any earlier media error.
     */
    fun beginMediaProcessing() {
        _uiState.update { it.copy(isProcessingMedia = true, mediaProcessingError = null) }
    }

    fun mediaProcessingCompleted(
        images: List<File>,
        video: File?,
        croquis: File?,
        contract: File?,
    ) {
        _uiState.update {
            it.copy(
                isProcessingMedia = false,
                preparedImages = images,
                preparedVideo = video,
                preparedCroquis = croquis,
                preparedContract = contract,
                mediaProcessingError = null,
            )
        }
    }

    /**
     * The prepared files are left as they were; only the flag and the message change.
     */
    fun mediaProcessingFailed(message: String) {
        _uiState.update { it.copy(isProcessingMedia = false, mediaProcessingError = message) }
    }

    /**
     * Returns the first failing message for the step, or null. Steps other than 1 to 3 always
     * pass.
     */
    private fun validateStep(step: Int, form: SubmitPropertyFormState): String? = when (step) {
        1 -> when {
            form.title.isBlank() -> "عنوان ملک الزامی است."
            form.title.length > 100 -> "عنوان ملک نمی‌تواند بیشتر از ۱۰۰ کاراکتر باشد."
            form.provinceId == null -> "لطفاً استان را انتخاب کنید."
            form.cityText.isBlank() -> "لطفاً شهر را انتخاب کنید."
            // The phone is optional, but when present it must be 09 followed by nine ASCII digits.
            // For example, "09121234567" passes and "9121234567" fails. Digits typed in another
            // script do not match [0-9].
            form.contactPhone.isNotBlank() && !form.contactPhone.matches(Regex("^09[0-9]{9}$")) ->
                "فرمت شماره تماس صحیح نیست (مثال: ۰۹۱۲۱۲۳۴۵۶۷)."
            else -> null
        }
        2 -> {
            val landArea = form.area.toDoubleOrNull()
            val builtArea = form.buildingArea.toDoubleOrNull()
            // The check runs only when both areas parse. Land "100" with building "120" fails,
            // while an unparseable value skips the check.
            if (landArea != null && builtArea != null && builtArea > landArea) {
                "متراژ بنا (زیربنا) نمی‌تواند بیشتر از متراژ کل زمین باشد."
            } else {
                null
            }
        }
        // Times are compared as strings, which orders them correctly only when both use the same
        // zero-padded form. For example, "09:00" comes before "17:00".
        3 -> form.visitSchedule.firstOrNull { day -> day.enabled && day.start >= day.end }?.let { day ->
            "ساعت پایان بازدید روز ${day.day.label} باید بعد از ساعت شروع باشد."
        }
        else -> null
    }

    fun goNext() {
        val current = _uiState.value
        // The media step cannot be left while files are still being prepared or after preparation
        // failed. The failure message is copied into errorMessage so the usual error display shows
        // it.
        if (current.currentStep == 4) {
            if (current.isProcessingMedia) {
                _uiState.update { it.copy(errorMessage = "در حال آماده‌سازی فایل‌های رسانه هستیم؛ لطفاً چند لحظه صبر کنید.") }
                return
            }
            if (current.mediaProcessingError != null) {
                _uiState.update { it.copy(errorMessage = current.mediaProcessingError) }
                return
            }
        }
        val error = validateStep(current.currentStep, current.form)
        if (error != null) {
            _uiState.update { it.copy(errorMessage = error) }
            return
        }
        _uiState.update {
            it.copy(
                currentStep = (it.currentStep + 1).coerceAtMost(it.totalSteps),
                errorMessage = null,
            )
        }
    }

    fun goBack() {
        _uiState.update {
            it.copy(
                currentStep = (it.currentStep - 1).coerceAtLeast(1),
                errorMessage = null,
            )
        }
    }

    fun goToStep(step: Int) {
        // Only backward or same-step jumps are allowed, so no step can be reached without passing
        // goNext validation.
        if (step <= _uiState.value.currentStep) {
            _uiState.update { it.copy(currentStep = step, errorMessage = null) }
        }
    }

    /** Returns true when there is no token and the user has to log in first. */
    fun requestSubmit(
        token: String?,
        imageFiles: List<File>,
        videoFile: File?,
        croquisFile: File?,
        contractFile: File?,
    ): Boolean {
        // With no token nothing is validated or sent. The awaitingLogin flag lets the screen ask
        // the user to log in.
        if (token == null) {
            _uiState.update { it.copy(awaitingLogin = true, errorMessage = null) }
            return true
        }
        // A false result only means a token was present. The submission may still stop on
        // validation or fail later.
        submit(token, imageFiles, videoFile, croquisFile, contractFile)
        return false
    }

    fun consumeAwaitingLogin() {
        _uiState.update { it.copy(awaitingLogin = false) }
    }

    fun consumePlanLimitReached() {
        _uiState.update { it.copy(planLimitReached = false) }
    }

    fun submit(
        token: String,
        imageFiles: List<File>,
        videoFile: File? = null,
        croquisFile: File? = null,
        contractFile: File? = null,
    ) {
        // The form is captured before launching, so edits made during upload are not sent. Steps 1
        // and 2, and the media step's files, are re-checked and the user is moved to the failing
        // step: a file of a resumed draft may no longer be readable. Step 3 is not re-checked here.
        val form = _uiState.value.form
        // Each failure moves the user to the step to fix and clears awaitingLogin, so a pending
        // login prompt does not stay open.
        validateStep(1, form)?.let { err ->
            _uiState.update { it.copy(currentStep = 1, errorMessage = err, awaitingLogin = false) }
            return
        }
        validateStep(2, form)?.let { err ->
            _uiState.update { it.copy(currentStep = 2, errorMessage = err, awaitingLogin = false) }
            return
        }
        _uiState.value.mediaProcessingError?.let { err ->
            _uiState.update { it.copy(currentStep = 4, errorMessage = err, awaitingLogin = false) }
            return
        }

        _uiState.update { it.copy(awaitingLogin = false) }
        viewModelScope.launch {
            _uiState.update { it.copy(isSubmitting = true, errorMessage = null) }

            // New listings are checked against the plan's property limit before uploading.
            if (editPropertyId == null) {
                val accountResult = monetizationRepository.getAccountSummary(token)
                if (accountResult is ApiResult.Success) {
                    val propertiesUsed = accountResult.data.propertiesUsed
                    val propertiesLimit = accountResult.data.propertiesLimit
                    // A negative or missing limit never blocks. With 3 used and a limit of 3 the
                    // upload is stopped, while 2 used lets it go on. If the account request fails,
                    // submission continues without the check.
                    if (propertiesLimit != null && propertiesLimit >= 0 && propertiesUsed != null && propertiesUsed >= propertiesLimit) {
                        _uiState.update { it.copy(isSubmitting = false, planLimitReached = true) }
                        return@launch
                    }
                }
            }

            performSubmit(token, form, imageFiles, videoFile, croquisFile, contractFile)
        }
    }

    private suspend fun performSubmit(
        token: String,
        form: SubmitPropertyFormState,
        imageFiles: List<File>,
        videoFile: File?,
        croquisFile: File?,
        contractFile: File?,
    ) {
        // Unparseable numbers are sent as "0". Price and ceiling height go through Double, so
        // "1500000" is sent as "1500000.0" and "15000000" as "1.5E7". Area and building area are
        // parsed as Double and sent as whole numbers, so "120.5" is sent as "120". The other integer
        // fields go through Int, so "120.5" is sent as "0". provinceId is non-null here because
        // step 1 validation passed.
        val fields = mutableMapOf(
            "title" to form.title,
            "content" to form.content,
            "price" to (form.price.toDoubleOrNull()?.toString() ?: "0"),
            "type" to form.dealType.apiValue,
            "property_kind" to form.propertyKind.apiValue,
            "province" to form.provinceId.toString(),
            "city" to form.cityText,
            "neighborhood" to form.neighborhood,
            "address" to form.address,
            "contact_phone" to form.contactPhone,
            "deed_status" to form.deedStatus.apiValue,
            "area" to (form.area.toDoubleOrNull()?.toInt()?.toString() ?: "0"),
            "amenities" to form.amenities.joinToString(",") { it.apiValue },
            "featured_duration" to form.featuredDuration.toString(),
            "bump_duration" to form.bumpDuration.toString(),
            "addon_pay_method" to form.addonPayMethod,
            "visit_schedule" to buildVisitScheduleJson(form.visitSchedule),
        )

        // Coordinates are sent only as a pair. A form with just one of them set sends neither.
        if (form.latitude != null && form.longitude != null) {
            fields["latitude"] = form.latitude.toString()
            fields["longitude"] = form.longitude.toString()
        }

        val kind = form.propertyKind
        // Which extra fields are sent depends on the property kind, so fields for other kinds stay
        // out of the request even if they hold values.
        if (kind.hasBuildingFields()) {
            fields["building_area"] = form.buildingArea.toDoubleOrNull()?.toInt()?.toString() ?: "0"
            fields["year_built"] = form.yearBuilt.toIntOrNull()?.toString() ?: "0"
        }
        val showRooms = kind in setOf(
            PropertyKind.APARTMENT, PropertyKind.VILLA, PropertyKind.COMMERCIAL, PropertyKind.OFFICE,
        )
        if (showRooms) {
            fields["rooms"] = form.rooms.apiValue
            fields["floor"] = form.floor.toIntOrNull()?.toString() ?: "0"
            fields["total_floors"] = form.totalFloors.toIntOrNull()?.toString() ?: "0"
            fields["bathrooms"] = form.bathrooms.apiValue
            fields["parking_count"] = form.parkingCount.toIntOrNull()?.toString() ?: "0"
            fields["facing"] = form.facing.apiValue
            fields["condition_status"] = form.conditionStatus.apiValue
            fields["flooring"] = form.flooring.apiValue
            fields["heating_cooling"] = form.heatingCooling.apiValue
        }
        // Land sends its flag as the same "yes"/"no" strings that buildFormStateFromExisting reads
        // back.
        if (kind == PropertyKind.LAND) fields["land_has_building"] = if (form.landHasBuilding) "yes" else "no"
        if (kind == PropertyKind.COMMERCIAL || kind == PropertyKind.OFFICE) {
            fields["frontage_count"] = form.frontageCount.toIntOrNull()?.toString() ?: "0"
            fields["location_type"] = form.locationType.apiValue
        }
        if (kind == PropertyKind.WAREHOUSE) {
            fields["ceiling_height"] = form.ceilingHeight.toDoubleOrNull()?.toString() ?: "0"
            fields["warehouse_type"] = form.warehouseType.apiValue
        }

        val result = if (editPropertyId == null) {
            monetizationRepository.submitProperty(
                token = token,
                fields = fields,
                imageFiles = imageFiles,
                videoFile = videoFile,
                croquisFile = croquisFile,
                contractFile = contractFile,
            )
        } else {
            monetizationRepository.updateProperty(
                token = token,
                propertyId = editPropertyId,
                fields = fields,
                imageFiles = imageFiles,
                videoFile = videoFile,
                croquisFile = croquisFile,
                contractFile = contractFile,
            )
        }

        when (result) {
            is ApiResult.Success -> {
                // The draft is cleared only after a successful upload, so a failed one keeps the
                // saved draft.
                viewModelScope.launch { draftStore.clear() }
                _uiState.update {
                    it.copy(
                        isSubmitting = false,
                        savedPost = result.data,
                    )
                }
                // Gateway payment starts only when the server asks for it and returns an id.
                // Missing day counts are passed as 0.
                if (result.data.needsGatewayPayment == true &&
                    result.data.propertyId != null
                ) {
                    startAddonPayment(
                        token = token,
                        postId = result.data.propertyId,
                        featuredDays = result.data.gatewayFeaturedDays ?: 0,
                        bumpDays = result.data.gatewayBumpDays ?: 0,
                    )
                }
            }
            is ApiResult.Error -> _uiState.update {
                // On failure the form and step are kept as they were, so the user can retry with
                // the same data.
                it.copy(
                    isSubmitting = false,
                    errorMessage = result.message,
                )
            }
        }
    }

    /**
     * Sets pendingPayment to null and changes nothing else in the state.
     */
    fun clearPendingPayment() {
        _uiState.update { it.copy(pendingPayment = null) }
    }

    fun clearPendingStorePurchase() {
        _uiState.update { it.copy(pendingStorePurchase = null) }
    }

    /**
     * Unlike discardDraft, this also clears savedPost and awaitingLogin. existingLoaded is not
     * reset, so in edit mode a later loadForEdit call does not reload.
     */
    fun reset() {
        viewModelScope.launch { draftStore.clear() }
        _uiState.update {
            it.copy(
                form = SubmitPropertyFormState(),
                currentStep = 1,
                errorMessage = null,
                savedPost = null,
                awaitingLogin = false,
                restoredDraftNoticeVisible = false,
                isProcessingMedia = false,
                mediaProcessingError = null,
                preparedImages = emptyList(),
                preparedVideo = null,
                preparedCroquis = null,
                preparedContract = null,
            )
        }
    }
}
