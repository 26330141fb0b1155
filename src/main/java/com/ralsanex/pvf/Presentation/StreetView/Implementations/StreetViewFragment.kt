/*
 * Shows the project at `position` in the argument list as a map marker, and a button swaps the map
 * for a Street View panorama of the same point and back again. If GPS is off, a dialog sends the
 * user to location settings, and fine location permission is asked for when it is missing. With
 * permission, the map shows the device's location and a GoogleApiClient connection starts fused
 * and GPS location updates, whose latest fix is stored. onCreateView must read listProjects and
 * position before onMapReady indexes them; onActivityCreated requests the map only after that. A
 * back press rebuilds the property details fragment with the same list and position.
 */
package com.ralsanex.pvf.Presentation.StreetView.Implementations

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.ralsanex.pvf.Broadcast.GpsReceiver
import com.ralsanex.pvf.Models.Project
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseActivity
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseFragment
import com.ralsanex.pvf.Presentation.PropertyDetails.Implementations.PropertyDetailsFragment
import com.ralsanex.pvf.Presentation.StreetView.Interfaces.IStreetViewPresenter
import com.ralsanex.pvf.Presentation.StreetView.Interfaces.IStreetViewView
import com.ralsanex.pvf.R
import com.ralsanex.pvf.Utils.Constants.DialogTags
import com.ralsanex.pvf.Utils.Constants.Keys
import com.ralsanex.pvf.Utils.getArrayList
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.StreetViewPanoramaOptions
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson


/**
 * Shows the selected project on a map, with a button to switch to Street View.
 * Activities that contain this fragment must implement the
 * [StreetViewFragment.OnStreetViewListener] interface.
 */
