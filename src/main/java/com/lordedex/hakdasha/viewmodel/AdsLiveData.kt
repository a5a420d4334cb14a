/*
 * Specializes PostLiveData with the child name "posts" and a shuffle() result of true.
 */
package com.lordedex.hakdasha.viewmodel

import com.lordedex.utils.Nusach

class AdsLiveData(language: String?, nusach: Nusach) : PostLiveData(language, nusach) {
    override fun shuffle(): Boolean {
        return true
    }

    override fun childName(): String {
        return "posts"
    }
}
