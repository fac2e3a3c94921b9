/*
 * Runs a phone-and-code login flow in Compose, driven by `LoginViewModel` state. `LoginScreen`
 * reads `uiState`, shows the phone form, the code form or, when `StoreConfig.isBazaar` is set, a
 * login-method chooser, and sends user actions back to the view model. While the step is
 * `ENTER_OTP`, it listens for the code by SMS and submits it. When the step reaches `DONE`, it
 * requests location and notification permissions once, then calls `onLoggedIn`. `PhoneStep` and
 * `OtpStep` are stateless forms that add their widgets directly into the caller's `Column`.
 */
package com.welrenia.sahandafzar.ui.auth

import android.Manifest
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.ui.common.Melk365TopBar
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.payment.StoreConfig

/**
 * `onLoggedIn` is never called straight from the state. It runs only from the permission
 * launcher's result callback, so navigation waits until the permission dialog is answered.
 */
@Composable
fun LoginScreen(
    sessionManager: SessionManager,
    onBack: () -> Unit,
    onLoggedIn: () -> Unit
) {
    // The factory passes `sessionManager` into the view model. `viewModel()` returns the same
    // instance for the current owner on recomposition, so the factory is used only when the
    // instance is first created.
    val viewModel: LoginViewModel = viewModel(
        factory = LoginViewModelFactory(sessionManager)
    )
    // Each new `uiState` emission recomposes the screen and may restart the effects below that are
    // keyed on its fields.
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current

    // ---- لاگین انجام شد → درخواست مجوزهای لوکیشن و اعلان ----
    // بعد از پاسخ به درخواست مجوزها (قبول یا رد) onLoggedIn صدا زده می‌شه.
    var permissionsRequested by remember { mutableStateOf(false) }
    // The callback ignores the grant map, so `onLoggedIn` runs the same way whether the user
    // allows every permission, denies every one or allows only some.
    val postLoginPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions()
    ) { onLoggedIn() }

    // The effect is keyed only on `step`, so it reruns on each step change. `permissionsRequested`
    // is set before `launch`, so a second run while the step is still `DONE` does not open the
    // dialog again.
    LaunchedEffect(uiState.step) {
        if (uiState.step == LoginStep.DONE && !permissionsRequested) {
            permissionsRequested = true
            val permissions = mutableListOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            // `POST_NOTIFICATIONS` is a runtime permission only from API 33 (`TIRAMISU`). Below
            // that, only the two location permissions are requested.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissions += Manifest.permission.POST_NOTIFICATIONS
            }
            postLoginPermissionLauncher.launch(permissions.toTypedArray())
        }
    }

    // ---- شنود خودکار پیامک OTP ----
    // فعال فقط وقتی کاربر در مرحلهٔ OTP هست؛ با هر درخواست کد دوباره شروع می‌شه.
    DisposableEffect(uiState.step, uiState.otpRequestCount) {
        // A new `SmsRetrieverManager` is built and started only in `ENTER_OTP`, and its callback
        // fills the field and submits. For example, requesting the code again raises
        // `otpRequestCount`: the old manager is stopped in `onDispose` and a fresh one is started.
        val smsManager = if (uiState.step == LoginStep.ENTER_OTP) {
            SmsRetrieverManager(context) { code ->
                viewModel.updateOtp(code)
                viewModel.verifyOtp()
            }.also { it.start() }
        } else null

        // `onDispose` runs when the step or `otpRequestCount` changes, or when the screen leaves
        // composition. This keeps at most one listener running at a time.
        onDispose { smsManager?.stop() }
    }

    // `BazaarLoginButton` sets this through `onPhoneRequired`. While it is true, the chooser
    // heading, the divider and the phone form are hidden, and only the button's own content stays
    // on screen.
    var bazaarCompletingPhone by remember { mutableStateOf(false) }

    Scaffold(
        topBar = { Melk365TopBar(title = "ورود / ثبت‌نام", onNavigateBack = onBack) }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.Center
        ) {
            // This branch covers only the phone step when `StoreConfig.isBazaar` is set. The code
            // step, and the phone step when the flag is false, fall through to the `when` below.
            if (StoreConfig.isBazaar && uiState.step == LoginStep.ENTER_PHONE) {
                // انتخاب روش ورود: کافه‌بازار یا OTP پیامکی
                Column(
                    modifier = Modifier.verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top
                ) {
                    if (!bazaarCompletingPhone) {
                        Text(
                            text = "روش ورود را انتخاب کنید",
                            style = MaterialTheme.typography.titleLarge,
                            fontWeight = FontWeight.Bold
                        )
                        Text(
                            text = "با حساب کافه‌بازار وارد شوید، یا با شماره موبایل و کد پیامکی.",
                            modifier = Modifier.padding(top = 6.dp, bottom = 4.dp),
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                    // The button is disabled while a request is loading. `completeExternalLogin`
                    // is the view model's entry point for a successful login from the button.
                    BazaarLoginButton(
                        enabled = !uiState.isLoading,
                        onLoginSuccess = viewModel::completeExternalLogin,
                        onPhoneRequired = { bazaarCompletingPhone = it }
                    )
                    if (!bazaarCompletingPhone) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 20.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            HorizontalDivider(modifier = Modifier.weight(1f))
                            Text(
                                text = "  یا با شماره موبایل  ",
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodySmall
                            )
                            HorizontalDivider(modifier = Modifier.weight(1f))
                        }
                        // This form is identical to the `ENTER_PHONE` case below, so both entry
                        // paths call the same `updatePhone` and `requestOtp` handlers.
                        PhoneStep(
                            phone = uiState.phone,
                            isLoading = uiState.isLoading,
                            error = uiState.error,
                            onPhoneChange = viewModel::updatePhone,
                            onSubmit = viewModel::requestOtp
                        )
                    }
                }
            } else when (uiState.step) {
                // Only this path and the chooser above can start a code request, through
                // `requestOtp`.
                LoginStep.ENTER_PHONE -> PhoneStep(
                    phone = uiState.phone,
                    isLoading = uiState.isLoading,
                    error = uiState.error,
                    onPhoneChange = viewModel::updatePhone,
                    onSubmit = viewModel::requestOtp
                )

                // Resend uses `requestOtp`, the same call as the first submit. `backToPhoneStep`
                // is how the user leaves this step.
                LoginStep.ENTER_OTP -> OtpStep(
                    phone = uiState.phone,
                    otp = uiState.otp,
                    isLoading = uiState.isLoading,
                    error = uiState.error,
                    infoMessage = uiState.infoMessage,
                    resendSecondsLeft = uiState.resendSecondsLeft,
                    canResend = uiState.canResend,
                    onOtpChange = viewModel::updateOtp,
                    onSubmit = viewModel::verifyOtp,
                    onChangePhone = viewModel::backToPhoneStep,
                    onResend = viewModel::requestOtp
                )

                // DONE → LaunchedEffect بالا مجوزها را درخواست می‌کند.
                LoginStep.DONE -> Unit
            }
        }
    }
}

