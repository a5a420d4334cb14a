/*
 * Produces two screen angles, one toward Jerusalem and one toward north, for the fragment that
 * owns it. Location fixes from the tracker set the current position and the magnetic declination,
 * and they look up an address. Accelerometer and magnetometer readings arrive through
 * onSensorChanged. Each fix and each reading call updateDirection, which emits nothing until a
 * location and both readings exist. Callers set listeners through the chained setters, then pair
 * start with stop.
 */
package com.alnetro.prayer_direction

import android.content.Context
import android.hardware.GeomagneticField
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.util.Log
import androidx.fragment.app.Fragment
import com.alnetro.locationtracker.LocationListenerAdapter
import com.alnetro.locationtracker.LocationTracker
import java.io.IOException
import java.util.Locale

/**
 * Turns the bearing from the device location to Jerusalem into angles on the screen, against the
 * device heading from the accelerometer and the magnetic field sensor. Must be built while the
 * fragment is not yet started (its location tracker registers for a permission result).
 */
class CompassJerusalem(private val fragment: Fragment) : SensorEventListener {

    /**
     * Read at construction through requireContext, so the fragment must already be attached.
     */
    private val sensorManager =
        fragment.requireContext().getSystemService(Context.SENSOR_SERVICE) as SensorManager

    /**
     * Every listener defaults to a no-op, so unset callbacks are simply ignored.
     */
    private var addressListener: (Address) -> Unit = {}
    private var directionListener: (JerusalemDirection) -> Unit = {}
    private var permissionGranted: () -> Unit = {}
    private var permissionDenied: () -> Unit = {}
    private var permissionsMissing: () -> Unit = {}
    private var sensorMissing: () -> Unit = {}

    /**
     * Null until the first fix; that first fix is also what signals that permission was granted.
     */
    private var location: Location? = null
    /**
     * Stays 0 until the first fix, so only a location-based heading ever reaches the listener.
     */
    private var declination = 0F
    private var gravity: FloatArray? = null
    private var geomagnetic: FloatArray? = null

    /**
     * Created during construction, which is why the class must be built before the fragment
     * starts.
     */
    private val locationTracker = LocationTracker(fragment, object : LocationListenerAdapter() {
        override fun onSuccess(location: Location) {
            // Only the first fix counts as the permission being granted; later fixes just update
            // the position.
            if (this@CompassJerusalem.location == null) permissionGranted()
            this@CompassJerusalem.location = location
            // Declination at the fix's position, height and current time. It corrects the magnetic
            // heading in updateDirection.
            declination = GeomagneticField(
                location.latitude.toFloat(), location.longitude.toFloat(),
                location.altitude.toFloat(), System.currentTimeMillis()
            ).declination
            findAddress(location)
            updateDirection()
        }

        override fun onPermissionsMissing() {
            permissionsMissing()
        }

        override fun onPermissionDenied() {
            permissionDenied()
        }
    })

    /**
     * Each setter returns this instance, so the calls can be chained.
     */
    fun onGetLocationAddress(listener: (Address) -> Unit) = apply { addressListener = listener }

    fun onDirectionChangeListener(listener: (JerusalemDirection) -> Unit) =
        apply { directionListener = listener }

    fun onPermissionGranted(listener: () -> Unit) = apply { permissionGranted = listener }

    fun onPermissionDenied(listener: () -> Unit) = apply { permissionDenied = listener }

    fun onPermissionsMissing(listener: () -> Unit) = apply { permissionsMissing = listener }

    fun onSensorMissing(listener: () -> Unit) = apply { sensorMissing = listener }

    /**
     * Without an accelerometer and a magnetic field sensor there is no heading: only the sensor
     * missing listener is told, and nothing starts.
     */
    fun start() {
        val accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        val magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
        if (accelerometer == null || magnetometer == null) {
            sensorMissing()
            return
        }
        // Both sensors report to this same object and are told apart by type in onSensorChanged.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI)
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI)
        locationTracker.request(LocationTracker.RequestType.LAST_AND_UPDATE, true)
    }

    fun stop() {
        // Removes this listener from both sensors in one call.
        sensorManager.unregisterListener(this)
        locationTracker.stopLocationUpdates()
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
            // A copy is kept so the stored reading doesn't change if the platform reuses the
            // event's array.
            gravity = event.values.clone()
        } else if (event.sensor.type == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = event.values.clone()
        }
        updateDirection()
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

    private fun updateDirection() {
        val location = location ?: return
        val rotation = FloatArray(9)
        // Stops when either reading is missing, or when getRotationMatrix returns false (for
        // example in free fall).
        if (!SensorManager.getRotationMatrix(rotation, null, gravity ?: return, geomagnetic ?: return)) return
        // The orientation azimuth is in radians, -π..π, so degrees run from -180 to 180.
        val azimuth = Math.toDegrees(SensorManager.getOrientation(rotation, FloatArray(3))[0].toDouble())
        // The magnetic heading plus the declination is the heading from true north, as the bearing is.
        val heading = (azimuth.toFloat() + declination + 360) % 360
        // bearingTo returns -180..180, and this maps it to 0..360.
        val bearing = (location.bearingTo(JERUSALEM) + 360) % 360
        // Worked case: azimuth -10 with declination 0 gives heading 350; a bearing of 20 then
        // gives needle (20-350+360)%360 = 30 and compass (360-350)%360 = 10.
        directionListener(JerusalemDirection((bearing - heading + 360) % 360, (360 - heading) % 360))
    }

    private fun findAddress(location: Location) {
        // With no geocoder on the device, no address is ever reported.
        if (!Geocoder.isPresent()) return
        try {
            // Only the first result is used; a null or empty list leaves the address listener
            // uncalled, and an IOException is only logged.
            Geocoder(fragment.requireContext(), Locale.getDefault())
                .getFromLocation(location.latitude, location.longitude, 1)
                ?.firstOrNull()?.let(addressListener)
        } catch (e: IOException) {
            Log.e("CompassJerusalem", "No address for the location", e)
        }
    }

    companion object {
        /** The Western Wall. */
        private val JERUSALEM = Location("").apply {
            latitude = 31.7767
            longitude = 35.2345
        }
    }
}
