/*
 * Defaults on every parameter yield a no-argument constructor; date defaults to creation time.
 */
package com.lordedex.daily

import com.google.firebase.Timestamp
import java.util.Date

data class DailyHalachaDTO(val title: String = "", val content: String = "", val date: Timestamp = Timestamp(Date())) {
}
