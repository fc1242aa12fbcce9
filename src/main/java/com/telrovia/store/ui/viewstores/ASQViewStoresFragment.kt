/*
 * Shows the shops from a GetShops request both as a list and as markers on a Google Map, and two
 * radio buttons switch between the two views. onViewModelReady sends the request, and processState
 * passes the result to setStoreList, which stores shopList, sets the adapter and calls setShops.
 * The map is set up only after the first location fix or failure, and getMapAsync assigns mMap
 * later. Until then setShops and zoomToCurrentLocation return early, so shops that arrive first
 * are drawn when the map callback calls setShops. The host must forward permission and activity
 * results through the two public setOn methods.
 */
package com.telrovia.store.ui.viewstores

import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.OnClick

import com.telrovia.store.R
import com.telrovia.store.adapter.ASQStoresListMainAdapter
import com.telrovia.store.network.response.shops.ASQShop
import com.telrovia.store.network.response.shops.ASQShopResponse
import com.telrovia.store.ui.mvibase.ASQBaseViewModelFragment
import com.telrovia.store.ui.viewstores.mvi.ASQViewStoresController
import com.telrovia.store.ui.viewstores.mvi.ASQViewStoresIntent
import com.telrovia.store.ui.viewstores.mvi.ASQViewStoresState
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.LocationManagerClient
import com.telrovia.store.utils.SpacesItemDecoration
import com.telrovia.store.views.ASQMapView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton

class ASQViewStoresFragment : ASQBaseViewModelFragment<ASQViewStoresIntent, ASQViewStoresState, ASQViewStoresController>(ASQViewStoresController::class.java) {

    /**
     * Set only from a non-empty response, so a later null or empty response keeps the previous
     * list and adapter.
     */
    private var shopList: List<ASQShop>? = null
    /**
     * Keeps setUpMap to a single call, because the location listener can fire again with every
     * update.
     */
    private var isMapSetup: Boolean = false
    private var locationManagerClient: LocationManagerClient? = null
    private var currentLocation: Location? = null
    /**
     * Replaced every time setShops clears the map, so the location button moves the newest marker.
     */
    private var mCurrentLocationMarker: Marker? = null
    /**
     * Lets zoomToCurrentLocation redraw the shops once, after its first camera move, when the list
     * is already loaded.
     */
    private var isInitialLoading: Boolean = true
    /**
     * Assigned only inside the getMapAsync callback. setShops and zoomToCurrentLocation check
     * isInitialized, but updateCamera depends on its callers having done so.
     */
    private lateinit var mMap: GoogleMap

    override fun onViewModelReady() {
        val selectedStore = getSelectedStore()

        // When no store is selected, id 0 is sent.
        val shopId: Int = selectedStore?.id ?: 0


        invokeIntent(
            ASQViewStoresIntent.GetShops(shopId)
        )

        initListdata()
    }


    override fun processState(state: ASQViewStoresState) {
        when (state) {
            is ASQViewStoresState.Failure -> {
                // A failure only hides the progress indicator, and whatever list is already shown
                // stays.
                requestDidFinish()
            }

            is ASQViewStoresState.Loading -> {
                requestDidStart()
            }


            is ASQViewStoresState.GetShops -> {
                setStoreList(state.shopResponse)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_view_stores
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        init(savedInstanceState)
        // Reset for each new view, so the one-time redraw in zoomToCurrentLocation can run again.
        isInitialLoading = true
        requireView().findViewById<RecyclerView>(R.id.storeListMain).layoutManager =
            LinearLayoutManager(activityContext)
        requireView().findViewById<RecyclerView>(R.id.storeListMain).addItemDecoration(
            SpacesItemDecoration(
                0, 0,
                ASQUtils.getDimen(activityContext, R.dimen.margin_medium), false, null
            )
        )
    }

    /**
     * RecyclerView keeps the decorations already added, so running this after initViews leaves
     * both the medium and the small spacing in place, and the layout manager is replaced.
     */
    private fun initListdata() {
        requireView().findViewById<RecyclerView>(R.id.storeListMain).layoutManager =
            LinearLayoutManager(activityContext)
        requireView().findViewById<RecyclerView>(R.id.storeListMain).addItemDecoration(
            SpacesItemDecoration(
                0, 0,
                ASQUtils.getDimen(activityContext, R.dimen.margin_small), false, null
            )
        )
    }

    @OnClick(R.id.btn_map_view)
    fun btnMapViewClick() {
        showMapView()
        // The two radio buttons are kept exclusive by hand: each click unchecks the other one.
        requireView().findViewById<RadioButton>(R.id.btn_list_view)?.isChecked = false
    }

    @OnClick(R.id.btn_list_view)
    fun btnListViewClick() {
        showListView()
        requireView().findViewById<RadioButton>(R.id.btn_map_view)?.isChecked = false
    }

    private fun showMapView() {
        requireView().findViewById<LinearLayout>(R.id.map_view_container)?.visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.list_view_container)?.visibility = View.GONE
    }

    private fun showListView() {
        requireView().findViewById<LinearLayout>(R.id.map_view_container)?.visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.list_view_container)?.visibility = View.VISIBLE
    }

