/*
 * Project holds one listing's builder, location, pricing, media and model data, and is rebuilt
 * from a Parcel through the CREATOR companion. The parcel constructor fills only part of the
 * fields, so lateinit lists such as kindproj must be set some other way before getFloors runs.
 * getFloors filters kindproj by model id, gathers the matching floors and buckets them by floor
 * number into num_floor lists.
 */
package com.ralsanex.pvf.Models

import android.os.Parcel
import android.os.Parcelable

class Project() : BaseModel() {
    var iduser:Int? = 0

    lateinit var namebuilder : String
    lateinit var logo_builder : String

    lateinit var namecity : String
    lateinit var name_country : String

    var idproj : Int? = 0

    var isCredit : Boolean = false

    var statuscredict : Int = 0
    var statusshop : Int = 0

    lateinit var creditos: ArrayList<MyProjects>
    lateinit var compras: ArrayList<MyProjects>

    var favorite : Int? = 0

    lateinit var logoproj: String
    lateinit var nameproj:String
    lateinit var desccriptionproj:String
    var basic_price:String = ""
    var num_floor:Int? = 0

    lateinit var lat_log : LatLng

    var direcction : String? = ""

    var builder_iduser : Int? = 0
    lateinit var builder_phone:String
    lateinit var videolink:String
    lateinit var enddate : String
    lateinit var kindproj : ArrayList<KindProject>

    /**
     * Reads values in the exact order they were written, so any mismatch shifts every later field;
     * boxed ints come back through readValue, and anything that is not an Int becomes null.
     */
    constructor(parcel: Parcel) : this() {
        iduser = parcel.readValue(Int::class.java.classLoader) as? Int
        namebuilder = parcel.readString()
        logo_builder = parcel.readString()
        namecity = parcel.readString()
        name_country = parcel.readString()
        idproj = parcel.readValue(Int::class.java.classLoader) as? Int
        favorite = parcel.readValue(Int::class.java.classLoader) as? Int
        logoproj = parcel.readString()
        nameproj = parcel.readString()
        desccriptionproj = parcel.readString()
        basic_price = parcel.readString()
        num_floor = parcel.readValue(Int::class.java.classLoader) as? Int
        videolink = parcel.readString()
        enddate = parcel.readString()
        direcction = parcel.readString()
    }

    // Groups the floors of the given model by floor number, keeping interior
    // ones when kindProperty is true and exterior ones otherwise.
    fun getFloors( kindProperty: Boolean , id:String ):ArrayList<ArrayList<Floor>>{

        var response = ArrayList<ArrayList<Floor>>()

        // Needs num_floor to be non-null; for num_floor 3 this makes three empty lists at indexes
        // 0 to 2.
        for (r in 0 until num_floor!!){
            response.add(ArrayList())
        }

        var kind_fil = ArrayList<KindProject>()

        // Keeps every kind whose id_model equals id, so two matching kinds both add their floors.
        for ( kind_temp in kindproj ){
            if ( kind_temp.id_model == id )
                kind_fil.add(kind_temp)
        }

        var filtered = ArrayList<Floor>()

        for (kind_temp_2 in  kind_fil){
            filtered.addAll(kind_temp_2.piso)
        }

        // Floor numbers are 1-based: piso 2 with lugar Interior and kindProperty true lands in
        // response[1]; a piso outside 1..num_floor throws, and any other lugar value is dropped.
        for ( f_temp in filtered ){
            if ( kindProperty && f_temp.lugar=="Interior" ){
                response[f_temp.piso!!-1].add(f_temp)
            }else if ((!kindProperty) && f_temp.lugar=="Exterior") {
                response[f_temp.piso!!-1].add(f_temp)
            }
        }

        return response
    }

    companion object CREATOR : Parcelable.Creator<Project> {
        override fun createFromParcel(parcel: Parcel): Project {
            return Project(parcel)
        }

        override fun newArray(size: Int): Array<Project?> {
            return arrayOfNulls(size)
        }
    }

}
