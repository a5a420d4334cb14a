/*
 * Holds one store category record with a localized title, content and link in two variants, and
 * picks the variant for a language. The English field is chosen only for "en" when it is not
 * blank; otherwise the _iw field is used.
 */
package com.lordedex.ourstore

/**
 * Every property has a default, which gives the no-argument constructor that Firestore's toObject
 * needs to build this class.
 */
data class StoreCategoryDTO(
    val section: List<String> = emptyList(),
    val id: String = "",
    val title_iw: String = "",
    val title_en: String = "",
    val content_iw: String = "",
    val content_en: String = "",
    val link_iw: String = "",
    val link_en: String = "",
    val imageUrl: String = ""
)
{
    fun getTitle(language:String) : String {
        // For example, language "en" with title_en "   " returns title_iw, and language "fr"
        // always returns title_iw.
        return if (language == "en" && title_en.isNotBlank()) title_en else title_iw
    }

    fun getLink(language:String) : String {
        return if (language == "en" && link_en.isNotBlank()) link_en else link_iw
    }

    fun getContent(language:String) : String {
        return if (language == "en" && content_en.isNotBlank()) content_en else content_iw
    }
}
