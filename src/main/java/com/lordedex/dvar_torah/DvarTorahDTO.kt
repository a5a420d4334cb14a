package com.lordedex.dvar_torah

// Data class to represent the structure of each document in the 'dvar_torah' collection
data class DvarTorahDTO(
    val title: String = "",
    val content: String = "", // The main content of the dvar torah
    val imageUrl: String = "",
    val source: String = "" // The source of the quoted content
)
