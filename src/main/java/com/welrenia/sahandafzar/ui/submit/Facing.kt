/*
 * The direction a property faces, as an API string plus a Persian label.
 */
package com.welrenia.sahandafzar.ui.submit

enum class Facing(val apiValue: String, val label: String) {
    NONE("", "-- انتخاب کنید --"),
    NORTH("north", "شمالی"),
    SOUTH("south", "جنوبی"),
    EAST("east", "شرقی"),
    WEST("west", "غربی"),
    /**
     * Each two-sided entry packs two directions into a single value rather than two separate ones.
     */
    NORTH_SOUTH("north_south", "دو نبش (شمالی-جنوبی)"),
    EAST_WEST("east_west", "دو نبش (شرقی-غربی)"),
    OTHER("other", "غیره")
}
