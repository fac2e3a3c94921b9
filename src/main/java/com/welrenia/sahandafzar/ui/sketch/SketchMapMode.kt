/*
 * Lists the sketch map's modes; declaration order fixes each ordinal.
 */
package com.welrenia.sahandafzar.ui.sketch

enum class SketchMapMode { BROWSE, ADD, ADJUST, BUILDING, NEIGHBOR }
