/*
 * Shows the dvar torah list inside a full-height bottom sheet. When its view is created, it
 * stretches the sheet and reports a Post with a fixed title and body through
 * HakdashaReportManager. It then places DvarTorahFragment in the sheet's fragment_container. Its
 * theme comes from FlavorUtils.
 */
package com.lordedex.dvar_torah

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lordedex.R
import com.lordedex.hakdasha.HakdashaReportManager
import com.lordedex.hakdasha.model.Post
import com.lordedex.utils.FlavorUtils

class DvarTorahBottomSheetDialogFragment :  BottomSheetDialogFragment(){
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            = inflater.inflate(R.layout.dvar_torah_bottom_sheet,container,false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The sheet container is looked up on the dialog; if the dialog or view is missing, the
        // chain stops and the height stays unchanged.
        dialog?.findViewById<View>(R.id.design_bottom_sheet)
            ?.layoutParams
            ?.height = ViewGroup.LayoutParams.MATCH_PARENT
        val post = Post()
        post.title = "דבר תורה"
        post.body = "לשבת"
        HakdashaReportManager.sendHakdasha(post, 6, FlavorUtils.getNusach(view.context))
        // Runs on every view creation, so the report is sent again and the child is replaced each
        // time.
        childFragmentManager.beginTransaction().replace(R.id.fragment_container, DvarTorahFragment()).commit()
    }
    override fun getTheme(): Int
            = FlavorUtils.getBottomSheetTheme(requireContext())
}
