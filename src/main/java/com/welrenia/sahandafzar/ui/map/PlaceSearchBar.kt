/*
 * Shows a map place-search field whose typed text drives two searches through
 * PlaceSearchRepository: a debounced live suggestion and an immediate search from the icon or
 * keyboard. Both write into the same remembered state (searching, results and error), and the
 * suggestion list and error text below the field are drawn from that state. Picking a suggestion
 * puts a shortened name in the field and stores it in suppressSuggestFor, so the query change it
 * causes does not start a new suggestion. A null repository answer is shown as a connection error,
 * and an empty list is shown as no match.
 */
package com.welrenia.sahandafzar.ui.map

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp

import com.welrenia.sahandafzar.data.model.SketchGeocodeResult
import com.welrenia.sahandafzar.data.repository.PlaceSearchRepository
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.theme.DangerRed

import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * Minimum trimmed query length for both live suggestion and explicit search; a shorter query
 * clears the list and error instead.
 */
private const val MIN_QUERY_LEN = 2

/** تأخیر تا فقط بعد از توقف تایپ همین مدت، پیشنهاد جستجو شود. */
private const val SUGGEST_DEBOUNCE_MS = 450L

/**
 * نوار جستجوی مکان روی نقشه:
 *   • نوشتن ≥۲ حرف ← پس از ۴۵۰ms مکث، لیست پیشنهاد زیرِ نوار ظاهر می‌شود.
 *   • «جستجو» (آیکون/Enter) فوراً جستجو می‌کند؛ لمس یک مورد از لیست آن را به [onPlaceSelected] می‌دهد.
 *   • دکمهٔ × کنار فیلد برای پاک‌سازی.
 *
 * جستجو از طریق [PlaceSearchRepository] انجام می‌شود.
 */
