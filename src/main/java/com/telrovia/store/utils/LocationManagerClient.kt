/*
 * Runs a chain of permission check, settings check and location request, where each step calls the
 * next only on success and otherwise ends in a single fail call. init must run first: without it,
 * fetchCurrentLocation stores the listener and returns without ever answering. The two flags are
 * read only when requestLocation runs, so they must be set before the chain reaches that point.
 * Every update request shares one callback object, so stop ends all of them at once.
 */
package com.telrovia.store.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.location.Location
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.fondesa.kpermissions.allGranted
import com.fondesa.kpermissions.extension.isPermissionGranted
import com.fondesa.kpermissions.extension.permissionsBuilder
import com.fondesa.kpermissions.extension.send
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.maps.model.LatLng

/**
 * Gets the device location: asks for the location permission (kpermissions), asks to turn the
 * location setting on when it is off, then answers with the last known location, or with a fresh
 * fix when there is none or isFreshLocation is set. With isRequireToUpdateLocation the listener
 * keeps getting later fixes until stop is called. The host forwards onActivityResult and
 * onRequestPermissionsResult.
 */
class LocationManagerClient {

    interface LocationListener {

        /**
         * PERMISSION_DENIED comes from a refused request or a permission gone before
         * requestLocation. LOCATION_DISABLED comes from a settings check the user declined or that
         * could not be resolved. LOCATION_UNAVAILABLE comes from a location call that failed or
         * threw.
         */
        enum class Status {
            PERMISSION_DENIED,
            LOCATION_DISABLED,
            LOCATION_UNAVAILABLE
        }

        fun onLocationAvailable(latLng: LatLng?)

        fun onFail(status: Status)
    }

    /**
     * These are null until init; while they are null, the public calls return without answering
     * the listener.
     */
    private var context: Context? = null
    private var activity: FragmentActivity? = null
    private var fusedLocationClient: FusedLocationProviderClient? = null
    private var listener: LocationListener? = null
    private var isRequireToUpdateLocation = false
    private var isFreshLocation = false

    /**
     * Asks for high-accuracy fixes every 10 s, at most every 5 s (UPDATE_INTERVAL / 2). The same
     * request feeds the settings check, so that check asks for exactly what this request needs.
     */
    private val locationRequest: LocationRequest = LocationRequest.create()
        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        .setInterval(UPDATE_INTERVAL)
        .setFastestInterval(UPDATE_INTERVAL / 2)

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult?) {
            val location = result?.lastLocation ?: return
            // Without continuous updates, the updates are removed before the first fix is
            // delivered, so no further fixes follow.
            if (!isRequireToUpdateLocation) stop()
            deliver(location)
        }
    }

    fun init(context: Context, activity: FragmentActivity) {
        this.context = context
        this.activity = activity
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity)
    }

    fun setIsRequireToUpdateLocation(isRequireToUpdateLocation: Boolean) {
        this.isRequireToUpdateLocation = isRequireToUpdateLocation
    }

    fun setIsFreshLocation(isFreshLocation: Boolean) {
        this.isFreshLocation = isFreshLocation
    }

    fun fetchCurrentLocation(listener: LocationListener) {
        this.listener = listener
        val activity = activity ?: return
        if (hasPermission()) {
            checkLocationSettings()
            return
        }
        // hasPermission accepts either permission, but here both are requested and the chain goes
        // on only when allGranted holds.
        activity.permissionsBuilder(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ).build().send { result ->
            if (result.allGranted()) checkLocationSettings()
            else fail(LocationListener.Status.PERMISSION_DENIED)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes belong to the host and are ignored.
        if (requestCode != REQUEST_CHECK_SETTINGS) return
        // RESULT_OK means the user turned location on in the dialog started from
        // checkLocationSettings.
        if (resultCode == Activity.RESULT_OK) requestLocation()
        else fail(LocationListener.Status.LOCATION_DISABLED)
    }

    /**
     * Nothing to do: the permission is asked through kpermissions, whose callback goes on with the
     * request. Kept for the hosts that forward their results here.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    }

    /**
     * Ends location updates.
     */
    fun stop() {
        fusedLocationClient?.removeLocationUpdates(locationCallback)
    }

    private fun hasPermission(): Boolean {
        val context = context ?: return false
        return context.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION) ||
                context.isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    private fun checkLocationSettings() {
        val activity = activity ?: return
        val settingsRequest = LocationSettingsRequest.Builder().addLocationRequest(locationRequest).build()
        try {
            LocationServices.getSettingsClient(activity).checkLocationSettings(settingsRequest)
                .addOnSuccessListener { requestLocation() }
                .addOnFailureListener { exception ->
                    if (exception is ResolvableApiException) {
                        try {
                            // Shows the system dialog; its answer returns through the host's
                            // onActivityResult with REQUEST_CHECK_SETTINGS.
                            exception.startResolutionForResult(activity, REQUEST_CHECK_SETTINGS)
                        } catch (e: IntentSender.SendIntentException) {
                            fail(LocationListener.Status.LOCATION_DISABLED)
                        }
                    } else {
                        fail(LocationListener.Status.LOCATION_DISABLED)
                    }
                }
        } catch (e: RuntimeException) {
            fail(LocationListener.Status.LOCATION_UNAVAILABLE)
        }
    }

    @SuppressLint("MissingPermission")
    private fun requestLocation() {
        val client = fusedLocationClient ?: return
        // This is reached from onActivityResult as well, so the permission is checked again before
        // the location calls.
        if (!hasPermission()) {
            fail(LocationListener.Status.PERMISSION_DENIED)
            return
        }
        try {
            // A fresh fix skips the cached location entirely; the first update arrives through
            // locationCallback.
            if (isFreshLocation) {
                client.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
                return
            }
            client.lastLocation
                .addOnSuccessListener { location ->
                    if (location != null) {
                        deliver(location)
                        // With continuous updates, the cached fix is delivered first and later
                        // fixes follow through locationCallback.
                        if (isRequireToUpdateLocation) {
                            client.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
                        }
                    } else {
                        // When there is no cached fix, the code falls back to updates, and
                        // locationCallback delivers the first one.
                        client.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
                    }
                }
                .addOnFailureListener { fail(LocationListener.Status.LOCATION_UNAVAILABLE) }
        } catch (e: RuntimeException) {
            fail(LocationListener.Status.LOCATION_UNAVAILABLE)
        }
    }

    private fun deliver(location: Location) {
        listener?.onLocationAvailable(LatLng(location.latitude, location.longitude))
    }

    private fun fail(status: LocationListener.Status) {
        listener?.onFail(status)
    }

    companion object {
        /**
         * It is public so the host can start or recognise this client's settings-dialog result;
         * onActivityResult acts only on this code.
         */
        const val REQUEST_CHECK_SETTINGS = 2101
        private const val UPDATE_INTERVAL = 10000L
    }
}
