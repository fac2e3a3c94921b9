/*
 * Renders the preview panel shown after an aerial photo is captured: the image, a quota banner,
 * and buttons that register the current camera view and then pass the result to the listing
 * builder, the gallery or a share sheet. All state it changes belongs to the caller as
 * MutableState objects, so the preview flag, busy flag, pending action and camera position are
 * read and written here but kept elsewhere. Each action button takes the same path: read center
 * and zoom, call model.register in the caller's scope, then either use the returned Uri or, on
 * null, record which action was wanted before asking for login.
 */
package com.welrenia.sahandafzar.ui.aerial

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.sketch.QuotaBanner
import com.welrenia.sahandafzar.ui.theme.brandGold
import com.welrenia.sahandafzar.ui.theme.brandNavy
import com.welrenia.sahandafzar.ui.theme.textSecondary

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.osmdroid.util.GeoPoint

/**
 * bitmap is only what the card displays, while capturedBitmap is what the buttons send to
 * model.register. Both are read on each recomposition or tap, so the caller must keep them in
 * step.
 */
@Composable
internal fun AerialPhotoScreenContent(
    model: AerialPhotoViewModel,
    forListing: Boolean,
    showPreview: MutableState<Boolean>,
    cameraCenter: MutableState<GeoPoint>,
    cameraZoom: MutableState<Double>,
    bitmap: Bitmap?,
    registering: MutableState<Boolean>,
    onLoginRequired: () -> Unit,
    scope: CoroutineScope,
    capturedBitmap: MutableState<Bitmap?>,
    context: Context,
    onUseAsListingCroquis: (Uri) -> Unit,
    snackbarHostState: SnackbarHostState,
    pendingAction: MutableState<PendingAerialAction?>,
    lastSearchLabel: MutableState<String>,
) {
    // آیا نمای فعلی (مرکز و زومِ دوربین) قبلاً ثبت شده است؟
    val zoomInt = cameraZoom.value.toInt()
    val center = cameraCenter.value
    // The zoom is truncated, not rounded, so a camera zoom of 16.9 is checked as 16. This matches
    // the z.toInt() passed to model.register below, so a view just registered is found again. The
    // check repeats whenever cameraCenter or cameraZoom changes, because their .value is read
    // during composition.
    val isRegistered =
        model.isRegisteredFor(
            center.latitude,
            center.longitude,
            zoomInt,
        )
    // Scrolling keeps the buttons and the attribution reachable on short screens, since the image
    // alone takes a fixed 320dp.
    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Closing only flips the caller's showPreview flag. No registration happens and
            // nothing is saved.
            IconButton(onClick = { showPreview.value = false }) {
                Icon(
                    Icons.Filled.Close,
                    contentDescription = "بستن پیش‌نمایش",
                    tint = brandNavy,
                )
            }
            Text(
                "عکسِ شما آماده است",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                color = brandNavy,
            )
        }
        Spacer(Modifier.height(8.dp))
        // The banner shows the model's current quota state for aerial photos beside the image it
        // would be charged against.
        QuotaBanner(state = model.accessState, itemLabel = "عکسِ هوایی")
        Spacer(Modifier.height(10.dp))
        Card(
            colors =
                CardDefaults.cardColors(
                    containerColor =
                        MaterialTheme.colorScheme.surfaceVariant.copy(
                            alpha = 0.3f,
                        ),
                ),
        ) {
            // With no bitmap the card shows a text notice in place of the image, but the buttons
            // below stay active and still call register with capturedBitmap.
            if (bitmap == null) {
                Column(
                    modifier = Modifier.fillMaxWidth().padding(12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        "پیش‌نمایشی برای ثبت در دسترس نیست.",
                        style = MaterialTheme.typography.bodySmall,
                        color = textSecondary,
                    )
                }
            } else {
                Image(
                    bitmap = bitmap.asImageBitmap(),
                    contentDescription = "عکس هوایی منطقه",
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .height(320.dp),
                )
            }
        }
        // The free-capture and watermark notice is shown only while the model reports the current
        // center and truncated zoom as not yet registered.
        if (!isRegistered) {
            Spacer(Modifier.height(8.dp))
            Text(
                "گرفتنِ عکس رایگان است؛ با ذخیره یا اشتراک‌گذاری، عکس ثبت می‌شود " +
                    "(از سهمیه‌ی پلن یا توکن) و واترمارکِ پیش‌نمایش برداشته می‌شود.",
                style = MaterialTheme.typography.labelMedium,
                color = textSecondary,
            )
        }
        Spacer(Modifier.height(14.dp))
        // The listing-builder action appears only when the screen was opened for a listing.
        // Otherwise only save and share are offered.
        if (forListing) {
            // «استفاده در سازندهٔ آگهی»: عکسِ ثبت‌شده را به سازندهٔ آگهی می‌فرستد.
            Button(
                onClick = {
                    if (!registering.value) {
                        // Center and zoom are copied at tap time, before the coroutine starts, so
                        // the registered view is the one on screen when tapped even if the camera
                        // moves while register suspends.
                        val c = cameraCenter.value
                        val z = cameraZoom.value
                        // A zoom of zero or less makes the tap do nothing: no registration, no
                        // message and no busy state.
                        if (z > 0.0) {
                            scope.launch {
                                // This one busy flag is shared by all three action buttons, so
                                // while any registration runs every button is disabled and shows a
                                // spinner.
                                registering.value = true
                                // capturedBitmap is read when the coroutine runs, not when the
                                // button was tapped.
                                val resBmp = capturedBitmap.value
                                val uri =
                                    model.register(
                                        context = context,
                                        bitmap = resBmp,
                                        centerLat = c.latitude,
                                        centerLon = c.longitude,
                                        zoom = z.toInt(),
                                    )
                                // The flag is cleared before any snackbar is shown, so the buttons
                                // enable again while the message is still on screen.
                                registering.value = false
                                if (uri == null) {
                                    // showSnackbar suspends until the message is dismissed, so the
                                    // pending action is stored and the login callback runs only
                                    // after that.
                                    snackbarHostState.showSnackbar(
                                        "برای ثبتِ عکسِ رایگان اول وارد حساب شوید.",
                                    )
                                    // Storing the interrupted action lets the caller tell which of
                                    // the three buttons led to the login request.
                                    pendingAction.value = PendingAerialAction.USE_AS_CROQUIS
                                    onLoginRequired()
                                } else {
                                    // A non-null Uri means registration succeeded, and it is
                                    // handed on unchanged to the caller's listing-builder
                                    // callback.
                                    onUseAsListingCroquis(uri)
                                }
                            }
                        }
                    }
                },
                enabled = !registering.value,
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .height(52.dp),
                colors = ButtonDefaults.buttonColors(containerColor = brandGold),
            ) {
                // While busy, the label is swapped for a small spinner at the same button size.
                if (registering.value) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(16.dp),
                        strokeWidth = 2.dp,
                    )
                } else {
                    Text(
                        "استفاده در سازندهٔ آگهی",
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
            Spacer(Modifier.height(10.dp))
        }
        // Both outlined buttons use weight 1f, so they split the row width equally with a 10dp
        // gap.
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            OutlinedButton(
                onClick = {
                    if (!registering.value) {
                        val c = cameraCenter.value
                        val z = cameraZoom.value
                        // This check and the copied center and zoom work the same way as in the
                        // listing button above.
                        if (z > 0.0) {
                            scope.launch {
                                registering.value = true
                                val resBmp = capturedBitmap.value
                                val uri =
                                    model.register(
                                        context = context,
                                        bitmap = resBmp,
                                        centerLat = c.latitude,
                                        centerLon = c.longitude,
                                        zoom = z.toInt(),
                                    )
                                registering.value = false
                                if (uri == null) {
                                    snackbarHostState.showSnackbar(
                                        "برای ثبتِ عکسِ رایگان اول وارد حساب شوید.",
                                    )
                                    // A failed registration from this button is recorded as SAVE
                                    // for the caller.
                                    pendingAction.value = PendingAerialAction.SAVE
                                    onLoginRequired()
                                } else {
                                    // The Boolean from saveToGallery alone picks the success or
                                    // failure message. The registered Uri is not shown or kept
                                    // afterwards.
                                    val saved = AerialCapture.saveToGallery(context, uri)
                                    if (saved) {
                                        snackbarHostState.showSnackbar(
                                            "عکس در گالری ذخیره شد.",
                                        )
                                    } else {
                                        snackbarHostState.showSnackbar(
                                            "ذخیرهٔ عکس ناموفق بود.",
                                        )
                                    }
                                }
                            }
                        }
                    }
                },
                enabled = !registering.value,
                modifier =
                    Modifier
                        .weight(1f)
                        .height(50.dp),
            ) {
                if (registering.value) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(16.dp),
                        strokeWidth = 2.dp,
                    )
                } else {
                    Text("ذخیرهٔ عکس")
                }
            }
            OutlinedButton(
                onClick = {
                    if (!registering.value) {
                        val c = cameraCenter.value
                        val z = cameraZoom.value
                        if (z > 0.0) {
                            // Registration here follows the same steps as the save button, but on
                            // success the Uri goes to a share sheet.
                            scope.launch {
                                registering.value = true
                                val resBmp = capturedBitmap.value
                                val uri =
                                    model.register(
                                        context = context,
                                        bitmap = resBmp,
                                        centerLat = c.latitude,
                                        centerLon = c.longitude,
                                        zoom = z.toInt(),
                                    )
                                registering.value = false
                                if (uri == null) {
                                    snackbarHostState.showSnackbar(
                                        "برای ثبتِ عکسِ رایگان اول وارد حساب شوید.",
                                    )
                                    // A failed registration from this button is recorded as SHARE.
                                    pendingAction.value = PendingAerialAction.SHARE
                                    onLoginRequired()
                                } else {
                                    // The search label is read after register returns, so a search
                                    // made during registration changes the text sent with the
                                    // share.
                                    val searchLabel = lastSearchLabel.value
                                    val msg: String
                                    // The message is shown once share returns and only says that
                                    // sharing started, whatever the user then does in the share
                                    // sheet.
                                    AerialCapture.share(context, uri, searchLabel)
                                    msg = "اشتراک‌گذاری عکس شروع شد."
                                    snackbarHostState.showSnackbar(msg)
                                }
                            }
                        }
                    }
                },
                enabled = !registering.value,
                modifier =
                    Modifier
                        .weight(1f)
                        .height(50.dp),
            ) {
                if (registering.value) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(16.dp),
                        strokeWidth = 2.dp,
                    )
                } else {
                    Text("اشتراک‌گذاری عکس")
                }
            }
        }
        // Retaking a photo just hides the preview, the same as the close icon. Registration state
        // and the captured bitmap are left as they are.
        TextButton(
            onClick = { showPreview.value = false },
            modifier = Modifier.align(Alignment.CenterHorizontally),
        ) {
            Text("گرفتن عکس دوباره", color = brandNavy)
        }
        Spacer(Modifier.height(8.dp))
        // A fixed attribution line about where the satellite imagery comes from. It does not
        // depend on any state.
        Text(
            "تصاویرِ ماهواره‌ای از Esri/Maxar است و از طریقِ سرورِ آرین‌سافت بارگذاری می‌شود. " +
                "تاریخ‌های آرشیو محدود به نسخه‌هایی است که Esri منتشر کرده.",
            style = MaterialTheme.typography.labelSmall,
            color = textSecondary,
        )
    }
}
