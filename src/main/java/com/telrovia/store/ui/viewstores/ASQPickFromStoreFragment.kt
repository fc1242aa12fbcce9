/*
 * Shows up to two pickup stores on a map and in a list, marking each one as available or not after
 * a stock check. The stores come in through the fragment arguments, and onViewModelReady sends a
 * CheckItemStocks intent. processState then passes the CheckItemStock response back as a
 * ProcessCheckItem intent, and the resulting ProcessesStoreItem state refills the list and redraws
 * the map markers. The map is only obtained after the location client reports either a fix or a
 * failure, so every method that touches mMap first checks whether it has been assigned.
 */
package com.telrovia.store.ui.viewstores

import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.OnClick

import com.telrovia.store.R
import com.telrovia.store.adapter.ASQPickUpStoresListDataAdapter
import com.telrovia.store.network.request.checkItemstock.CheckItemStockRequest
import com.telrovia.store.network.response.itemStock.CheckItemStock
import com.telrovia.store.network.response.store.StoreData
import com.telrovia.store.ui.mvibase.ASQBaseViewModelFragment
import com.telrovia.store.ui.viewstores.mvi.ASQViewStoresController
import com.telrovia.store.ui.viewstores.mvi.ASQViewStoresIntent
import com.telrovia.store.ui.viewstores.mvi.ASQViewStoresState
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.LocationManagerClient
import com.telrovia.store.utils.SpacesItemDecoration
import com.telrovia.store.utils.gone
import com.telrovia.store.utils.visible
import com.telrovia.store.views.ASQMapView
import com.telrovia.store.views.ASQRalewayBoldCheckBox
import com.telrovia.store.views.ASQRalewayBoldTextView
import com.telrovia.store.views.ASQRalewayMediumTextView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton

