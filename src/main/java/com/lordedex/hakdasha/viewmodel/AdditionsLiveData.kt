/*
 * Specializes PostLiveData with the child name "additions" and a shuffle() result of false.
 */
package com.lordedex.hakdasha.viewmodel

import com.lordedex.utils.Nusach

class AdditionsLiveData(language: String?, nusach: Nusach) :
    PostLiveData(language, nusach) {
    override fun shuffle(): Boolean {
        return false
    }

    override fun childName(): String {
        return "additions"
    }
}