    private fun init(savedInstanceState: Bundle?) {
        // MapView needs its lifecycle calls forwarded by hand, and onCreate must come before
        // getMapAsync in setUpMap.
        requireView().findViewById<ASQMapView>(R.id.map_view)?.onCreate(savedInstanceState)
        requireView().findViewById<ASQMapView>(R.id.map_view)?.onResume()
        try {
            // A failed initialization is printed and ignored, and location and map setup go on.
            MapsInitializer.initialize(activity?.applicationContext)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        initLocation()

        // Animates to the latest fix. Nothing happens while there is no fix or the map is not
        // ready yet.
        requireView().findViewById<FloatingActionButton>(R.id.currentLocationIcon)?.setOnClickListener {
            zoomToCurrentLocation(currentLocation,true)
        }

    }


    private fun initLocation() {
        // A new client is created for each view, so the result forwarders below do nothing until
        // this has run.
        locationManagerClient = LocationManagerClient()
        locationManagerClient?.init(activityContext, activityContext)
        // If you wish to receive a location update.
        locationManagerClient?.setIsRequireToUpdateLocation(true)
        // If you want to be required to get fresh location everytime.
        locationManagerClient?.setIsFreshLocation(true)
        locationManagerClient?.fetchCurrentLocation(object :
            LocationManagerClient.LocationListener {


            override fun onLocationAvailable(location: LatLng?) {
                currentLocation = Location("gps")
                // Missing coordinates fall back to 0.0.
                currentLocation?.latitude = location?.latitude ?: 0.0
                currentLocation?.longitude = location?.longitude ?: 0.0
                // Only the first fix (or onFail) sets up the map. Later fixes just replace
                // currentLocation, which the location button then uses.
                if (!isMapSetup) {
                    setUpMap()
                    isMapSetup = true
                }
            }

            override fun onFail(status: LocationManagerClient.LocationListener.Status) {
                // Without a fix the map is still set up, so the shops are drawn.
                if (!isMapSetup) {
                    // The map is set up without a fix too. The camera then stays at its default,
                    // and setShops frames the shops only when there are more than one.
                    setUpMap()
                    isMapSetup = true
                }
            }

        })
    }

    private fun setUpMap() {
        requireView().findViewById<ASQMapView>(R.id.map_view)?.getMapAsync { googleMap -> // Map is ready
            mMap = googleMap
            mMap.isMyLocationEnabled = false
            mMap.uiSettings.isMyLocationButtonEnabled = false
            mMap.uiSettings.isMapToolbarEnabled = false

            // For zooming automatically to the location of the marker
            currentLocation?.let { zoomToCurrentLocation(it,false) }
            setShops()
        }
    }

    private fun zoomToCurrentLocation(currentLocation: Location?,  needToUpdateCamera: Boolean = false) {
        // Called from setUpMap without animation and from the location button with animation. An
        // existing marker is moved, and the camera is only animated when needToUpdateCamera is
        // true. With no marker yet, one is added and the camera jumps to zoom 13.
        if (currentLocation == null || !::mMap.isInitialized) return
        val currentPoint = LatLng(currentLocation.latitude, currentLocation.longitude)
        if (mCurrentLocationMarker != null) {
            mCurrentLocationMarker?.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.current_location_marker))
            mCurrentLocationMarker?.position = currentPoint
            if(needToUpdateCamera) {
                updateCamera(currentPoint, true)
            }
        } else {
            mCurrentLocationMarker = mMap.addMarker(
                MarkerOptions().position(currentPoint)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.current_location_marker))
            )
            updateCamera(currentPoint,false)
        }
        // If shops loaded before this first zoom, they are drawn again here so their bounds
        // animation runs after the camera move.
        if(isInitialLoading && shopList!= null) {
            setShops()
            isInitialLoading = false
        }

    }

    private fun updateCamera(latLng: LatLng, needAnimation: Boolean = false) {
        if(needAnimation) {
            // Zoom 13 both times, and only the transition differs: animated or immediate.
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,13f))
        } else
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,13f))
    }

    private fun setStoreList(storeResponse: ASQShopResponse?) {
        // Called first, so the progress indicator is hidden even when the response is null or
        // empty.
        requestDidFinish()

        storeResponse?.let {
            it.data?.let { responseBody ->
                if (responseBody.isNotEmpty()) {
                    this.shopList = responseBody
                    requireView().findViewById<RecyclerView>(R.id.storeListMain).adapter =
                        ASQStoresListMainAdapter(
                            activityContext,
                            this.shopList
                        )

                    // Returns early while the map is not ready. The getMapAsync callback then
                    // draws the list.
                    setShops()
                }
            }
        }
    }


    private fun setShops() {
        if (!::mMap.isInitialized) return
        val builder = LatLngBounds.builder()
        val currentPoint = LatLng(currentLocation?.latitude  ?: 0.0, currentLocation?.longitude ?: 0.0)
        // clear() removes every marker, so the current-location marker is added again below and
        // kept for the location button. With no location fix yet it is placed at 0.0, 0.0.
        mMap.clear()
        // mMap.clear() removed the old marker, so the current-location marker is added again here.
        mCurrentLocationMarker = mMap.addMarker(
            MarkerOptions().position(currentPoint)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.current_location_marker))
        )
        var count = 0
        shopList?.let {
            for (data in it) {
                // Counts the markers drawn. With 0 shops, builder.build() is never called, since
                // building empty bounds throws.
                count++
                val latLng = LatLng(data.latitude ?: 0.0, data.longitude ?: 0.0)
                builder.include(latLng)
                mMap.addMarker(
                    MarkerOptions().position(latLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker))
                        .title(data.address)
                )
            }
        }
        // Only two or more shops are framed, with 150 px padding. With a single shop the camera
        // stays on the current location.
        if(count > 1) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 150))
        }
    }

    fun setOnRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Passes the permission result to the location client so it can go on fetching a location.
        locationManagerClient?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun setOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Passes the result to the location client, which may be waiting on an activity it
        // started.
        locationManagerClient?.onActivityResult(requestCode, resultCode, data)
    }


}
