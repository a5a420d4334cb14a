/*
 * Opens as an expanded, full-screen bottom sheet that hosts a WebFragment pointed at a daily daf
 * page. It also sends a Post to HakdashaReportManager each time its view is created.
 */
package com.lordedex.daily

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lordedex.R
import com.lordedex.app.WebFragment
import com.lordedex.hakdasha.HakdashaReportManager
import com.lordedex.hakdasha.model.Post
import com.lordedex.utils.FlavorUtils

class DailyDafBottomSheetDialogFragment : BottomSheetDialogFragment() {


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dvar_torah_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // design_bottom_sheet is the Material container inside the dialog. Forcing it to
        // MATCH_PARENT makes the sheet fill the screen.
        val bottomSheet = dialog?.findViewById<View>(R.id.design_bottom_sheet)
        bottomSheet?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        // The !! assumes the fragment is shown as a dialog; if the fragment is used embedded,
        // dialog is null and this throws.
        val behavior = BottomSheetBehavior.from(bottomSheet!!)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        // Setting the peek height to the full screen height, animated, keeps even the collapsed
        // state covering the whole display.
        behavior.setPeekHeight(Resources.getSystem().displayMetrics.heightPixels, true)

        val post = Post().also {
            it.title = "הדף"
            it.body = "היומי"
        }
        HakdashaReportManager.sendHakdasha(post, 6, FlavorUtils.getNusach(view.context))

        view.findViewById<TextView>(R.id.title).text = "הדף היומי"
        // replace, rather than add, means a recreated view swaps in a fresh WebFragment instead of
        // stacking another one. Its arguments carry the show_daily flag and the URL.
        val ft = childFragmentManager.beginTransaction()
        ft.replace(R.id.fragment_container, WebFragment().apply {
            arguments = bundleOf("show_daily" to true, "url" to "https://www.sefaria.org.il/todays-daf-yomi")
        })
        ft.commit()
    }

    override fun getTheme(): Int {
        return FlavorUtils.getBottomSheetTheme(requireContext())
    }
}
