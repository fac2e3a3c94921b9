/*
 * Lists the amenities a property listing can have, each pairing the string sent to the API with
 * the Persian label shown to the user.
 */
package com.welrenia.sahandafzar.ui.submit

/**
 * Unlike the other option enums here, this one has no NONE placeholder entry.
 */
enum class Amenity(val apiValue: String, val label: String) {
    PARKING("parking", "پارکینگ"),
    ELEVATOR("elevator", "آسانسور"),
    STORAGE("storage", "انباری"),
    BALCONY("balcony", "بالکن"),
    POOL("pool", "استخر"),
    GYM("gym", "سالن ورزشی"),
    SECURITY("security", "نگهبانی"),
    CCTV("cctv", "دوربین مداربسته"),
    INTERCOM_VIDEO("intercom_video", "آیفون تصویری"),
    SEPARATE_METER("separate_meter", "کنتور مجزا"),
    FURNITURE("furniture", "مبله"),
    ROOF_GARDEN("roof_garden", "روف گاردن"),
    JACUZZI("jacuzzi", "جکوزی"),
    BBQ("bbq", "باربیکیو")
}
