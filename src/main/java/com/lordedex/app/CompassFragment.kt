/*
 * Shows the current time in the Asia/Jerusalem zone and a compass whose dial and needle turn
 * toward Jerusalem, driven by callbacks registered on a CompassJerusalem in onViewCreated.
 * onCreate only logs analytics events, and onCreateView sets the binding that every later step and
 * callback reads. Each direction update animates both images from the angle kept by the previous
 * update to the new one, then keeps the new angle as the next starting point. Permission or sensor
 * callbacks reveal the locationError view, and a later direction update hides it again.
 */
package com.lordedex.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import androidx.fragment.app.Fragment
import com.google.firebase.analytics.FirebaseAnalytics
import com.alnetro.prayer_direction.CompassJerusalem
import com.alnetro.prayer_direction.JerusalemDirection
import com.lordedex.R
import com.lordedex.databinding.CompassDirectionFragmentBinding
import com.lordedex.utils.FlavorUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class CompassFragment : Fragment() {

    /**
     * Both angles start at 0, so the first update turns each image from its unrotated position.
     */
    private var currentNeedleDegree = 0F // rotation angle for needle
    private var currentCompassDegree = 0F // rotation angle for compass
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    private lateinit var binding: CompassDirectionFragmentBinding
    private lateinit var compassJerusalem: CompassJerusalem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireContext())
        mFirebaseAnalytics?.logEvent("Direction", null)
        mFirebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, Bundle().apply {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, "Compass")
            putString(FirebaseAnalytics.Param.SCREEN_CLASS, "CompassFragment")
        })
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        binding =
                CompassDirectionFragmentBinding.inflate(inflater)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        BaseMainFragment.onViewCreated(this, view)
        binding.compassContainer.setBackgroundResource(FlavorUtils.colorPrimaryLight(requireContext()))
        binding.view.setBackgroundResource(FlavorUtils.roundPrimaryLight(requireContext()))

        // The time is formatted once per created view; nothing in this fragment refreshes it
        // afterwards.
        showJerusalemTime()
        startJerusalemCompass()
    }

    private fun showJerusalemTime() {

        // "hh" is a 12-hour clock from 01 to 12 with "a" adding AM or PM, and Locale.US keeps that
        // marker in English on any device language; 13:05 in Jerusalem shows as "01:05 PM".
        val sdf = SimpleDateFormat("hh:mm a", Locale.US)

        // Without this zone the formatter would use the device's own zone.
        sdf.timeZone = TimeZone.getTimeZone("Asia/Jerusalem")
        binding.timeInJerusalem.text =
                "${getString(R.string.western_wall)} | ${sdf.format(Date())}"
    }



    /**
     * Kept as a property and passed to the compass as a listener; the shown angle is truncated
     * toward zero, so 47.9 shows as "47°".
     */
    private val onDirectionChange: (JerusalemDirection) -> Unit = { jerusalemDirection ->
        binding.locationError.visibility = View.GONE
        binding.directionInstruction.visibility = View.VISIBLE
        binding.locationContainer.visibility = View.VISIBLE
        binding.tvDirection.text = "${jerusalemDirection.needleAngle.toInt()}°"

        val rotateAnimation = RotateAnimation(
            currentCompassDegree, jerusalemDirection.compassAngle,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )

        rotateAnimation.duration = 1000
        // Both views keep the end angle until the next update turns them on from it.
        rotateAnimation.fillAfter = true
        currentCompassDegree = jerusalemDirection.compassAngle
        binding.ivCompass.startAnimation(rotateAnimation)

        val needleRotateAnimation = RotateAnimation(
            currentNeedleDegree, jerusalemDirection.needleAngle,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        needleRotateAnimation.duration = 1000
        needleRotateAnimation.fillAfter = true
        currentNeedleDegree = jerusalemDirection.needleAngle
        binding.ivNeedle.startAnimation(needleRotateAnimation)

    }

    private fun startJerusalemCompass() {
        compassJerusalem = CompassJerusalem(this)

        compassJerusalem.onGetLocationAddress {
            // With locality "Haifa" and no subAdminArea this shows "Haifa"; with subAdminArea
            // "North" it shows "Haifa, North".
            binding.tvLocation.text = "${it.locality}${if (it.subAdminArea != null) ", ${it.subAdminArea}" else ""}"
        }
            .onDirectionChangeListener(onDirectionChange)
            .onPermissionGranted { }
            .onPermissionDenied {
                binding.locationError.visibility = View.VISIBLE
            }
            .onPermissionsMissing {
                binding.locationError.visibility = View.VISIBLE
            }
            .onSensorMissing {
                binding.locationError.visibility = View.VISIBLE
                // Only this case replaces the error text; the denied and missing-permission cases
                // keep the layout's own text.
                binding.locationError.text = getString(R.string.sensor_missing_error)
            }.start()

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with start() in onViewCreated, so each created view starts and stops its own
        // compass.
        compassJerusalem.stop()
    }
}
