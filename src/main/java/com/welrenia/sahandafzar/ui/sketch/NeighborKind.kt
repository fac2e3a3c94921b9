package com.welrenia.sahandafzar.ui.sketch

/** What a drawn neighbor represents. */
enum class NeighborKind(val label: String) {
    /**
     * label is shown when a neighbor's name is blank.
     */
    ROAD("راه"),
    PROPERTY("ملک همجوار"),
}
