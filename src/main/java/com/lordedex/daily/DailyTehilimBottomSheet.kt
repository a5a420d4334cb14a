/*
 * A bottom sheet that hosts a TehilimFragment in daily mode. When the view is created it stretches
 * the sheet to full height, sends a hakdasha report and sets the title. It also gives the
 * container a dark background when the reader is in dark mode, then places the child fragment in
 * that container. Its dialog theme comes from FlavorUtils.
 */
package com.lordedex.daily

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lordedex.R
import com.lordedex.app.TehilimFragment
import com.lordedex.hakdasha.HakdashaReportManager
import com.lordedex.hakdasha.model.Post
import com.lordedex.lib.ReaderUtils
import com.lordedex.utils.FlavorUtils

class DailyTehilimBottomSheet : BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.dvar_torah_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set the bottom sheet height to MATCH_PARENT
        dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            ?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT

        // The report is sent each time the view is created, including after a configuration
        // change. It carries a fixed post, the number 6 and the flavour's nusach.
        HakdashaReportManager.sendHakdasha(Post().apply {
            title = "התהילים"
            body = "היומי"
        }, 6, FlavorUtils.getNusach(view.context))

        view.findViewById<TextView>(R.id.title).text = getString(R.string.daily_tehilim)
        if (ReaderUtils.getReaderAppController(requireContext()).darkMode()) {
            view.findViewById<FrameLayout>(R.id.fragment_container).apply {
                setBackgroundResource(R.color.dark_color)
            }
        }
        // The child fragment manager ties TehilimFragment's lifecycle to this sheet. replace swaps
        // out any fragment already in the container rather than stacking another one.
        childFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, TehilimFragment().apply { arguments = bundleOf("show_daily" to true) })
            .commit()
    }

    /**
     * DialogFragment reads this theme when it builds the dialog. requireContext means the sheet
     * must already be attached by then.
     */
    override fun getTheme(): Int = FlavorUtils.getBottomSheetTheme(requireContext())
}
