/*
 * Declares a private function with no parameters and an empty body, so a call does nothing.
 */
package com.welrenia.sahandafzar.ui.list

private fun noOpAction3() {}