/**
 * The form has no layout container of its own. Its texts, field and button are placed into the
 * `Column` that calls it.
 */
@Composable
private fun PhoneStep(
    phone: String,
    isLoading: Boolean,
    error: String?,
    onPhoneChange: (String) -> Unit,
    onSubmit: () -> Unit
) {
    Text(
        text = "شماره موبایل خود را وارد کنید",
        style = MaterialTheme.typography.titleLarge,
        fontWeight = FontWeight.Bold
    )
    Text(
        text = "کد تایید ۵ رقمی برای شما پیامک می‌شود",
        modifier = Modifier.padding(top = 6.dp, bottom = 24.dp),
        style = MaterialTheme.typography.bodyMedium
    )
    // An edit longer than 11 characters is dropped whole rather than cut short. For example,
    // pasting a 12-character number leaves the field unchanged.
    OutlinedTextField(
        value = phone,
        onValueChange = { if (it.length <= 11) onPhoneChange(it) },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("شماره موبایل") },
        placeholder = { Text("09xxxxxxxxx") },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone)
    )
    // The error shows only while the view model holds a non-null `error`, directly under the
    // field.
    if (error != null) {
        Text(
            text = error,
            modifier = Modifier.padding(top = 8.dp),
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodyMedium
        )
    }
    Spacer(Modifier.height(20.dp))
    // The button is disabled while `isLoading` is true and shows a spinner in place of its label,
    // so the request cannot be sent twice during a call.
    Button(
        onClick = onSubmit,
        modifier = Modifier.fillMaxWidth().height(50.dp),
        enabled = !isLoading
    ) {
        if (isLoading) {
            CircularProgressIndicator(modifier = Modifier.height(20.dp), strokeWidth = 2.dp)
        } else {
            Text("دریافت کد تایید")
        }
    }
}

