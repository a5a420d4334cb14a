package com.lordedex.calendar.utils

import java.util.Calendar
import java.util.Date

object CalendarUtils {

    /** A calendar in the default zone set to the given moment. */
    fun getCalendar(date: Date): Calendar = Calendar.getInstance().apply { time = date }
}
