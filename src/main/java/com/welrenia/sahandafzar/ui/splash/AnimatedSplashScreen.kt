/*
 * Shows a splash screen that plays a staged entrance of a logo, title, divider, tagline and
 * loading dots, then fades and zooms out once both a minimum display time has passed and the
 * caller reports the app ready. Plain boolean state flags, flipped by three coroutines, drive the
 * targets of the float animations and the AnimatedVisibility blocks, so the coroutines control
 * timing and the animation APIs only interpolate. A separate infinite transition keeps the glow
 * pulse and the background blob drift running regardless of those flags. `onFinished` is called
 * only after the exit animation has had time to play.
 */
package com.welrenia.sahandafzar.ui.splash

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.EaseOutCubic
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welrenia.sahandafzar.R
import com.welrenia.sahandafzar.ui.theme.brandGold
import com.welrenia.sahandafzar.ui.theme.brandGoldLight
import com.welrenia.sahandafzar.ui.theme.gradientNavyEnd
import com.welrenia.sahandafzar.ui.theme.gradientNavyStart
import kotlinx.coroutines.delay

/**
 * Callers must keep this composable on screen until `onFinished` runs, because the exit fade and
 * the callback both happen inside it. `appReady` may become true before or after the minimum
 * duration; the exit starts at whichever comes later.
 */
