/*
 * Starts the app. It runs an exit animation for the system splash, reads any crash log left from
 * the previous run and an optional property id from the launch intent, starts push token
 * registration, and then builds the Compose UI. That UI picks light or dark from the stored theme
 * mode. It then shows the first that applies: the crash report, the custom intro splash, nothing
 * while onboarding state loads, onboarding, or the navigation host. Each time the window gains
 * focus, the invite clipboard check runs.
 */
package com.welrenia.sahandafzar

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.os.Bundle
import android.view.View
import android.view.animation.AnticipateOvershootInterpolator
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.core.animation.doOnEnd
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import com.welrenia.sahandafzar.data.referral.InviteClipboard
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.data.settings.SettingsManager
import com.welrenia.sahandafzar.data.settings.ThemeMode
import com.welrenia.sahandafzar.push.requestTokenAndRegisterCurrentToken
import com.welrenia.sahandafzar.ui.crash.CrashReportScreen
import com.welrenia.sahandafzar.ui.onboarding.OnboardingScreen
import com.welrenia.sahandafzar.ui.splash.AnimatedSplashScreen
import com.welrenia.sahandafzar.ui.theme.Melk365Theme
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // وقتی اپ فوکوس می‌گیرد، یک‌بار کلیپ‌بورد دعوت را چک کن
        if (hasFocus) {
            // Launched in lifecycleScope, so the check is cancelled with the activity; it runs on
            // every focus gain, such as returning from another app.
            lifecycleScope.launch {
                InviteClipboard.checkOnce(this@MainActivity)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, as the splash screen library requires.
        val splash = installSplashScreen()

        super.onCreate(savedInstanceState)

        // ====== انیمیشن هنگام حذف اسپلش سیستمی ======
        splash.setOnExitAnimationListener { provider ->
            val splashView = provider.view

            // Splash Icon (may be null)
            val iconView: View? = try { provider.iconView } catch (_: Throwable) { null }

            // ① محو تدریجی
            val fadeOut = ObjectAnimator.ofFloat(splashView, View.ALPHA, 1f, 0f).apply {
                duration = 300L
                // With an icon, the 300 ms fade waits 250 ms so the icon shrink, which handles
                // removal, is already under way.
                startDelay = if (iconView != null) 250L else 0L
            }
            // اگر آیکون نداریم، بعد از فید حذف کن
            if (iconView == null) {
                // Without an icon nothing else removes the splash, so removal is tied to the end
                // of the fade from alpha 1 to 0.
                fadeOut.doOnEnd { provider.remove() }
            }

            // ② (اختیاری) اسکیل کردن آیکون برای ظاهر "جذبِ" شدن
            if (iconView != null) {
                // Keyframes 1.0, 1.15, 0.0 grow the icon by 15 percent and then collapse it to
                // nothing, with the interpolator pulling back before and overshooting past the
                // end.
                val scapeX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 1.15f, 0.0f)
                val scapeY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 1.15f, 0.0f)
                val shrink = ObjectAnimator.ofPropertyValuesHolder(iconView, scapeX, scapeY).apply {
                    interpolator = AnticipateOvershootInterpolator()
                    duration = 500L
                    doOnEnd { provider.remove() } // وقتی جمع شد، ویو حذف شود
                }
                shrink.start()
            }

            fadeOut.start()
        }
        // ===========================================

        val sessionManager = SessionManager(applicationContext)
        val settingsManager = SettingsManager(applicationContext)

        // چک کرشِ قبلی
        val crashLog = CrashHandler.consumeLastCrash(applicationContext)
        // A missing extra gives the default -1, and takeIf turns that and any zero or negative id
        // into null, so only positive ids reach the nav host; a null intent also yields null.
        val pendingPropertyId = intent?.getIntExtra("open_property_id", -1)?.takeIf { it > 0 }

        // گرفتن توکن و ثبت آن
        requestTokenAndRegisterCurrentToken(applicationContext)

        setContent {
            val systemUsesDark = isSystemInDarkTheme()
            // SYSTEM is used until the first stored value arrives, so the first frame follows the
            // device setting.
            val themeMode by settingsManager.themeMode.collectAsState(initial = ThemeMode.SYSTEM)
            val darkTheme = when (themeMode) {
                ThemeMode.LIGHT  -> false
                ThemeMode.DARK   -> true
                ThemeMode.SYSTEM -> systemUsesDark
            }

            Melk365Theme(darkTheme = darkTheme) {
                // Kept in state so that dismissing the report, which sets it to null, recomposes
                // into the normal flow; crashLog itself is read only once in onCreate.
                var shownCrash by remember { mutableStateOf(crashLog) }

                // وضعیت onboarding
                val hasCompletedOnboarding by settingsManager.hasCompletedOnboarding.collectAsState(initial = null)

                // Tied to this composition and used to persist onboarding completion from the
                // click callback.
                val scope = rememberCoroutineScope()

                // وضعیت اسپلش اختصاصی
                var showIntroSplash by remember { mutableStateOf(true) }

                when {
                    // ابتدا اگر کرش داشتیم، همون رو نشون بده
                    shownCrash != null -> {
                        CrashReportScreen(crashText = shownCrash!!) { shownCrash = null }
                    }

                    // بعد از حذف اسپلش سیستمی، اسپلش اختصاصی
                    showIntroSplash -> {
                        // appReady turns true once the onboarding flag has loaded; onFinished
                        // clears this branch so the when moves on.
                        AnimatedSplashScreen(
                            appReady = hasCompletedOnboarding != null,
                            onFinished = { showIntroSplash = false }
                        )
                    }

                    // وضعیت onboarding هنوز null است (در حال خواندن)
                    hasCompletedOnboarding == null -> {
                    }

                    // نمایش Onboarding برای کاربر جدید
                    hasCompletedOnboarding == false -> {
                        // Once setOnboardingCompleted stores the flag, the collected value becomes
                        // true and the when falls through to the nav host.
                        OnboardingScreen(
                            onFinished = {
                                scope.launch { settingsManager.setOnboardingCompleted() }
                            }
                        )
                    }

                    // ورود به اپ
                    else -> {
                        Melk365NavHost(
                            sessionManager = sessionManager,
                            settingsManager = settingsManager,
                            pendingPropertyId = pendingPropertyId
                        )
                    }
                }
            }
        }
    }
}
