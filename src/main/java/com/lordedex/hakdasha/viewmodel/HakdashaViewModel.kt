package com.lordedex.hakdasha.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.lordedex.hakdasha.model.Post
import com.lordedex.utils.Nusach

/** The main screen's hakdasha feeds: ads (shuffled) and additions (in order). */
class HakdashaViewModel : ViewModel() {

    fun getAdsLiveData(language: String?, nusach: Nusach): LiveData<List<Post>> = AdsLiveData(language, nusach)

    fun getAdditionsLiveData(language: String?, nusach: Nusach): LiveData<List<Post>> =
        AdditionsLiveData(language, nusach)
}