class StreetViewFragment : BaseFragment(), IStreetViewView, OnMapReadyCallback, ConnectionCallbacks,
    OnConnectionFailedListener, LocationListener, com.google.android.gms.location.LocationListener,
    SensorEventListener {
    /**
     * Set in onCreateView by casting the host activity to BaseActivity, which throws if the host
     * is of another type.
     */
    internal var fActivity: BaseActivity? = null
    /**
     * Top and bottom map padding applied in onMapReady; both start at 0.
     */
    private var padding_top_in_px: Int = 0
    private var padding_bottom_in_px: Int = 0
    /**
     * Request code 101 is used for the onMapReady request, and a denial of it triggers one more
     * request under code 99.
     */
    private val MY_PERMISSION_FINE_LOCATION = 101
    /**
     * A denial under this code is not asked again in onRequestPermissionsResult.
     */
    private val MY_PERMISSIONS_REQUEST_LOCATION = 99
    /**
     * Filled as a side effect of getContext, not in onAttach.
     */
    private var mListener: OnStreetViewListener? = null
    private var lat: String? = null
    private var log: String? = null
    private var latitudlongitud: String? = null
    private var mLastLocation: Location? = null
    private var mGoogleMap: GoogleMap? = null
    private var mLocationRequest: LocationRequest? = null
    private var mGoogleApiClient: GoogleApiClient? = null
    private var mLocationManager: LocationManager? = null
    /**
     * Index into listProjects for the project being shown, read from the "position" argument.
     */
    private var position = 0
    private var latLngOrigen: LatLng? = null
    /**
     * True while the panorama fragment replaces the map on the child back stack; the button's
     * click handler toggles it.
     */
    private var streetView: Boolean = false
    private var alertDialog: AlertDialog? = null
    private var alertDialogBuilder: AlertDialog.Builder? = null
    private var listProjects: ArrayList<Project> =ArrayList()


    /**
     * Valid only after onCreate has assigned presenter.
     */
    private val streetViewPresenter: IStreetViewPresenter
        get() = presenter as IStreetViewPresenter

    /**
     * Every read of `context` runs this: it caches the host as mListener or throws
     * RuntimeException if the host lacks OnStreetViewListener, then returns the activity, so a
     * detached fragment throws on the !!.
     */
    override fun getContext():Context {
        if (activity is OnStreetViewListener)
            mListener = activity as OnStreetViewListener
        else
            throw RuntimeException("$activity must implement OnStreetViewListener")
        return activity!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned before any view is built, so the presenter exists for every later lifecycle
        // call.
        presenter = StreetViewPresenter(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The map is a child fragment with id R.id.map in fragment_streetview. getMapAsync calls
        // onMapReady later, after onCreateView has loaded listProjects.
        val mapFragment =
            childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_streetview, container, false)
        // Evaluated only for getContext's side effects: the listener check and the mListener
        // assignment.
        context
        fActivity = activity as BaseActivity
        checkGps()

        // Both reads use !!, so the fragment must be created with arguments. A missing "position"
        // reads as 0 through Bundle.getInt.
        listProjects = arguments!!.getArrayList(Keys.LIST_PROJECTS, Project::class.java)
        position = arguments!!.getInt("position")

        view.findViewById<Button>(R.id.btStreetView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The button label names the mode the next tap switches to: "watch map" while the
                // panorama is showing.
                if (streetView) {
                    val btStreetView = view.findViewById<Button>(R.id.btStreetView)
                    btStreetView.text = getString(R.string.watchStreetView)
                    // Undoes the replace transaction below, putting the map fragment back into
                    // R.id.map.
                    childFragmentManager.popBackStack()
                    streetView = false
                } else if (!streetView) {
                    val btStreetView = view.findViewById<Button>(R.id.btStreetView)
                    btStreetView.text = getString(R.string.watchMap)
                    // The panorama opens at the same coordinates as the map marker in onMapReady.
                    val options = StreetViewPanoramaOptions().position(
                        LatLng(listProjects[position].lat_log.lat, listProjects[position].lat_log.lng)
                    )
                    val streetViewPanoramaFragment = SupportStreetViewPanoramaFragment.newInstance(options)
                    // addToBackStack lets popBackStack above reverse this replace without
                    // rebuilding the map.
                    childFragmentManager.beginTransaction()
                        .replace(R.id.map, streetViewPanoramaFragment)
                        .addToBackStack(DialogTags.STREET_VIEW).commit()
                    streetView = true
                }

            }
        })
        return view
    }

    /**
     * Uses GpsReceiver.gpsStatus. When it returns false, a dialog titled with error_gps offers a
     * button that opens the system location source settings.
     */
    private fun checkGps() {
        val gpsReceiver = GpsReceiver()
        val estado = gpsReceiver.gpsStatus(context)

        if (!estado) {
            alertDialogBuilder = AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
            alertDialogBuilder!!.setTitle(context.getString(R.string.error_gps))
            alertDialogBuilder!!.setMessage(context.getString(R.string.no_gps))
            // Back presses and outside taps do not close the dialog, so the user must use its
            // single button.
            alertDialogBuilder!!.setCancelable(false)

            alertDialogBuilder!!.setPositiveButton(context.getString(R.string.habilitar)
            ) { dialog, which ->
                val dialogIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivity(dialogIntent)
            }
            alertDialog = alertDialogBuilder!!.create()
            alertDialog!!.show()
        }
    }

    /**
     * Registers this fragment for both connection callbacks. connect() returns at once, and
     * onConnected or onConnectionFailed follows.
     */
    private fun buildGoogleApiClient() {
        mGoogleApiClient = GoogleApiClient.Builder(context)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API).build()
        mGoogleApiClient!!.connect()

    }

    /**
     * Returns true only when fine location is already granted. Otherwise it requests the
     * permission under code 99 in either rationale branch and returns false.
     */
    private fun checkLocationPermission(): Boolean {
        if (ContextCompat.checkSelfPermission(
                activity!!, android.Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    activity!!,
                    android.Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {

                requestPermissions(
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    MY_PERMISSIONS_REQUEST_LOCATION
                )

            } else {

                requestPermissions(
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    MY_PERMISSIONS_REQUEST_LOCATION
                )
            }
            return false
        } else {
            return true
        }
    }

    /**
     * The !! throws if the map arrives null. Location features start here only with permission;
     * otherwise on API 23+ the request goes out under code 101 and onRequestPermissionsResult
     * finishes the setup.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        mGoogleMap = googleMap
        mGoogleMap!!.setPadding(0, padding_top_in_px, 0, padding_bottom_in_px)

        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            mGoogleMap!!.isMyLocationEnabled = true
            buildGoogleApiClient()
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // A denial of this request is asked once more in checkLocationPermission.
                requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), MY_PERMISSION_FINE_LOCATION)
            }
        }

        // The marker and camera are placed whether or not permission was granted. Zoom 16 shows a
        // street-level view, and a larger zoom value moves closer.
        val latLng = LatLng(listProjects[position].lat_log.lat, listProjects[position].lat_log.lng)
        mGoogleMap!!.addMarker(MarkerOptions().position(latLng))
        mGoogleMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f))

    }

    /**
     * Runs after connect() succeeds. The request asks for fixes every 1000 ms, never faster than
     * 1000 ms, at balanced power accuracy.
     */
    override fun onConnected(p0: Bundle?) {
        mLocationRequest = LocationRequest()
        mLocationRequest!!.interval = 1000
        mLocationRequest!!.fastestInterval = 1000
        mLocationRequest!!.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY

        mLocationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        // Permission is checked again because the connection finishes asynchronously, and both
        // request calls require the grant.
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {

            // Fused updates arrive through the gms LocationListener interface and GPS updates
            // through the android.location one. Both interfaces declare
            // onLocationChanged(Location), so the single override below receives both.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this)

            // A minimum time of 0 ms and a minimum distance of 20 metres: a GPS fix is delivered
            // only after the device moves at least 20 m.
            mLocationManager!!.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                0,
                20f,
                this
            )

        }

    }

    /**
     * The view's map built the client and the GPS listener in onMapReady; both are let go with it,
     * and a new view builds them again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mLocationManager?.removeUpdates(this)
        mGoogleApiClient?.disconnect()
        mGoogleApiClient = null
    }

    override fun onConnectionSuspended(cause: Int) {
    }

    override fun onConnectionFailed(p0: ConnectionResult) {
    }

    /**
     * A null fix leaves the previously stored values unchanged.
     */
    override fun onLocationChanged(p0: Location?) {
        mLastLocation = p0
        if (mLastLocation != null) {

            lat = mLastLocation!!.latitude.toString()
            log = mLastLocation!!.longitude.toString()
            latLngOrigen = LatLng(mLastLocation!!.latitude, mLastLocation!!.longitude)
            // For example, latitude 4.6 and longitude -74.08 give "4.6,-74.08".
            latitudlongitud = mLastLocation!!.latitude.toString() + "," + mLastLocation!!.longitude

        }

        // Fused updates stop after the first callback. GPS updates registered on mLocationManager
        // are removed when the view is destroyed.
        if (mGoogleApiClient != null) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this)
        }
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }

    override fun onProviderEnabled(provider: String?) {}
    override fun onProviderDisabled(provider: String?) {}
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
    override fun onSensorChanged(event: SensorEvent?) {
    }

    /**
     * Handles both request codes. A grant builds the client only if none exists, so repeated
     * grants do not create a second connection, and the ?. on the map skips my-location when
     * onMapReady has not run yet.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        if (requestCode == MY_PERMISSION_FINE_LOCATION || requestCode == MY_PERMISSIONS_REQUEST_LOCATION) {

            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    // Also covers a grant that arrives after onMapReady skipped
                    // buildGoogleApiClient for lack of permission.
                    if (mGoogleApiClient == null) {
                        buildGoogleApiClient()
                    }
                    mGoogleMap?.isMyLocationEnabled = true
                }

            } else if (requestCode == MY_PERMISSION_FINE_LOCATION) {
                // On the first denial, this asks once more through checkLocationPermission.
                checkLocationPermission()
            }

        }
    }

    //[REGION] IStreetViewView
    override fun clickBackPressed() {
        // Returns to property details for the same project, carrying the list and position back.
        inflateFragment(PropertyDetailsFragment(), DialogTags.PROPERTY_DETAILS, position)
    }


    /**
     * Builds the arguments the target fragment reads: position, the project list, and any drafts.
     * The fragment is then handed to drawerMenu.inflateFragmentReverse with the detail_huouse
     * title.
     */
    private fun inflateFragment(f: Fragment, tag: String, position: Int) {
        val fragmentBundle = Bundle()
        fragmentBundle.putInt("position", position)
        // The list is stored as a Gson JSON String under LIST_PROJECTS, the same key onCreateView
        // reads this fragment's list from.
        fragmentBundle.putSerializable(Keys.LIST_PROJECTS, Gson().toJson(listProjects))

        // Drafts are forwarded only when this fragment received them. The !! still requires
        // arguments to be present.
        if(arguments!!.getSerializable(Keys.DRAFTS)!=null)
            fragmentBundle.putSerializable(Keys.DRAFTS, arguments!!.getSerializable(Keys.DRAFTS))

        f.arguments = fragmentBundle


        drawerMenu.inflateFragmentReverse(f, tag, getString(R.string.detail_huouse))
    }
    //[END REGION]
    interface OnStreetViewListener
}
