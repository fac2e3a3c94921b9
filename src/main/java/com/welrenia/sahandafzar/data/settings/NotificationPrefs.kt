package com.welrenia.sahandafzar.data.settings

/** تنظیمات نوتیفیکیشن‌های push. هر گروه جداگانه قابل خاموش/روشن است. */
data class NotificationPrefs(
    val newListings: Boolean = true,   // ملک جدید
    val messages: Boolean = true,      // پیام جدید
    val priceChanges: Boolean = true,  // تغییر قیمت
)
