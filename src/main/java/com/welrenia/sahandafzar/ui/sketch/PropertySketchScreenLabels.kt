/*
 * Provides ready-made composable lambdas for the property sketch screen's icons and button labels,
 * each stored as a property so callers pass in the same instance every time. Values typed () ->
 * Unit suit plain icon slots, while RowScope.() -> Unit values fit Row-based content such as
 * button bodies. None of them holds state. Colours come from MaterialTheme when the lambda is
 * composed, or from dangerRed in ui.theme.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.theme.dangerRed

/**
 * Every member is a val, set once when the object is first accessed. Each lambda is therefore a
 * single shared instance that takes no arguments.
 */
object PropertySketchScreenLabels {
  /**
   * Without a RowScope receiver, this fits any plain composable slot.
   */
  public val chooseMapIcon: @Composable () -> Unit =
      {
        Icon(imageVector = Icons.Filled.Layers, contentDescription = "انتخاب نقشه")
      }

  /**
   * A null contentDescription marks this icon as decorative, so accessibility services skip it.
   * The tint is read from the colour scheme at composition time and follows theme changes.
   */
  public val refreshMapIcon: @Composable () -> Unit =
      {
        Icon(
          imageVector = Icons.Filled.Refresh,
          contentDescription = null,
          tint = MaterialTheme.colorScheme.primary,
        )
      }

  /**
   * Identical to confirmMoveLabelCopy. The RowScope receiver lets it fill a Row-based slot such as button
   * content.
   */
  public val confirmMoveLabel: @Composable RowScope.() -> Unit =
      {
        Text("تایید جای جدید", fontWeight = FontWeight.Bold)
      }

  /**
   * Uses the default style from ui.common.Text, with no colour or weight overridden.
   */
  public val addCornerLabel: @Composable RowScope.() -> Unit =
      {
        Text("افزودنِ گوشه")
      }

  /**
   * A plain label that renders as a single child of the enclosing Row.
   */
  public val reviewContinueLabel: @Composable RowScope.() -> Unit =
      {
        Text("درست است؛ ادامه")
      }

  /**
   * Colour and typography both come from the theme on each composition, so the label follows light
   * and dark schemes. This sets it apart from the default-styled labels in this object.
   */
  public val clearAndRestartLabel: @Composable RowScope.() -> Unit =
      {
        Text(
          text = "پاک کردن و شروع دوباره",
          color = MaterialTheme.colorScheme.onSurfaceVariant,
          style = MaterialTheme.typography.labelMedium,
        )
      }

  /**
   * A default-styled label. Unlike confirmMoveLabelCopy, it has no bold weight.
   */
  public val cancelMoveLabel: @Composable RowScope.() -> Unit =
      {
        Text("انصراف")
      }

  /**
   * Duplicates confirmMoveLabel exactly, so editing one label leaves the other unchanged.
   */
  public val confirmMoveLabelCopy: @Composable RowScope.() -> Unit =
      {
        Text("تایید جای جدید", fontWeight = FontWeight.Bold)
      }

  /**
   * The icon, a 6 dp gap and the text are laid out in Row order. The icon is fixed at 18 dp and
   * has no description, so the text alone carries the meaning for screen readers.
   */
  public val finishBuildingContent: @Composable RowScope.() -> Unit =
      {
        Icon(
          imageVector = Icons.Filled.CheckCircle,
          contentDescription = null,
          modifier = Modifier.size(18.dp),
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text("پایانِ این بنا")
      }

  /**
   * Unlike refreshMapIcon, this icon has a contentDescription, so screen readers announce it. Its
   * tint comes from dangerRed rather than from the colour scheme.
   */
  public val removeBuildingIcon: @Composable () -> Unit =
      {
        Icon(
          imageVector = Icons.Filled.Delete,
          contentDescription = "حذفِ بنا",
          tint = dangerRed,
        )
      }

  /**
   * The explicit onSurface colour is read from the theme on each composition rather than taken
   * from the surrounding content colour.
   */
  public val backToDrawLabel: @Composable RowScope.() -> Unit =
      {
        Text(
          text = "بازگشت و اصلاحِ شکل",
          color = MaterialTheme.colorScheme.onSurface,
        )
      }
}