class ASQPickFromStoreFragment : ASQBaseViewModelFragment<ASQViewStoresIntent, ASQViewStoresState, ASQViewStoresController>(
    ASQViewStoresController::class.java
) {
    /**
     * Assigned only inside the getMapAsync callback in setUpMap, so zoomToCurrentLocation and
     * setShops check isInitialized before using it.
     */
    private lateinit var mMap: GoogleMap
    /**
     * setShops replaces this marker every time it redraws, because mMap.clear() removes the old
     * one.
     */
    private var mCurrentLocationMarker: Marker? = null

    /**
     * Holds at most two entries after onViewModelReady. The list adapter, the map markers and the
     * ProcessCheckItem intent all read this same list.
     */
    private var stores: List<StoreData> = ArrayList()
    /**
     * Stays null until the location client reports a fix, and it is never reset after that.
     */
    private var currentLocation: Location? = null

    private var locationManagerClient: LocationManagerClient? = null
    /**
     * Makes sure setUpMap runs once, whether the first callback is onLocationAvailable or onFail.
     */
    private var isMapSetup = false

    /**
     * Cleared by zoomToCurrentLocation after its one-time marker redraw.
     */
    private var isInitialLoading = true

    override fun onViewModelReady() {
        // If the "STORES" argument is missing, the list is empty and the stock request carries no
        // store ids.
        stores = arguments?.getParcelableArrayList("STORES") ?: emptyList()
        // Only the first two stores are checked for stock
        if (stores.size > 2) {
            stores = stores.subList(0, 2)
        }
        // Stores with a null or blank STORE_ID are left out of the request, but they still stay in
        // stores and still get markers.
        val storeIds = stores.filterNot { it.STORE_ID.isNullOrBlank() }.map { it.STORE_ID ?: "" }
        // These are two fixed item codes, each with quantity "1". setStoreList passes the same two
        // codes again, so both places must change together.
        val itemList = listOf(
            CheckItemStockRequest.Item("71117","1"),
            CheckItemStockRequest.Item("71110","1")
        )
        val param = CheckItemStockRequest(itemList, storeIds)
        invokeIntent(ASQViewStoresIntent.CheckItemStocks(param))
        initListdata()
        // When the fragment is opened from checkout, it starts in list view instead of map view.
        if(arguments?.getBoolean("IS_FROM_CHECKOUT") == true){
            btnListViewClick()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_pick_from_store
    }

    /**
     * Every branch except Loading ends the progress indicator. Failure only does that and leaves
     * the list and map unchanged.
     */
    override fun processState(state: ASQViewStoresState) {
        if (state is ASQViewStoresState.Loading) {
            requestDidStart()
        } else if (state is ASQViewStoresState.CheckItemStockResponse) {
            val storeResponse = state.checkItemStock
            if (storeResponse != null) {
                setStoreList(storeResponse)
            }
            requestDidFinish()
        } else if (state is ASQViewStoresState.ProcessesStoreItem) {
            val shops = state.storeData
            if (shops != null) {
                updateStatus(shops)
            }
            requestDidFinish()
        } else if (state is ASQViewStoresState.Failure) {
            requestDidFinish()
        }
    }

    /**
     * The shops argument is only checked for being non-empty. The adapter is built from the stores
     * field, keeping entries whose isAvailable is true, and the map markers are then redrawn with
     * their colours.
     */
    private fun updateStatus(shops:List<StoreData>) {
        if (shops.isNotEmpty()) {
            val availableStoreList = stores.asSequence().filter { storeData ->
                storeData.isAvailable == true
            }.toList()
            val storeList = requireView().findViewById<RecyclerView>(R.id.storeListMain)
            storeList.run {
                adapter = ASQPickUpStoresListDataAdapter(availableStoreList)
            }
            setShops()
        }
    }

    /**
     * The two radio buttons are kept exclusive here by hand: each click unchecks the other button
     * and switches the containers. The legend is shown only with the map.
     */
    @OnClick(R.id.btn_map_view)
    fun btnMapViewClick() {
        showMapView()
        requireView().findViewById<RadioButton>(R.id.btn_list_view)?.isChecked = false
        requireView().findViewById<ConstraintLayout>(R.id.clLegends).visible()
    }

    @OnClick(R.id.btn_list_view)
    fun btnListViewClick() {
        showListView()
        requireView().findViewById<RadioButton>(R.id.btn_map_view)?.isChecked = false
        requireView().findViewById<ConstraintLayout>(R.id.clLegends).gone()
    }

    /**
     * Hiding the details panel lets the camera-move listener show the current-location button
     * again.
     */
    @OnClick(R.id.ivCloseDetails)
    fun closeBottomDetails(){
        requireView().findViewById<ConstraintLayout>(R.id.storeDetailsContainer).gone()
    }

    /**
     * Starts the map and location setup before the stock request is sent. The flag is set to true
     * again so that one redraw can happen after the first zoom.
     */
    override fun initViews(view: View, savedInstanceState: Bundle?) {
        init(savedInstanceState)
        isInitialLoading = true
        val storeList = requireView().findViewById<RecyclerView>(R.id.storeListMain)
        storeList.run {
            layoutManager = LinearLayoutManager(activityContext)
            addItemDecoration(
                SpacesItemDecoration(
                    0, 0,
                    ASQUtils.getDimen(activityContext, R.dimen.margin_medium),
                    false,
                    null
                )
            )
        }
    }

    /**
     * Called from onViewModelReady, after initViews has already set up this RecyclerView.
     */
    private fun initListdata() {
        val storeList = requireView().findViewById<RecyclerView>(R.id.storeListMain)
        storeList.run {
            layoutManager = LinearLayoutManager(activityContext)
            addItemDecoration(
                SpacesItemDecoration(
                    0, 0,
                    ASQUtils.getDimen(activityContext, R.dimen.margin_small),
                    false,
                    null
                )
            )
        }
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
        // The embedded map view gets its lifecycle calls here, with onCreate followed directly by
        // onResume.
        requireView().findViewById<ASQMapView>(R.id.map_view)?.onCreate(savedInstanceState)
        requireView().findViewById<ASQMapView>(R.id.map_view)?.onResume()
        // If initialization fails, the stack trace is printed and setup carries on.
        try {
            MapsInitializer.initialize(activity?.applicationContext)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        initLocation()
        // Passes needToUpdateCamera as true, so tapping the button animates the camera back to the
        // last known fix.
        requireView().findViewById<FloatingActionButton>(R.id.currentLocationIcon)?.setOnClickListener {
            zoomToCurrentLocation(currentLocation, true)
        }
    }

    /**
     * The client is told to keep updating and to ask for a fresh fix. Each later fix overwrites
     * currentLocation, but it does not move the camera by itself.
     */
    private fun initLocation() {
        locationManagerClient = LocationManagerClient()
        locationManagerClient?.init(activityContext, activityContext)
        locationManagerClient?.setIsRequireToUpdateLocation(true)
        locationManagerClient?.setIsFreshLocation(true)
        // The map is set up once, on the first location or, without one, when the client reports
        // onFail.
        locationManagerClient?.fetchCurrentLocation(object : LocationManagerClient.LocationListener {
            override fun onLocationAvailable(latLng: LatLng?) {
                currentLocation = Location("gps")
                // If latLng is null, the location becomes 0.0, 0.0.
                currentLocation?.latitude = latLng?.latitude ?: 0.0
                currentLocation?.longitude = latLng?.longitude ?: 0.0
                if (!isMapSetup) {
                    setUpMap()
                    isMapSetup = true
                }
            }

            override fun onFail(status: LocationManagerClient.LocationListener.Status) {
                if (!isMapSetup) {
                    setUpMap()
                    isMapSetup = true
                }
            }
        })
    }

    private fun setUpMap() {
        // Everything below runs once the map is ready, which can be after this method has
        // returned.
        requireView().findViewById<ASQMapView>(R.id.map_view)?.getMapAsync { googleMap ->
            mMap = googleMap

            // The built-in location layer and buttons are turned off. The custom marker and the
            // FloatingActionButton take their place.
            mMap.isMyLocationEnabled = false
            mMap.uiSettings.isMyLocationButtonEnabled = false
            mMap.uiSettings.isMapToolbarEnabled = false

            // Any camera move brings the location button back, but only while no store details are
            // showing.
            mMap.setOnCameraMoveListener {
                if (requireView().findViewById<ConstraintLayout>(R.id.storeDetailsContainer).visibility == View.GONE) {
                    requireView().findViewById<FloatingActionButton>(R.id.currentLocationIcon).visible()
                }
            }

            // Only store markers carry a StoreData tag. Returning true for them consumes the
            // click. The current-location marker has no tag, so its click falls through to the
            // map's default handling.
            mMap.setOnMarkerClickListener { marker ->
                var handled = false
                when (val tag = marker.tag) {
                    is StoreData -> {
                        showStoreDetailForMarker(tag)
                        handled = true
                    }
                }
                return@setOnMarkerClickListener handled
            }

            // currentLocation is assigned before setUpMap is first called, unless the client
            // reported onFail.
            currentLocation?.run {
                zoomToCurrentLocation(this)
            }
            setShops()
        }
    }

    /**
     * Store names are chosen by language: "en" uses STORE_US_NAME and every other code uses
     * STORE_AR_NAME. Address, options and working hours are filled in the same way, and then the
     * panel is shown.
     */
    private fun showStoreDetailForMarker(shop: StoreData) {
        requireView().findViewById<FloatingActionButton>(R.id.currentLocationIcon).gone()
        val language = ASQPreference.getLanguageCode(requireView().findViewById<View>(R.id.storeListDetails).context)
        if (language == "en") {
            ASQUtils.setValueToView(requireView().findViewById<View>(R.id.storeListDetails).findViewById<ASQRalewayBoldCheckBox>(R.id.itemName),shop.STORE_US_NAME)
            ASQUtils.setValueToView(requireView().findViewById<View>(R.id.storeListDetails).findViewById<ASQRalewayBoldTextView>(R.id.tvName),shop.STORE_US_NAME)
        }else{
            ASQUtils.setValueToView(requireView().findViewById<View>(R.id.storeListDetails).findViewById<ASQRalewayBoldCheckBox>(R.id.itemName),shop.STORE_AR_NAME)
            ASQUtils.setValueToView(requireView().findViewById<View>(R.id.storeListDetails).findViewById<ASQRalewayBoldTextView>(R.id.tvName),shop.STORE_AR_NAME)
        }
        ASQUtils.setValueToView(requireView().findViewById<View>(R.id.storeListDetails).findViewById<ASQRalewayMediumTextView>(R.id.addressItem),shop.STORE_ADDRESS)
        ASQUtils.setValueToView(requireView().findViewById<View>(R.id.storeListDetails).findViewById<ASQRalewayMediumTextView>(R.id.contact),shop.STORE_OPTIONS)
        ASQUtils.setValueToView(requireView().findViewById<View>(R.id.storeListDetails).findViewById<ASQRalewayMediumTextView>(R.id.workingHour),shop.STORE_WORK_HOURS)
        requireView().findViewById<ConstraintLayout>(R.id.storeDetailsContainer).visible()
    }

    /**
     * Does nothing until both a location and the map exist. For example, calling this from
     * setUpMap before any fix is a no-op.
     */
    private fun zoomToCurrentLocation(location: Location?, needToUpdateCamera: Boolean = false) {
        if (location == null || !this::mMap.isInitialized) return
        // The receiver of this block is the LatLng of the location.
        LatLng(location.latitude, location.longitude).run position@{
            if (mCurrentLocationMarker != null) {
                mCurrentLocationMarker?.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.current_location_marker))
                mCurrentLocationMarker?.setPosition(this)
                // An existing marker is only moved, and the camera follows only when asked. In
                // practice that means the button tap, with an animation.
                if (needToUpdateCamera) {
                    updateCamera(this,true)
                }
            } else {
                // The first call creates the marker and jumps the camera to it without animation.
                mCurrentLocationMarker = mMap.addMarker(MarkerOptions()
                    .position(this)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.current_location_marker)))
                updateCamera(this)
            }
        }

        // On the first zoom, if selectedStore is set, the store markers are redrawn once.
        if(isInitialLoading && selectedStore != null){
            setShops()
            isInitialLoading = false
        }
    }

    /**
     * Both paths use zoom level 13. Only the animation differs.
     */
    private fun updateCamera(latLng: LatLng, needAnimation: Boolean = false) {
        if (needAnimation) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13f))
        } else {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13f))
        }
    }

    /**
     * Forwards the stock response, together with the current stores and the same two item codes,
     * so the controller can produce a ProcessesStoreItem state.
     */
    private fun setStoreList(storeResponse: CheckItemStock) {
        // Ends the progress indicator before the second intent is sent.
        requestDidFinish()
        invokeIntent(
            ASQViewStoresIntent.ProcessCheckItem(
                itemStock = storeResponse,
                stores = stores,
                itemIds = listOf<String>("71117","71110")
            )
        )
    }

    /**
     * Redraws the whole map from the stores field. Store markers are green or red according to
     * isAvailable, and each marker is tagged with its StoreData so that clicks can open the
     * details.
     */
    private fun setShops() {
        if (!this::mMap.isInitialized) {
            return
        }
        val bounds = LatLngBounds.builder()
        // Without a fix, the current-location marker is placed at 0.0, 0.0.
        val currentLatLng = LatLng(currentLocation?.latitude ?: 0.0, currentLocation?.longitude ?: 0.0)
        // clear() removes every marker, including the one in mCurrentLocationMarker, so a fresh
        // current-location marker is added right after and kept in its place.
        mMap.clear()
        mCurrentLocationMarker = mMap.addMarker(MarkerOptions()
                .position(currentLatLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.current_location_marker)))
        // Counts the stores so the camera fits the bounds only when there are two or more. With
        // zero stores, building the bounds would throw. With one store, the camera is left where
        // it is.
        var shopRanges = 0
        stores.forEach { shop ->
            shopRanges++
            val position = LatLng(shop.STORE_LATITUDE?.toDoubleOrNull() ?: 0.0, shop.STORE_LONGITUDE?.toDoubleOrNull() ?: 0.0)
            bounds.include(position)
            // A null isAvailable gets the not-available marker.
            val marker = if (shop.isAvailable == true){
                R.drawable.available_marker
            }else{
                R.drawable.not_available_marker
            }
            // A latitude or longitude that is missing or cannot be parsed becomes 0.0. That marker
            // still goes into the bounds, which can stretch the fitted area.
            mMap.addMarker(MarkerOptions().position(position)
                    .icon(BitmapDescriptorFactory.fromResource(marker))
                    .title(shop.STORE_ADDRESS)
            ).tag = shop
        }

        // For example, with two stores the camera animates to fit both, with 150 px of padding.
        if (shopRanges > 1) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 150))
        }
        // Runs even when this is called from a map-ready or zoom path, where no request is
        // pending.
        requestDidFinish()
    }

    /**
     * The host activity must forward permission results here so the location client can continue.
     * Before initViews has run, locationManagerClient is null and the call does nothing.
     */
    fun setOnRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        locationManagerClient?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Activity results are forwarded in the same way. Like the permission results, they are
     * ignored while locationManagerClient is null.
     */
    fun setOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        locationManagerClient?.onActivityResult(requestCode, resultCode, data)
    }
}
