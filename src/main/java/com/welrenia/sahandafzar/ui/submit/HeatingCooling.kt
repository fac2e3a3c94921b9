/*
 * Heating and cooling setups, each pairing the string sent to the API with the Persian label shown
 * to the user.
 */
package com.welrenia.sahandafzar.ui.submit

enum class HeatingCooling(val apiValue: String, val label: String) {
    NONE("", "-- انتخاب کنید --"),
    CENTRAL("central", "شوفاژ / پکیج مرکزی"),
    /**
     * Mixed setups such as a package plus a split cooler are single entries, not two separate
     * flags.
     */
    PACKAGE_SPLIT("package_split", "پکیج + کولر اسپلیت"),
    COOLER_HEATER("cooler_heater", "کولر آبی + بخاری"),
    DUCT_SPLIT("duct_split", "داکت اسپلیت"),
    FLOOR_HEATING("floor_heating", "گرمایش از کف"),
    OTHER("other", "غیره")
}