/**
 * Besides the field and submit button, this form shows either a resend button or a countdown,
 * depending on `canResend`.
 */
@Composable
private fun OtpStep(
    phone: String,
    otp: String,
    isLoading: Boolean,
    error: String?,
    infoMessage: String?,
    resendSecondsLeft: Int,
    canResend: Boolean,
    onOtpChange: (String) -> Unit,
    onSubmit: () -> Unit,
    onChangePhone: () -> Unit,
    onResend: () -> Unit
) {
    Text(
        text = "کد تایید ارسال‌شده به $phone را وارد کنید",
        style = MaterialTheme.typography.titleLarge,
        fontWeight = FontWeight.Bold
    )
    // پیام راهنما، در صورت وجود
    if (infoMessage != null) {
        Text(
            text = infoMessage,
            modifier = Modifier.padding(top = 6.dp),
            style = MaterialTheme.typography.bodyMedium
        )
    }
    Spacer(Modifier.height(20.dp))
    // This uses the same whole-edit rejection as the phone field, with a limit of 5 characters. A
    // pasted 6-digit string is ignored.
    OutlinedTextField(
        value = otp,
        onValueChange = { if (it.length <= 5) onOtpChange(it) },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("کد تایید") },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword)
    )
    if (error != null) {
        Text(
            text = error,
            modifier = Modifier.padding(top = 8.dp),
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodyMedium
        )
    }
    Spacer(Modifier.height(20.dp))
    // As in `PhoneStep`, the button is disabled during loading. An automatic SMS submit can still
    // call `verifyOtp` directly, without this button.
    Button(
        onClick = onSubmit,
        modifier = Modifier.fillMaxWidth().height(50.dp),
        enabled = !isLoading
    ) {
        if (isLoading) {
            CircularProgressIndicator(modifier = Modifier.height(20.dp), strokeWidth = 2.dp)
        } else {
            Text("تایید و ورود")
        }
    }
    Spacer(Modifier.height(8.dp))
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // نمایش شمارش معکوس تا ارسال مجدد، بعدش دکمهٔ ارسال مجدد
        if (canResend) {
            TextButton(onClick = onResend, enabled = !isLoading) {
                Text("ارسال مجدد کد تایید")
            }
        } else {
            // Here `canResend` is false, and the text shows `resendSecondsLeft`. The value is only
            // displayed; the view model decides when `canResend` flips.
            Text(
                text = "ارسال مجدد کد تا $resendSecondsLeft ثانیه دیگر",
                modifier = Modifier.padding(vertical = 12.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        // Both text buttons are disabled while loading, so the phone number cannot change during a
        // verify or resend call.
        TextButton(onClick = onChangePhone, enabled = !isLoading) {
            Text("تغییر شماره موبایل")
        }
    }
}
