/*
 * Tests the main screen's compass tab. With the location permission granted, a simulated location
 * and synthetic sensor readings, the shown bearing must match a heading worked out by hand. With
 * no sensors registered, the sensor-missing text must show. openCompass builds MainActivity2,
 * selects the compass item in the bottom navigation, then idles so the tab is shown.
 */
package com.lordedex.app

import android.Manifest
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.hardware.GeomagneticField
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lordedex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class CompassFragmentTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val sensors = app.getSystemService(SensorManager::class.java)

    private fun openCompass(): MainActivity2 {
        val activity = Robolectric.buildActivity(MainActivity2::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.nav_bottom_view).selectedItemId = R.id.navigation_compass
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun theNeedleTurnsTowardJerusalemForTheLocationAndHeading() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Both sensors and the location are set up before openCompass, so they already exist when
        // the compass opens.
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        val magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD)
        shadowOf(sensors).addSensor(accelerometer)
        shadowOf(sensors).addSensor(magnetometer)
        // Eilat-like: due south of the Western Wall, so Jerusalem lies at true north.
        val here = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 29.56
            longitude = 35.2345
            time = System.currentTimeMillis()
        }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(here)
        val activity = openCompass()

        // Lying flat with its top toward magnetic east: north is to the device's left.
        shadowOf(sensors).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(0f, 0f, 9.81f)).build())
        // Gravity along +z means the screen faces up. A field of x −30 and z −30 has its
        // horizontal part along −x, so magnetic north is to the left and the device's top points
        // magnetic east, a heading of 90.
        shadowOf(sensors).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder(magnetometer, floatArrayOf(-30f, 0f, -30f)).build())

        val declination = GeomagneticField(29.56f, 35.2345f, 0f, System.currentTimeMillis()).declination
        // The true heading adds the local declination to the magnetic 90. Jerusalem is at true
        // north here, so the shown bearing is 360 minus that heading: 270 at zero declination,
        // checked to within 1 degree.
        val heading = 90 + declination
        val shown = activity.findViewById<TextView>(R.id.tvDirection).text.toString()
        assertEquals(360 - heading, shown.removeSuffix("°").toFloat(), 1f)
        // A usable location shows the location block and hides the error view.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.location_container).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.location_error).visibility)
        // Drawn past the end of their turn, dial and needle keep it.
        val drawChild = ViewGroup::class.java.getDeclaredMethod("drawChild", Canvas::class.java, View::class.java,
            Long::class.javaPrimitiveType).apply { isAccessible = true }
        val canvas = Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888))
        for (id in intArrayOf(R.id.ivCompass, R.id.ivNeedle)) {
            val view = activity.findViewById<View>(id)
            // drawChild is protected, so reflection calls it directly to step each animation at
            // drawing times of 1, 3000 and 3001 ms, the last past the end.
            for (time in longArrayOf(1, 3000, 3001)) drawChild.invoke(view.parent, canvas, view, time)
            assertNotNull(view.animation)
        }
    }

    @Test
    fun withoutASensorItShowsTheSensorMissingText() {
        // No sensors or location are set up here, so the error view used for location problems
        // shows the sensor-missing text instead.
        val activity = openCompass()
        val error = activity.findViewById<TextView>(R.id.location_error)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(app.getString(R.string.sensor_missing_error), error.text)
    }
}
