// Stand-in for com.google.firebase.ktx.Firebase (Firebase core ktx): the receiver of the ktx extension properties.
package com.google.firebase.ktx

object Firebase
