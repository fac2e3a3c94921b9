/*
 * Floor covering choices, each pairing an API string with a label; NONE is the prompt entry and
 * OTHER covers anything not listed.
 */
package com.welrenia.sahandafzar.ui.submit

enum class Flooring(val apiValue: String, val label: String) {
    NONE("", "-- انتخاب کنید --"),
    CERAMIC("ceramic", "سرامیک"),
    PARQUET("parquet", "پارکت"),
    STONE("stone", "سنگ"),
    CARPET("carpet", "موکت"),
    LAMINATE("laminate", "لمینت"),
    OTHER("other", "غیره")
}