@Composable
fun PlaceSearchBar(
    onPlaceSelected: (SketchGeocodeResult) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "جست‌وجوی نامِ محل؛ مثلاً: تهران، خیابان ولیعصر",
) {
    val scheme = MaterialTheme.colorScheme
    // This state is remembered across recompositions and shared by the effect, runSearch and the
    // click handlers below.
    var query by remember { mutableStateOf("") }
    var searching by remember { mutableStateOf(false) }
    var results by remember { mutableStateOf<List<SketchGeocodeResult>>(emptyList()) }
    var error by remember { mutableStateOf<String?>(null) }
    // بعد از انتخاب، همان عبارتِ انتخاب‌شده را دوباره suggest نکن.
    var suppressSuggestFor by remember { mutableStateOf<String?>(null) }

    val scope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current

    // ــــــ پیشنهادِ زنده: هر تغییرِ query ← اگر ≥۲ حرف، با تأخیر، جستجو ــــــ
    LaunchedEffect(query) {
        // The query is trimmed first, so "  ab " counts as two letters and is sent as "ab". This
        // trimmed form is also what gets compared with suppressSuggestFor, which is stored
        // trimmed.
        val snap = query.trim()
        // Returns when the text equals the name just picked, leaving the list as the click left
        // it, i.e. empty.
        if (snap == suppressSuggestFor) return@LaunchedEffect
        if (snap.length < MIN_QUERY_LEN) {
            results = emptyList()
            error = null
            return@LaunchedEffect
        }
        // The effect is keyed on query, so any edit during this wait cancels it and starts over.
        // Typing three letters 200ms apart searches only the last text, 450ms after the final key.
        delay(SUGGEST_DEBOUNCE_MS)
        searching = true
        error = null
        // The finally block resets searching even when cancellation escapes from search, so the
        // spinner cannot stay on.
        val found = try {
            PlaceSearchRepository.search(snap)
        } finally {
            searching = false
        }
        // The repository answers a cancelled search with null; an edit that cancelled this one
        // must not get its connection error.
        ensureActive()
        // Both failure cases clear the list. Null means the connection failed, and empty means
        // nothing matched.
        when {
            found == null -> {
                results = emptyList()
                error = "اتصال برقرار نشد؛ اینترنت را بررسی و دوباره تلاش کنید."
            }
            found.isEmpty() -> {
                results = emptyList()
                error = "موردی پیدا نشد؛ عبارتِ دیگری امتحان کنید."
            }
            else -> results = found
        }
    }

    // Runs a search at once, without the debounce, in the remembered scope rather than in the
    // query-keyed effect. The searching flag is shared with the effect, so a live suggestion in
    // flight also blocks this call.
    fun runSearch() {
        val text = query.trim()
        // With a too-short query, or a search already running, a tap or Enter does nothing.
        if (text.length < MIN_QUERY_LEN || searching) return
        // Clearing focus hides the keyboard before the results appear.
        focusManager.clearFocus()
        scope.launch {
            searching = true
            error = null
            val found = PlaceSearchRepository.search(text)
            searching = false
            results = when {
                found == null -> {
                    error = "اتصال برقرار نشد؛ اینترنت را بررسی و دوباره تلاش کنید."
                    emptyList()
                }
                found.isEmpty() -> {
                    error = "موردی پیدا نشد؛ عبارتِ دیگری امتحان کنید."
                    emptyList()
                }
                else -> found
            }
        }
    }

    Column(modifier = modifier.fillMaxWidth()) {
        OutlinedTextField(
            value = query,
            onValueChange = {
                query = it
                error = null
            },
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
            placeholder = { Text(placeholder, color = scheme.onSurfaceVariant) },
            leadingIcon = {
                IconButton(onClick = { runSearch() }) {
                    // While searching, the spinner replaces the search icon; the button is still
                    // tappable, but runSearch returns early.
                    if (searching) {
                        CircularProgressIndicator(modifier = Modifier.width(20.dp).height(20.dp), strokeWidth = 2.dp)
                    } else {
                        Icon(Icons.Filled.Search, contentDescription = "جست\u200cوجو")
                    }
                }
            },
            trailingIcon = {
                if (query.isNotEmpty()) {
                    // Resetting suppressSuggestFor lets retyping the same name suggest again. The
                    // emptied query also restarts the effect, which clears the list.
                    IconButton(onClick = { query = ""; suppressSuggestFor = null; results = emptyList(); error = null }) {
                        Icon(Icons.Filled.Close, contentDescription = "پاک‌کردن جستجو")
                    }
                }
            },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { runSearch() }),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = scheme.onSurface,
                unfocusedTextColor = scheme.onSurface,
                cursorColor = scheme.primary,
                focusedBorderColor = scheme.primary,
                unfocusedBorderColor = scheme.outline,
                focusedPlaceholderColor = scheme.onSurfaceVariant,
                unfocusedPlaceholderColor = scheme.onSurfaceVariant,
                focusedLeadingIconColor = scheme.onSurfaceVariant,
                unfocusedLeadingIconColor = scheme.onSurfaceVariant,
                focusedTrailingIconColor = scheme.onSurfaceVariant,
                unfocusedTrailingIconColor = scheme.onSurfaceVariant,
            ),
        )

        // The error line shows only while error is non-null; any edit in the field sets it back to
        // null.
        error?.let {
            Text(
                text = it,
                color = DangerRed,
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.padding(top = 6.dp),
            )
        }

        if (results.isNotEmpty()) {
            Card(
                modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
                colors = CardDefaults.cardColors(containerColor = scheme.surface, contentColor = scheme.onSurface),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
            ) {
                // Shows at most the first six results, with a divider between rows but none above
                // the first.
                results.take(6).forEachIndexed { index, r ->
                    if (index > 0) HorizontalDivider(color = scheme.outline)
                    Text(
                        text = r.label,
                        color = scheme.onSurface,
                        style = MaterialTheme.typography.bodySmall,
                        maxLines = 2,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // نمایش کوتاه در فیلد: فقط اولین قسمت نام مکان (تا پیشنهاد دوباره نجوشد).
                                val shownName = r.label.substringBefore("،").ifBlank { query }
                                // The label text before its first "،" is used, or the current
                                // query if that part is blank, so "A، B" becomes "A".
                                // suppressSuggestFor is set before query changes, so the effect
                                // started by that change sees it and returns.
                                results = emptyList()
                                suppressSuggestFor = shownName.trim()
                                query = shownName
                                // The callback receives the full result, not the shortened name
                                // shown in the field.
                                onPlaceSelected(r)
                            }
                            .padding(horizontal = 12.dp, vertical = 10.dp),
                    )
                }
            }
        }
    }
}
