/*
 * Shows DailyHalachaFragment inside a full-height bottom sheet, and reports a Post to
 * HakdashaReportManager whenever the view is created.
 */
package com.lordedex.daily

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lordedex.R
import com.lordedex.hakdasha.HakdashaReportManager
import com.lordedex.hakdasha.model.Post
import com.lordedex.utils.FlavorUtils

class DailyHalachaBottomSheetDialogFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.daily_halacha_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every step is null-safe, so when there is no dialog the height is simply left alone
        // rather than throwing.
        dialog?.findViewById<View>(R.id.design_bottom_sheet)?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT

        val post = Post().also {
            it.title = "ההלכה"
            it.body = "היומית"
        }
        // This is the same report call with the same 6 as the daily daf sheet; only the Post text
        // differs.
        HakdashaReportManager.sendHakdasha(post, 6, FlavorUtils.getNusach(view.context))

        val ft = childFragmentManager.beginTransaction()
        // replace keeps a single child in the container across view recreation.
        ft.replace(R.id.fragment_container, DailyHalachaFragment())
        ft.commit()
    }

    override fun getTheme(): Int {
        return FlavorUtils.getBottomSheetTheme(requireContext())
    }
}
