/*
 * Holds one store section record with Firestore-friendly defaults. getTitle prefers title_en for
 * "en" when it is not blank, and otherwise uses title_iw.
 */
package com.lordedex.ourstore

data class StoreSection(
    val id: String="",
    val name: String = "",
    val title_iw: String = "",
    val title_en: String = "",
    val icon_url: String = "",
    val enabled: Boolean = true
)
{
    fun getTitle(language:String) : String {
        return if (language == "en" && title_en.isNotBlank()) title_en else title_iw
    }
}