@Composable
fun AnimatedSplashScreen(
    appReady: Boolean,
    onFinished: () -> Unit,
    minDurationMillis: Long = 2000L,
) {
    // Every flag starts false, so the first frame uses the "before" values: logo at scale 0.35,
    // alpha 0 and rotated -16 degrees, with all text hidden. Flipping a flag then animates from
    // those values.
    var startEntrance by remember { mutableStateOf(false) }
    var showTitle by remember { mutableStateOf(false) }
    var showDivider by remember { mutableStateOf(false) }
    var showTagline by remember { mutableStateOf(false) }
    var showDots by remember { mutableStateOf(false) }
    // Set only by the timer effect below; together with `appReady`, it gates the exit.
    var minTimeElapsed by remember { mutableStateOf(false) }
    // Set before the exit delay and never reset, so it starts both exit animations and keeps the
    // exit effect from running its body a second time.
    var exiting by remember { mutableStateOf(false) }

    // The delays add up, giving a timeline of logo at 0 ms, title at 300, divider at 520, tagline
    // at 720 and dots at 970. Because the key is Unit, this runs once per entry into composition,
    // and it is cancelled if the screen leaves.
    LaunchedEffect(Unit) {
        startEntrance = true
        delay(300); showTitle = true
        delay(220); showDivider = true
        delay(200); showTagline = true
        delay(250); showDots = true
    }

    // This timer runs on its own, so slow entrance steps never stretch the minimum time. The
    // duration is read once, and a later change to `minDurationMillis` has no effect.
    LaunchedEffect(Unit) {
        delay(minDurationMillis)
        minTimeElapsed = true
    }

    // The effect restarts whenever either key changes, and its body acts only when both are true.
    // For example, if the app is ready at 800 ms with the default 2000 ms minimum, the exit starts
    // at 2000 and `onFinished` runs at about 2420. If the app is ready at 3000 ms, the exit starts
    // at 3000.
    LaunchedEffect(minTimeElapsed, appReady) {
        if (minTimeElapsed && appReady && !exiting) {
            exiting = true
            // Matches the 420 ms tweens of `exitAlpha` and `exitScale`, so the callback fires as
            // the screen finishes fading.
            delay(420)
            onFinished()
        }
    }

    val exitAlpha by animateFloatAsState(
        targetValue = if (exiting) 0f else 1f,
        animationSpec = tween(420, easing = EaseOutCubic),
        label = "splashExitAlpha",
    )

    // The screen grows to 112% as it fades, giving a zoom-through exit rather than a plain fade.
    val exitScale by animateFloatAsState(
        targetValue = if (exiting) 1.12f else 1f,
        animationSpec = tween(420, easing = EaseOutCubic),
        label = "splashExitScale",
    )

    // A medium-bouncy spring lets the scale overshoot past 1 briefly before settling, which gives
    // the logo its pop.
    val logoScale by animateFloatAsState(
        targetValue = if (startEntrance) 1f else 0.35f,
        animationSpec = spring(dampingRatio = Spring.DampingRatioMediumBouncy, stiffness = Spring.StiffnessLow),
        label = "logoScale",
    )

    val logoAlpha by animateFloatAsState(
        targetValue = if (startEntrance) 1f else 0f,
        animationSpec = tween(500),
        label = "logoAlpha",
    )

    // The very low stiffness makes the rotation settle more slowly than the scale spring, so the
    // logo is still turning after it has popped to size.
    val logoRotation by animateFloatAsState(
        targetValue = if (startEntrance) 0f else -16f,
        animationSpec = spring(dampingRatio = Spring.DampingRatioMediumBouncy, stiffness = Spring.StiffnessVeryLow),
        label = "logoRotation",
    )

    // Glow scale and alpha share the same 2200 ms reversing tween, so the glow grows and brightens
    // together, then shrinks and dims together.
    val infiniteTransition = rememberInfiniteTransition(label = "splashGlow")
    val glowScale by infiniteTransition.animateFloat(
        initialValue = 0.9f,
        targetValue = 1.25f,
        animationSpec = infiniteRepeatable(
            animation = tween(2200, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "glowScale",
    )
    val glowAlpha by infiniteTransition.animateFloat(
        initialValue = 0.18f,
        targetValue = 0.42f,
        animationSpec = infiniteRepeatable(
            animation = tween(2200, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "glowAlpha",
    )
    // Goes 0 to 1 and back over 6000 ms each way. Both blobs multiply this value into their
    // offsets, so they drift in step.
    val blobDrift by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(6000, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "blobDrift",
    )

    // The exit graphicsLayer comes before the background, so the gradient and every child fade and
    // scale as one layer around the center.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .graphicsLayer {
                alpha = exitAlpha
                scaleX = exitScale
                scaleY = exitScale
                transformOrigin = TransformOrigin.Center
            }
            .background(Brush.linearGradient(listOf(gradientNavyStart, gradientNavyEnd))),
    ) {
        // Decorative slow-moving blob 1 (top-end)
        Box(
            modifier = Modifier
                .size(260.dp)
                .align(Alignment.TopEnd)
                .graphicsLayer {
                    // At drift 0 the blob is offset by (-40 dp, -60 dp), and at drift 1 by (-70
                    // dp, -40 dp). It stays partly past the top edge and slides left and down.
                    translationX = (40 + blobDrift * 30).dp.toPx() * -1f
                    translationY = (-60 + blobDrift * 20).dp.toPx()
                }
                .background(
                    brush = Brush.radialGradient(
                        listOf(brandGold.copy(alpha = 0.16f), Color.Transparent),
                    ),
                    shape = androidx.compose.foundation.shape.CircleShape,
                ),
        )

        // Decorative slow-moving blob 2 (bottom-start)
        Box(
            modifier = Modifier
                .size(220.dp)
                .align(Alignment.BottomStart)
                .graphicsLayer {
                    // Moves from (20 dp, 30 dp) at drift 0 to (-5 dp, 15 dp) at drift 1, which
                    // shifts the blob up and to the left, against the first blob.
                    translationX = (20 - blobDrift * 25).dp.toPx()
                    translationY = (30 - blobDrift * 15).dp.toPx()
                }
                .background(
                    brush = Brush.radialGradient(
                        listOf(brandGoldLight.copy(alpha = 0.12f), Color.Transparent),
                    ),
                    shape = androidx.compose.foundation.shape.CircleShape,
                ),
        )

        Column(
            modifier = Modifier.fillMaxSize().padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            // Glow and logo stacked on top of each other
            Box(contentAlignment = Alignment.Center) {
                // Drawn first, so it sits behind the logo. `scale` changes only the drawing and
                // not the layout, so the 180 dp glow appears between 162 and 225 dp wide without
                // moving the content below it.
                Box(
                    modifier = Modifier
                        .size(180.dp)
                        .scale(glowScale)
                        .background(
                            brush = Brush.radialGradient(
                                listOf(brandGold.copy(alpha = glowAlpha), Color.Transparent),
                            ),
                            shape = androidx.compose.foundation.shape.CircleShape,
                        ),
                )

                // The graphicsLayer comes before clip and background, so the white circle scales,
                // rotates and fades with the image. After the 18 dp padding, 76 dp is left for the
                // image.
                Box(
                    modifier = Modifier
                        .size(112.dp)
                        .graphicsLayer {
                            scaleX = logoScale
                            scaleY = logoScale
                            rotationZ = logoRotation
                            alpha = logoAlpha
                        }
                        .clip(androidx.compose.foundation.shape.CircleShape)
                        .background(Color.White)
                        .padding(18.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // A null contentDescription marks the image as decorative for accessibility
                    // services.
                    Image(
                        painter = painterResource(id = R.mipmap.ic_launcher_foreground),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit,
                    )
                }
            }

            Spacer(Modifier.height(28.dp))

            // The slide starts half the text's height below its final place while it fades in.
            AnimatedVisibility(
                visible = showTitle,
                enter = fadeIn(tween(450)) + slideInVertically(tween(450, easing = EaseOutCubic)) { it / 2 },
            ) {
                Text(
                    text = "سامانه صراط",
                    color = Color.White,
                    fontSize = 30.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
            }

            Spacer(Modifier.height(10.dp))

            AnimatedVisibility(
                visible = showDivider,
                enter = expandHorizontally(tween(500, easing = EaseOutCubic)),
            ) {
                // The gradient runs gold, transparent, gold, so the ends are solid and the middle
                // fades. `expandHorizontally` reveals it from zero width.
                Box(
                    modifier = Modifier
                        .height(3.dp)
                        .size(width = 60.dp, height = 3.dp)
                        .background(
                            Brush.horizontalGradient(
                                listOf(brandGold, Color.Transparent, brandGold),
                            ),
                            RoundedCornerShape(2.dp),
                        ),
                )
            }

            Spacer(Modifier.height(14.dp))

            AnimatedVisibility(
                visible = showTagline,
                enter = fadeIn(tween(500)),
            ) {
                Text(
                    text = "مدیریت هوشمند حضور و غیاب § شرکت نمونه",
                    color = brandGoldLight,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                )
            }
        }

        // This sits in the outer Box and not in the Column, so the dots are pinned 56 dp above the
        // bottom, independent of the centered content.
        AnimatedVisibility(
            visible = showDots,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 56.dp),
            enter = fadeIn(tween(400)),
            exit = fadeOut(tween(200)),
        ) {
            PulsingLoadingDots()
        }
    }
}

/**
 * Draws three gold dots in a row that pulse in size and opacity on one shared infinite transition,
 * each offset by its tween delay.
 */
@Composable
internal fun PulsingLoadingDots() {
    val infiniteTransition = rememberInfiniteTransition(label = "dots")
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The list is fixed, so every recomposition registers the same six child animations in the
        // same order. The delay in each label keeps the labels distinct.
        listOf(0, 150, 300).forEach { delayMs ->
            val dotScale by infiniteTransition.animateFloat(
                initialValue = 0.5f,
                targetValue = 1f,
                animationSpec = infiniteRepeatable(
                    animation = tween(600, delayMs, easing = EaseOutCubic),
                    repeatMode = RepeatMode.Reverse,
                ),
                label = "dotScale$delayMs",
            )
            // Shares the dot's delay and timing with `dotScale`, so each dot brightens as it
            // grows.
            val dotAlpha by infiniteTransition.animateFloat(
                initialValue = 0.35f,
                targetValue = 1f,
                animationSpec = infiniteRepeatable(
                    animation = tween(600, delayMs, easing = EaseOutCubic),
                    repeatMode = RepeatMode.Reverse,
                ),
                label = "dotAlpha$delayMs",
            )
            // Scaling 0.5 to 1 draws each dot between 4 and 8 dp, while its layout stays 8 dp, so
            // the row never shifts.
            Box(
                modifier = Modifier
                    .size(8.dp)
                    .graphicsLayer { scaleX = dotScale; scaleY = dotScale; alpha = dotAlpha }
                    .clip(androidx.compose.foundation.shape.CircleShape)
                    .background(brandGold),
            )
        }
    }
}
