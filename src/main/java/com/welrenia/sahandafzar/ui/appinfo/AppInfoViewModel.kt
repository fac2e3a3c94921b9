/*
 * Loads app info from the repository when the view model is created and again on each refresh
 * call, and publishes every change through a read-only StateFlow. A success fills in the app,
 * links and developer, and derives both update flags by comparing the installed version with the
 * fetched versions. A failure records only the error message.
 */
package com.welrenia.sahandafzar.ui.appinfo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.AppInfoRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AppInfoViewModel(
    private val installedVersion: String,
    private val repository: AppInfoRepository = AppInfoRepository(),
) : ViewModel() {
    private val _uiState = MutableStateFlow(AppInfoUiState())
    val uiState: StateFlow<AppInfoUiState> = _uiState.asStateFlow()

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            // This clears any old error but keeps the earlier data visible until the new result
            // replaces it.
            _uiState.update { it.copy(isLoading = true, error = null) }
            when (val result = repository.getAppInfo()) {
                is ApiResult.Success -> {
                    val data = result.data
                    val app = data.app
                    // A null app or a blank version gives false. For example, installed 1.2
                    // against latest 1.10 compares 2 with 10, so updateAvailable is true.
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            app = app,
                            storeLinks = data.storeLinks,
                            developer = data.developer,
                            updateAvailable = isOlderThan(installedVersion, app?.latestVersion),
                            updateRequired = isOlderThan(installedVersion, app?.minSupportedVersion),
                        )
                    }
                }
                is ApiResult.Error -> {
                    // The app, links and flags from the last success are kept.
                    _uiState.update { it.copy(isLoading = false, error = result.message) }
                }
            }
        }
    }

    companion object {
        // Compares dot-separated numeric versions; missing parts count as 0.
        internal fun isOlderThan(current: String, target: String?): Boolean {
            if (target.isNullOrBlank()) return false
            // Parts that are not integers are dropped, so "1.2-beta" parses as [1].
            val currentParts = current.trim().split('.').mapNotNull { it.toIntOrNull() }
            val targetParts = target.trim().split('.').mapNotNull { it.toIntOrNull() }
            // If either side has no numeric part, no update is reported.
            if (currentParts.isEmpty() || targetParts.isEmpty()) return false
            val count = maxOf(currentParts.size, targetParts.size)
            for (i in 0 until count) {
                val a = currentParts.getOrElse(i) { 0 }
                val b = targetParts.getOrElse(i) { 0 }
                // The first part that differs decides. For example, 1.2 against 1.2.1 pads to
                // 1.2.0, and 0 < 1 gives true.
                if (a != b) return a < b
            }
            // Equal versions, such as 1.0 and 1.0.0, are not older.
            return false
        }
    }
}
