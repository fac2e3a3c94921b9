/*
 * Lets the user change their profile name and picture. The screen reads the current name and
 * avatar URL from the SessionManager session flow, and reads upload, remove, save and error status
 * from the view model's uiState. Tapping the avatar opens an options dialog: picking an image
 * sends its Uri to uploadAvatar, and removal goes through a second confirmation dialog before
 * removeAvatar is called. A save success shows a toast and navigates back, and each error message
 * is shown once and then cleared through clearError.
 */
package com.welrenia.sahandafzar.ui.profile

import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.ui.common.Melk365TopBar
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.theme.BrandGold
import com.welrenia.sahandafzar.ui.theme.TextSecondary

/**
 * ویرایش اطلاعات کاربری: عکس پروفایل (انتخاب از گالری یا حذف) و فرم اطلاعات.
 */
@Composable
fun EditProfileScreen(
    token: String,
    sessionManager: SessionManager,
    onBack: () -> Unit,
    viewModel: EditProfileViewModel = viewModel(
        factory = EditProfileViewModelFactory(sessionManager),
    ),
) {
    // The session starts as null until the flow emits, so the name field and the avatar are empty
    // on the first frame.
    val session by sessionManager.session.collectAsState(initial = null)
    // collectAsState() is called without an initial value, which requires uiState to be a
    // StateFlow with a current value.
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current

    // The field is keyed on the session's display name, so it re-initialises whenever that name
    // changes (for example from null to the loaded name). Any text typed before that change is
    // lost.
    var name by remember(session?.displayName) { mutableStateOf(session?.displayName ?: "") }
    // «حذف عکس» فقط پس از تأیید در دیالوگ جداگانه به بک‌اند می‌رود.
    var showAvatarMenu by remember { mutableStateOf(false) }
    // The options menu and the removal confirmation are separate flags, so at most one of the two
    // dialogs is driven open at a time.
    var confirmAvatarRemoval by remember { mutableStateOf(false) }

    // انتخاب عکس: PickVisualMedia به گرفتن مجوز دسترسی نیاز ندارد.
    val pickImage = rememberLauncherForActivityResult(
        ActivityResultContracts.PickVisualMedia(),
    ) { uri ->
        if (uri != null) viewModel.uploadAvatar(context, token, uri)
    }

    // پس از ذخیره موفق: پیام و بازگشت
    LaunchedEffect(state.saved) {
        // The effect restarts only when saved changes, so a saved value that stays true does not
        // show the toast or call onBack again on recomposition.
        if (state.saved) {
            Toast.makeText(context, "اطلاعات کاربری با موفقیت بروزرسانی شد.", Toast.LENGTH_SHORT).show()
            onBack()
        }
    }
    // نمایش پیام خطا و پاک‌کردن آن
    LaunchedEffect(state.errorMessage) {
        // clearError changes the key back to null. That reruns the effect, and let skips the null,
        // and it also lets an identical later message trigger a new toast.
        state.errorMessage?.let {
            Toast.makeText(context, it, Toast.LENGTH_LONG).show()
            viewModel.clearError()
        }
    }

    // The top bar's back action calls the same onBack used after a successful save.
    Scaffold(topBar = { Melk365TopBar(title = "ویرایش اطلاعات کاربری", onNavigateBack = onBack) }) { padding ->
        val busy = state.isUploadingAvatar || state.isRemovingAvatar
        // The picture shown comes from the session, not from uiState, so a new or removed avatar
        // appears only after the session emits an updated URL.
        val avatarUrl = session?.avatarUrl

        // The avatar box sits above the form card. The avatar ignores taps while busy, so the menu
        // cannot be reopened during an upload or removal.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // ── عکس پروفایل (لمس ⇒ منوی انتخاب/حذف). بدون عکس ⇒ آیکون person
            Box(
                modifier = Modifier
                    .padding(top = 8.dp, bottom = 24.dp)
                    .size(84.dp)
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.surfaceVariant)
                    .clickable(enabled = !busy) { showAvatarMenu = true },
                contentAlignment = Alignment.Center,
            ) {
                // isNullOrBlank covers both a null session and an empty URL, and both fall back to
                // the person icon.
                if (!avatarUrl.isNullOrBlank()) {
                    AsyncImage(
                        model = avatarUrl,
                        contentDescription = "عکس پروفایل",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                } else {
                    // The icon is decorative here, so it has no content description.
                    Icon(
                        imageVector = Icons.Filled.Person,
                        contentDescription = null,
                        modifier = Modifier.size(44.dp),
                        tint = TextSecondary,
                    )
                }
                // روکش چرخنده‌ی وسط عکس، حین آپلود یا حذف
                if (busy) {
                    // The overlay fills the clipped circle, so the dimming keeps the avatar's
                    // round shape.
                    Box(
                        modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.35f)),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The spinner stays at 24 dp, smaller than the 84 dp avatar, so it fits
                        // inside it.
                        CircularProgressIndicator(
                            modifier = Modifier.size(24.dp),
                            color = Color.White,
                            strokeWidth = 2.dp,
                        )
                    }
                }
                // نشان دوربین با پس‌زمینهٔ طلایی در گوشهٔ پایینِ عکس؛ حین آپلود/حذف مخفی
                if (!busy) {
                    // The camera badge is aligned to the bottom-end corner of the parent box. It
                    // shows only when the avatar is tappable, because the busy and not-busy
                    // branches exclude each other.
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .size(28.dp)
                            .clip(CircleShape)
                            .background(BrandGold),
                        contentAlignment = Alignment.Center,
                    ) {
                        // This icon carries the avatar's accessible label for changing the
                        // picture.
                        Icon(
                            imageVector = Icons.Filled.CameraAlt,
                            contentDescription = "تغییر عکس پروفایل",
                            modifier = Modifier.size(15.dp),
                            tint = Color.White,
                        )
                    }
                }
            }

            // فرم اطلاعات کاربری
            Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp)) {
                // The name state is held here and passed down with its setter, so the form edits
                // the same value that a session name change resets.
                ProfileForm(
                    name = name,
                    onNameChange = { name = it },
                    session = session,
                    state = state,
                    viewModel = viewModel,
                    token = token,
                )
            }
        }
    }

    // منوی انتخاب/حذف عکس پروفایل
    if (showAvatarMenu) {
        // Whether removal is offered is worked out again from the session each time the dialog
        // composes.
        val hasAvatar = !session?.avatarUrl.isNullOrBlank()
        // The confirm button always launches the image-only picker. The dismiss slot becomes
        // either a remove option or a plain cancel.
        AlertDialog(
            onDismissRequest = { showAvatarMenu = false },
            title = { AvatarOptionsTitle() },
            text = {
                Text(
                    "یک عکس جدید از گالری انتخاب کنید" +
                        if (hasAvatar) "، یا عکس فعلی را حذف کنید." else ".",
                )
            },
            confirmButton = {
                TextButton(onClick = {
                    showAvatarMenu = false
                    pickImage.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                }) { PickPhotoLabel() }
            },
            dismissButton = {
                if (hasAvatar) {
                    // Removal does not call the backend yet. It only closes the menu and opens the
                    // confirmation dialog.
                    TextButton(onClick = {
                        showAvatarMenu = false
                        confirmAvatarRemoval = true
                    }) { RemoveAvatarLabel() }
                } else {
                    // With no avatar, the second button only closes the menu.
                    TextButton(onClick = { showAvatarMenu = false }) { CancelLabel() }
                }
            },
        )
    }

    // دیالوگ تأیید حذف عکس
    if (confirmAvatarRemoval) {
        // The flag is cleared before removeAvatar is called, so the dialog closes and the busy
        // overlay on the avatar shows the progress.
        AlertDialog(
            onDismissRequest = { confirmAvatarRemoval = false },
            title = { RemoveAvatarTitle() },
            text = { RemoveAvatarText() },
            confirmButton = {
                TextButton(onClick = {
                    confirmAvatarRemoval = false
                    viewModel.removeAvatar(token)
                }) { ConfirmRemoveLabel() }
            },
            dismissButton = { TextButton(onClick = { confirmAvatarRemoval = false }) { CancelLabel() } },
        )
    }
}
