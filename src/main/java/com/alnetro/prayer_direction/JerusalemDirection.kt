package com.alnetro.prayer_direction

/**
 * Angles in degrees, clockwise from the top of the screen: [needleAngle] is where Jerusalem lies
 * as the device is held, [compassAngle] is where north lies.
 */
data class JerusalemDirection(val needleAngle: Float, val compassAngle: Float)
