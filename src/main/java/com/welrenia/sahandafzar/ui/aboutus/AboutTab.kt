/*
 * Defines the two selectable tabs of this package's screen: ABOUT and CONTACT.
 */
package com.welrenia.sahandafzar.ui.aboutus

enum class AboutTab { ABOUT, CONTACT }
