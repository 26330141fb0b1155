package com.ralsanex.pvf.Models

/**
 * A project's position as the server sends it: "lat_log":{"lat":4.6,"lng":-74.0}.
 */
class LatLng : BaseModel() {
    var lat: Double = 0.0
    var lng: Double = 0.0
}
