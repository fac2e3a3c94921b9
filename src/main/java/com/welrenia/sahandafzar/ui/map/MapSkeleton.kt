package com.welrenia.sahandafzar.ui.map

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.EaseOutCubic
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

import com.welrenia.sahandafzar.ui.common.shimmerBrush
import com.welrenia.sahandafzar.ui.theme.brandGold

import kotlinx.coroutines.delay

import org.osmdroid.views.MapView

// Shown while the OSM map loads. Once the map is ready the overlay fades out.
@Composable
fun MapSkeleton(modifier: Modifier = Modifier) {
    val shimmer = shimmerBrush()

    val infiniteTransition = rememberInfiniteTransition(label = "mapSkeletonPin")

    // Both animations use the same 900 ms tween and Reverse mode, so they stay in phase: the pin
    // is largest when it is most opaque, and one full pulse takes 1800 ms.
    val pinScale by infiniteTransition.animateFloat(
        initialValue = 0.85f,
        targetValue  = 1.05f,
        animationSpec = infiniteRepeatable(
            animation  = tween(900, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "pinScale"
    )

    val pinAlpha by infiniteTransition.animateFloat(
        initialValue = 0.5f,
        targetValue  = 1.0f,
        animationSpec = infiniteRepeatable(
            animation  = tween(900, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "pinAlpha"
    )

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(shimmer)
    ) {
        // Faint fake road lines so the shimmer doesn't look blank
        Canvas(modifier = Modifier.fillMaxSize()) {
            drawFakeRoadGrid()
        }

        // Pulsing gold pin placeholder in the center
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .size(22.dp)
                .graphicsLayer {
                    // Reading the animated values inside the graphicsLayer block updates only the
                    // layer each frame instead of recomposing the Box.
                    scaleX = pinScale
                    scaleY = pinScale
                    alpha  = pinAlpha
                }
                .clip(CircleShape)
                .background(brandGold)
        )
    }
}

private fun DrawScope.drawFakeRoadGrid() {
    val lineColor = Color.White.copy(alpha = 0.10f)
    // The stroke width is in dp, so it stays the same visual thickness on every screen density;
    // the diagonal uses 0.7 of it.
    val strokeW   = 3.dp.toPx()

    // A few horizontal + vertical lines to suggest a street grid
    val horizontals = listOf(0.35f, 0.68f)
    // Positions are fractions of the canvas, so the grid scales with size: on a 1000 px tall map
    // the horizontals fall at 350 and 680 px.
    val verticals   = listOf(0.28f, 0.72f)

    horizontals.forEach { fraction ->
        drawLine(
            color  = lineColor,
            start  = Offset(0f, size.height * fraction),
            end    = Offset(size.width, size.height * fraction),
            strokeWidth = strokeW
        )
    }
    verticals.forEach { fraction ->
        drawLine(
            color  = lineColor,
            start  = Offset(size.width * fraction, 0f),
            end    = Offset(size.width * fraction, size.height),
            strokeWidth = strokeW
        )
    }
    // One diagonal
    drawLine(
        color  = lineColor,
        start  = Offset(0f, size.height * 0.15f),
        end    = Offset(size.width * 0.55f, size.height),
        strokeWidth = strokeW * 0.7f
    )
}

// ─── OSMDROID SKELETON OVERLAY ────────────────────────────────────────────────
//
// Usage — wrap your OSMMapView composable in a Box and place this on top:
//
//   Box(modifier = Modifier.fillMaxSize()) {
//       OSMMapView(modifier = Modifier.fillMaxSize(), ...)
//       MapSkeletonOverlay(ready = tilesReady)
//   }
//
// Get `tilesReady` from rememberOsmMapReady (below).

/**
 * Becomes true after the map's first layout, or after 1.5 seconds at the latest.
 */
@Composable
fun rememberOsmMapReady(mapView: MapView): State<Boolean> {
    val ready = remember { mutableStateOf(false) }

    // Keyed on mapView, so a new MapView re-registers the listener, and dispose removes it so a
    // disposed MapView keeps no reference to this state.
    DisposableEffect(mapView) {
        val listener = MapView.OnFirstLayoutListener { _, _, _, _, _ ->
            ready.value = true
        }
        mapView.addOnFirstLayoutListener(listener)
        onDispose {
            mapView.removeOnFirstLayoutListener(listener)
        }
    }

    // Fallback so the skeleton never stays up forever
    LaunchedEffect(mapView) {
        // Whichever comes first, the layout listener or this timeout, sets ready; the later write
        // is harmless because ready only ever goes from false to true.
        delay(1500L)
        ready.value = true
    }

    return ready
}

/**
 * Wrap your OSMMapView in a Box and overlay this.
 * Fades out once [ready] becomes true.
 */
@Composable
fun MapSkeletonOverlay(
    ready: Boolean,
    modifier: Modifier = Modifier
) {
    AnimatedVisibility(
        visible  = !ready,
        exit     = fadeOut(
            animationSpec = tween(350, easing = EaseOutCubic)
        ),
        modifier = modifier
    ) {
        // After the fade-out ends, this leaves composition, which also stops the infinite pin
        // animation.
        MapSkeleton(modifier = Modifier.fillMaxSize())
    }
}
