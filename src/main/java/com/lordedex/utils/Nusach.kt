/*
 * Rite choices, saved by ordinal, so entry order must stay fixed.
 */
package com.lordedex.utils

enum class Nusach {
    NOTSET, ASHKENAZ, SFARD, EDOT
}
