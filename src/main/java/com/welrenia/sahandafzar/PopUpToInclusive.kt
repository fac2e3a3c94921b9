/*
 * Sets inclusive on a popUpTo builder, so the target destination is popped too.
 */
package com.welrenia.sahandafzar

import androidx.navigation.PopUpToBuilder

private fun PopUpToBuilder.inclusive() { this.inclusive = true }
