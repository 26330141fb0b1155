/*
 * Shows and edits the User held in the activity's userSystem. onCreateView builds spinners from
 * lookup lists kept on the activity, and chargueData copies the stored User into the fields. The
 * save button copies the fields back into the same User object and sends it with
 * RestUser.completeProfile. Choosing a country requests its cities, and the reply arrives in
 * onProxyArray, which rebuilds the city spinner. A gallery or camera photo is shrunk, compressed
 * to JPEG and kept in base64String until the next save. If the arguments carry a Credit, a
 * successful save is followed by a credit request, and either success dialog ends by going back.
 */
package com.ralsanex.pvf.Presentation.Profile

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.support.design.widget.TextInputEditText
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Spinner
import android.widget.Toast

import com.ralsanex.evapartner.Presentation.Drawer.DrawerMenu
import com.ralsanex.pvf.Models.BaseModel
import com.ralsanex.pvf.Models.City
import com.ralsanex.pvf.Models.Country
import com.ralsanex.pvf.Models.Credit
import com.ralsanex.pvf.Models.Get
import com.ralsanex.pvf.Models.KindDocument
import com.ralsanex.pvf.Models.User
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseActivity
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseFragment
import com.ralsanex.pvf.Presentation.Home.Implementations.HomeFragment
import com.ralsanex.pvf.Presentation.Support.Interfaces.TicketDelegate
import com.ralsanex.pvf.R
import com.ralsanex.pvf.Repositories.Connection.IProxyListener
import com.ralsanex.pvf.Repositories.Production.RestCredit
import com.ralsanex.pvf.Repositories.Production.RestUser
import com.ralsanex.pvf.UI.AlertCam.Implementations.DefaultAlertDialogCamera
import com.ralsanex.pvf.UI.AlertCam.Interface.IOnAlertDialogCamListener
import com.ralsanex.pvf.Utils.Constants
import com.ralsanex.pvf.Utils.*
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Date
import com.ralsanex.pvf.Utils.userSystem
import com.ralsanex.pvf.Utils.countries
import com.ralsanex.pvf.Utils.listEducationalLevel
import com.ralsanex.pvf.Utils.decodeSampledBitmapFromFile
import com.ralsanex.pvf.Utils.setCallBack
import com.ralsanex.pvf.Utils.getUrl
import com.ralsanex.pvf.Utils.listTypeContract
import com.ralsanex.pvf.Utils.documentsType
import com.ralsanex.pvf.Utils.dateSetYear
import com.ralsanex.pvf.Utils.setWarningsRequest
import com.ralsanex.pvf.Utils.listTypeClient
import com.ralsanex.pvf.Utils.getCoinValue

@Suppress("DEPRECATION")
class ProfileFragment : BaseFragment(), View.OnClickListener, IOnAlertDialogCamListener, IProxyListener{
    /** ATRIBUTOS DE LA CLASE **/
    private val RESULT_LOAD_IMAGE = 1
    /**
     * Request codes tell onActivityResult which picker returned, and onRequestPermissionsResult
     * which permission request answered; the three values must stay distinct.
     */
    private val CAMERA_REQUEST = 2
    private val REQUEST_EXTERNAL_STORAGE_RESULT = 3

    /**
     * Taken from the activity's userSystem in onCreateView. The spinner callbacks and the save
     * handler change this same object in place, so selections are kept on it before the save
     * button is pressed.
     */
    private var user: User? = null
    private var fActivity: BaseActivity? = null
    /**
     * Null until a photo is picked or taken. Holds a full "data:image/jpeg;base64,..." string.
     * When it is non-null on save, an extra UPDATE_IMAGE request is sent.
     */
    private var base64String: String? = null
    /**
     * File name given to the camera in onCameraClick. onActivityResult uses it to find the
     * captured file again.
     */
    private var nameImage: String? = null
    /**
     * Filled only by the LIST_CITIES reply. Positions match the city spinner, because
     * setCitiesAdapter builds that spinner from this list.
     */
    var listCities:ArrayList<City>? =null
    private var documentsType: ArrayList<KindDocument>? =null
    private var countries: ArrayList<Country>? =null
    private var lvlStudies: ArrayList<Get>? =null
    /**
     * Display strings for the work-time spinners. Saved values are compared against these strings
     * text for text, so changing their format breaks the restore in chargueData.
     */
    private var listYear: ArrayList<String>? =null
    private var listMonth: ArrayList<String>? =null
    /**
     * The chosen string itself is stored in user.civilstatus. chargueData restores the selection
     * with indexOf on this list, so a stored value that is not in the list gives -1.
     */
    private var listMaritalStatus: List<String> = listOf("Soltero/a", "Unión libre", "Casado/a", "Divorciado/a", "Viudo/a")
    private var listContractType: ArrayList<Get>? = null
    private var listWorkActivity: List<String> = listOf("Empleado/a", "Independiente","Jubilado/a")
    private var typesClient: ArrayList<Get>? =null
    /**
     * Set in onResume from the CREDIT argument. When non-null, a successful profile save goes on
     * to generate this credit instead of showing the update dialog.
     */
    private var credit: Credit? = null

    private var isBorn = true


    /**
     * Each call checks that the hosting activity implements OnProfileListener and stores it in
     * mListener. Otherwise it throws RuntimeException. It returns the activity, so every
     * getContext() in this class is the activity.
     */
    override fun getContext(): Context {
        val context = activity
        if (context is OnProfileListener)
            mListener = context
        else
            throw RuntimeException(context.toString() + " must implement OnProfileListener")
        return context
    }

    /**
     * Every step runs inside one try. An exception stops the remaining setup but the inflated view
     * is still returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_profile, container, false)

        try{
            // Called first so that an activity without OnProfileListener throws before any view is
            // wired.
            getContext()
            this.fActivity = activity as BaseActivity
            this.user = getContext().userSystem
            view!!.findViewById<Button>(R.id.btUploadPhoto).setOnClickListener(this)
            this.documentsType = activity!!.documentsType
            if (this.documentsType != null){
                // Spinner positions match documentsType indices because the labels are mapped from
                // the same list in order. The callback relies on this when it indexes by position.
                val list = documentsType!!.map { it.initialdoctype }
                view.findViewById<Spinner>(R.id.spTypeDocument).setAdapter(list, object :TicketDelegate{
                    override fun clickItem(position: Int) {
                        user!!.iddoctype = documentsType!![position].iddoctype
                    }
                })
            }

            // A civil status choice is read back from the spinner's selected item rather than by
            // position, so the stored value is the label text.
            view.findViewById<Spinner>(R.id.spCivilStatus).setAdapter(listMaritalStatus, object :TicketDelegate{
                override fun clickItem(position: Int) {
                    user!!.civilstatus = view.findViewById<Spinner>(R.id.spCivilStatus).selectedItem.toString()
                }
            })
            view.findViewById<Spinner>(R.id.spLaboralActivity).setAdapter(listWorkActivity, object :TicketDelegate{
                override fun clickItem(position: Int) {
                    user!!.act_lab = view.findViewById<Spinner>(R.id.spLaboralActivity).selectedItem.toString()
                    // The work activity is written both to the top-level field and to
                    // other_information, since chargueData restores from act_lab.
                    user!!.other_information.act_lab = view.findViewById<Spinner>(R.id.spLaboralActivity).selectedItem.toString()
                }
            })

            this.typesClient = activity!!.listTypeClient
            if (this.typesClient != null){
                val list = typesClient!!.map { it.name_client }
                view.findViewById<Spinner>(R.id.spTypeClient).setAdapter(list, object :TicketDelegate{
                    override fun clickItem(position: Int) {
                        user!!.id_clients = typesClient!![position].id_clients
                    }
                })
            }

            this.countries = activity!!.countries
            if (this.countries != null){
                val list = countries!!.map { it.name_country }
                // Each country selection updates both country id fields and starts a city request.
                // The reply is handled by the LIST_CITIES branch of onProxyArray. When chargueData
                // sets the country selection, the callback may run for that selection too.
                view.findViewById<Spinner>(R.id.spCountry).setAdapter(list, object :TicketDelegate{
                    override fun clickItem(position: Int) {
                            user!!.idcountry = countries!![position].id_country
                            user!!.id_country = user!!.idcountry
                            val city = City()
                                city.id_country = countries!![position].id_country
                            // The City sent here only carries id_country, which filters the
                            // request.
                            RestUser().city(activity!!, this@ProfileFragment, city, Constants.RepositoriesTags.LIST_CITIES)
                    }
                })
            }

            this.lvlStudies = activity!!.listEducationalLevel
            if (this.lvlStudies != null){
                val list = lvlStudies!!.map { it.name_level }
                view.findViewById<Spinner>(R.id.spLvlStudy).setAdapter(list, object :TicketDelegate{
                    override fun clickItem(position: Int) {
                        user!!.leveleducation = lvlStudies!![position].id_level
                    }
                })
            }

            this.listYear = ArrayList()
            // Builds 40 entries, for example "1 " followed by the year string up to "40 " followed
            // by it. The save handler stores the chosen text, not the number.
            for (item in 1..40){
                this.listYear!!.add(item.toString()+" "+getString(R.string.year))
            }

            // The click callbacks are empty. The year and month choices are only read from
            // selectedItem when saving.
            view.findViewById<Spinner>(R.id.spOldLaboralYear).setAdapter(this.listYear!!, object : TicketDelegate{
                override fun clickItem(position: Int) {

                }
            })

            this.listMonth = ArrayList()
            // Builds 11 entries, from 1 to 11 months.
            for (item in 1..11){
                this.listMonth!!.add(item.toString()+" "+getString(R.string.month))
            }

            view.findViewById<Spinner>(R.id.spOldLaboralMonth).setAdapter(this.listMonth!!, object : TicketDelegate{
                override fun clickItem(position: Int) {

                }
            })

            this.listContractType = activity!!.listTypeContract
            if (this.listContractType != null){
                val list = this.listContractType!!.map { it.name_contract }
                view.findViewById<Spinner>(R.id.spContratType).setAdapter(list, object : TicketDelegate{
                    override fun clickItem(position: Int) {
                        // type_cont receives the id of the contract at the clicked position.
                        user!!.type_cont = this@ProfileFragment.listContractType!![position].id_type_cont
                    }
                })
            }

            // Attaches the date picker helper to the birth date field. The second argument is the
            // date that helper is given.
            view.findViewById<TextInputEditText>(R.id.etBornDate).setShowPicker(activity!!, Date().dateSetYear(-18))
            view.findViewById<TextInputEditText>(R.id.etDocumentExpedition).setShowPicker(activity!!, Date())

            view.findViewById<Button>(R.id.btSaveData).setOnClickListener(this)

            // Runs after every adapter is set, so the setSelection calls inside it have items to
            // select.
            chargueData(view)

            // Runs after chargueData has put the formatted income text into the field.
            view.findViewById<TextInputEditText>(R.id.etMoney).setFormat()

        }catch(e: Exception){

        }
        return view
    }

    /**
     * Copies the User into the views. For each lookup spinner it finds the entry whose id equals
     * the user's id and selects that entry's label index. Any exception, such as a null user,
     * skips the rest, because one try covers the whole body.
     */
    private fun chargueData(view: View){
        try {

            view.findViewById<TextInputEditText>(R.id.etEmail).setText(user!!.email)
            view.findViewById<TextInputEditText>(R.id.etCellphone).setText(user!!.phoneper)

            val listTypeDocument = arrayListOf<String>()
            if (!user!!.image.isNullOrEmpty()) {
                // The photo is loaded only when the user has a non-empty image value. The value is
                // passed through getUrl() before loading.
                Picasso.with(activity!!).load(user!!.image.getUrl())
                        .into(view.findViewById<CircleImageView>(R.id.ivUser),
                                activity!!.setCallBack(view.findViewById<CircleImageView>(R.id.ivUser)))
            }
            listTypeDocument.addAll(documentsType.orEmpty().map { it.initialdoctype })
            // Filtering by id and then using indexOf on the label picks the first spinner row with
            // that label. With duplicate labels the selection can land on another entry.
            documentsType.orEmpty().filter { it.iddoctype == user!!.iddoctype }
                    .forEach { view.findViewById<Spinner>(R.id.spTypeDocument)
                            .setSelection(listTypeDocument.indexOf(it.initialdoctype)) }

            view.findViewById<TextInputEditText>(R.id.etDocument).setText(user!!.numberidenf.toString())

            val listCountries = arrayListOf<String>()
            listCountries.addAll(countries.orEmpty().map { it.name_country })
            // Selecting the country here can fire the country callback, which loads the cities for
            // the stored country.
            countries.orEmpty().filter { it.id_country == user!!.id_country }
                    .forEach {view.findViewById<Spinner>(R.id.spCountry)
                            .setSelection(listCountries.indexOf(it.name_country))}

            val listTypeClient = arrayListOf<String>()
            listTypeClient.addAll(typesClient.orEmpty().map { it.name_client })
            typesClient.orEmpty().filter { it.id_clients == user!!.id_clients }
                    .forEach {view.findViewById<Spinner>(R.id.spTypeClient)
                            .setSelection(listTypeClient.indexOf(it.name_client))}

            // Only the first 10 characters are shown. For example, "1990-05-12T00:00:00" becomes
            // "1990-05-12", and shorter values are shown unchanged.
            view.findViewById<TextInputEditText>(R.id.etBornDate)
                .setText(if (user!!.borndate.length >= 10) { user!!.borndate.substring(0, 10)} else user!!.borndate)
            view.findViewById<TextInputEditText>(R.id.etDocumentExpedition)
                .setText( if (user!!.dateexped.length >= 10) { user!!.dateexped.substring(0, 10)} else user!!.dateexped)

            val listLvlStudies = arrayListOf<String>()
            listLvlStudies.addAll(lvlStudies.orEmpty().map { it.name_level })
            lvlStudies.orEmpty().filter { it.id_level == user!!.leveleducation }
                    .forEach {view.findViewById<Spinner>(R.id.spLvlStudy)
                            .setSelection(listLvlStudies.indexOf(it.name_level))}

            // indexOf returns -1 when civilstatus is not one of the five labels.
            view.findViewById<Spinner>(R.id.spCivilStatus).setSelection(listMaritalStatus.indexOf(user!!.civilstatus))
            view.findViewById<Spinner>(R.id.spLaboralActivity).setSelection(listWorkActivity.indexOf(user!!.act_lab))


            val listContractType = arrayListOf<String>()
            listContractType.addAll(this.listContractType.orEmpty().map { it.name_contract })
            this.listContractType.orEmpty().filter { it.id_type_cont == user!!.type_cont }
                    .forEach {view.findViewById<Spinner>(R.id.spContratType)
                            .setSelection(listContractType.indexOf(it.name_contract))}

            view.findViewById<TextInputEditText>(R.id.etMoney).setText(user!!.other_information.income.getCoinValue())

            // old_lab is expected as "<year item>,<month item>", as written on save. For example,
            // "3 " plus the year text, a comma, then "5 " plus the month text gives two parts. If
            // the value has no comma, for instance an empty string, reading index 1 below throws
            // and is swallowed by the catch.
            val oldTimesJob = user!!.other_information.old_lab.split(",")

            // Selects the year row whose text equals the first part exactly.
            this.listYear!!.filter {oldTimesJob[0] == it }
                    .forEach {view.findViewById<Spinner>(R.id.spOldLaboralYear)
                            .setSelection(this.listYear!!.indexOf(it))}

            // Same for the month row with the second part.
            this.listMonth!!.filter {oldTimesJob[1] == it }
                    .forEach {view.findViewById<Spinner>(R.id.spOldLaboralMonth)
                            .setSelection(this.listMonth!!.indexOf(it))}

        }catch(e: Exception){

        }
    }

    override fun onClick(v: View?) {

        // The clicked view is matched by comparing it to the views found in the fragment's current
        // view.
        when(v){
            this.view!!.findViewById<Button>(R.id.btUploadPhoto) -> {
                // Runtime permissions exist from API 23 on. Below that, the picker opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Both storage and camera must already be granted to skip the permission
                    // request.
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        clickImage()
                    } else {
                        permissionCamera()
                    }
                }else{
                    clickImage()
                }
            }

            this.view!!.findViewById<Button>(R.id.btSaveData) -> {
                // The fields are copied and requests sent only when setWarningsRequest() returns
                // false.
                if (!view!!.setWarningsRequest()){
                        user!!.email = view!!.findViewById<TextInputEditText>(R.id.etEmail).text.toString()
                        user!!.phoneper = view!!.findViewById<TextInputEditText>(R.id.etCellphone).text.toString()
                        // The document field text must parse as an Int here.
                        user!!.numberidenf = view!!.findViewById<TextInputEditText>(R.id.etDocument).text.toString().toInt()
                        user!!.borndate = view!!.findViewById<TextInputEditText>(R.id.etBornDate).text.toString()
                        user!!.dateexped = view!!.findViewById<TextInputEditText>(R.id.etDocumentExpedition).text.toString()
                        user!!.other_information.income = view!!.findViewById<TextInputEditText>(R.id.etMoney).getIntValue()
                        user!!.income = user!!.other_information.income
                        // Stores year and month as one comma-joined string, which chargueData
                        // splits back apart.
                        user!!.old_lab = view!!.findViewById<Spinner>(R.id.spOldLaboralYear).selectedItem.toString()+","+
                                view!!.findViewById<Spinner>(R.id.spOldLaboralMonth).selectedItem.toString()
                        user!!.other_information.old_lab = user!!.old_lab
                        (activity!! as DrawerMenu).showProgress(null)

                    // The image goes in its own request, with a fresh User that holds only iduser
                    // and the data URI. The profile request below is sent right after it without
                    // waiting for it.
                    if (base64String != null){
                        RestUser().updateImage(activity!!, this, User().also {
                            it.iduser = user!!.iduser
                            it.image = base64String!!
                        }, Constants.RepositoriesTags.UPDATE_IMAGE)
                    }

                    // Its reply goes to the COMPLETE_PROFILE branch of onProxyArray, which closes
                    // the progress shown above or goes on to the credit request.
                    RestUser().completeProfile(activity!!, this, user!!, Constants.RepositoriesTags.COMPLETE_PROFILE)

                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun permissionCamera() {
        // The toast is shown only when the system says a rationale is needed for storage. The
        // request below then asks for both permissions together.
        if (activity!!.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(getContext(), getString(R.string.permision_camera), Toast.LENGTH_SHORT).show()
        }
        requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), REQUEST_EXTERNAL_STORAGE_RESULT)
    }

    /**
     * Este metodo despliega un AlertDialogFragment que Sirve para que el usuario pueda seleccionar
     * una imagen desde la camara o desde la galeria
     */
    @SuppressLint("CommitTransaction")
    private fun clickImage() {
        // The dialog calls back onGalleryClick or onCameraClick on this fragment through the
        // listener set here.
        val alertCam = DefaultAlertDialogCamera()
        alertCam.setListener(this@ProfileFragment)
        // Uses the activity's framework fragmentManager. The transaction is placed on the back
        // stack, so Back closes the dialog.
        val ft = activity!!.fragmentManager.beginTransaction()
        ft.addToBackStack(null)
        // DialogFragment.show with a transaction commits that transaction itself, which is why the
        // lint check is suppressed.
        alertCam.show(ft, "alertCam")
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {


        // Only the permission request sent by permissionCamera is handled here.
        if (REQUEST_EXTERNAL_STORAGE_RESULT == requestCode) {
            // Only grantResults[0] is checked. In the request order, that entry is
            // WRITE_EXTERNAL_STORAGE.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                clickImage()
            }
        }


    }

    /**
     * Este metodo es Llamado del AlertDialogFragment(DefaultAlertDialogCamera.class) que llamamos en clickImage()
     */
    override fun onGalleryClick() {
        val gallery = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // The picked image returns to onActivityResult under RESULT_LOAD_IMAGE.
        startActivityForResult(gallery, RESULT_LOAD_IMAGE)

    }

    /**
     * Este metodo es Llamado del AlertDialogFragment(DefaultAlertDialogCamera.class) que llamamos en clickImage()
     */
    override fun onCameraClick() {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The name comes from the current time in milliseconds, so each capture gets a new file in
        // the external storage root.
        nameImage = System.currentTimeMillis().toString() + ".jpg"
        val f = File(android.os.Environment.getExternalStorageDirectory(), nameImage)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(), getContext().applicationContext.packageName + ".provider", f))
        } else
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f))
        startActivityForResult(cameraIntent, CAMERA_REQUEST)
    }

    /**
     * Este metodo es llamado cuando el usuario selecciono una imagen desde la galeria de imagenes
     * o desde la camara
     */

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The gallery branch runs only for a successful pick that returned an Intent.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == FragmentActivity.RESULT_OK && null != data) {
            val selectedImage = data.data
            // Resolves the content Uri to a file path through the MediaStore DATA column, because
            // the decoder below takes a path.
            val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
            val cursor = activity!!.contentResolver.query(selectedImage!!, filePathColumn, null, null, null)
            cursor!!.moveToFirst()

            val columnIndex = cursor.getColumnIndex(filePathColumn[0])
            val picturePath = cursor.getString(columnIndex)
            cursor.close()

            val bitmapOrg = picturePath.decodeSampledBitmapFromFile(1000, 1000)
            val bao = ByteArrayOutputStream()
            // The preview is set 100 ms later through a Handler on the current thread. The closure
            // reads this.view when it runs.
            Handler().postDelayed({this.view!!.findViewById<CircleImageView>(R.id.ivUser).setImageBitmap(bitmapOrg)}, 100)
            // Gallery images are compressed at JPEG quality 40, camera images at 20.
            bitmapOrg.compress(Bitmap.CompressFormat.JPEG, 40, bao)
            val ba = bao.toByteArray()
            // Base64.DEFAULT inserts line breaks into the encoded text. The data URI prefix is
            // added in front of it.
            base64String = "data:image/jpeg;base64," + Base64.encodeToString(ba, Base64.DEFAULT)

        }

        if (requestCode == CAMERA_REQUEST && resultCode == FragmentActivity.RESULT_OK) {

            // Scans the external storage root for the file named in onCameraClick. If no file
            // matches, f stays the directory itself.
            var f = File(Environment.getExternalStorageDirectory().toString())
            for (temp in f.listFiles()) {
                if (temp.name == nameImage) {
                    f = temp
                    break
                }
            }
            try {

                val path = f.absolutePath
                val bitmap = path.decodeSampledBitmapFromFile(1000, 1000)

                val matrix = Matrix()

                // Reads the EXIF orientation from the saved file, because the decoded bitmap is
                // not rotated to match it.
                val exif = ExifInterface(f.absolutePath)
                val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)

                val rotationAmount: Int
                rotationAmount = when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180
                    // A 270-degree orientation is undone with -90, which is the same turn as 270
                    // degrees.
                    ExifInterface.ORIENTATION_ROTATE_270 -> -90
                    else -> 0
                }
                matrix.postRotate(rotationAmount.toFloat())
                // createBitmap with the matrix returns an upright copy. With 0 degrees, the matrix
                // is identity.
                val rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)

                val bao = ByteArrayOutputStream()
                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 20, bao)

                Handler().postDelayed({this.view!!.findViewById<CircleImageView>(R.id.ivUser).setImageBitmap(rotatedBitmap)}, 100)
                // The temporary capture is deleted once it is decoded and compressed. Only
                // base64String and the preview keep the image.
                f.delete()

                val ba = bao.toByteArray()
                base64String = "data:image/jpeg;base64," + Base64.encodeToString(ba, Base64.DEFAULT)

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Only GENERATE_CREDIT is handled; replies with other tags are ignored here.
     */
    override fun onProxyResponse(objectResponse: BaseModel, tag: Constants.RepositoriesTags) {

        when(tag){
            Constants.RepositoriesTags.GENERATE_CREDIT ->
                activity!!.runOnUiThread {
                    // Closes the progress shown on save. The OK dialog's tag leads onDialogOkClick
                    // to go back.
                    drawerMenu.closeProgress()
                    drawerMenu.showDialog(Constants.DialogType.OK, getString(R.string.succes_send_credit), Constants.DialogTags.SUCESS_GENERATE_CREDIT)
                }
        }
    }

    override fun onProxyArray(objectResponse: ArrayList<BaseModel>, tag: Constants.RepositoriesTags) {
        when(tag){
            // The reply to completeProfile. The work inside is posted to the UI thread, because it
            // shows dialogs and changes the activity's user.
            Constants.RepositoriesTags.COMPLETE_PROFILE -> {
                try {
                    activity?.runOnUiThread {
                        // The returned User is only type-checked. The edited local user is what
                        // gets stored.
                        if (objectResponse[0] is User){
                            // The image kept is the one already on the activity's user, which the
                            // UPDATE_IMAGE reply may have set. This stops the profile write from
                            // overwriting it with the local user's older image.
                            user!!.image = activity!!.userSystem!!.image
                            activity!!.userSystem = user!!
                        }
                        // Without a credit, the flow ends with the update dialog. With one, the
                        // credit request is sent and its reply closes the progress in
                        // onProxyResponse.
                        if (credit == null) {
                            (activity!! as DrawerMenu).closeProgress()
                            (activity!! as DrawerMenu).showDialog(Constants.DialogType.OK, getString(R.string.succes_update_user), Constants.DialogTags.SUCESS_UPATE_USER)
                        }else{
                            RestCredit().generateCredit(activity!!, this, credit!!, Constants.RepositoriesTags.GENERATE_CREDIT)
                        }
                    }
                }catch (e: Exception){
                    // Only exceptions thrown while posting are caught here. Failures inside the
                    // posted block are not.
                    Log.e("Error ","Kill Fragment")
                }
            }

            Constants.RepositoriesTags.LIST_CITIES -> {
                try {
                    activity?.runOnUiThread {
                        // The local listCities declared below shadows this field. The
                        // this.listCities references read the field.
                        listCities = objectResponse as ArrayList<City>
                        // Rebuilds the city spinner for the newly chosen country before selecting
                        // the user's stored city.
                        setCitiesAdapter()
                        val listCities = arrayListOf<String>()
                        listCities.addAll(this.listCities!!.map { it.namecity })
                        // Selects the city whose idcity matches user.idcity. If the user's city is
                        // not in this country's list, the selection stays as the adapter left it.
                        this.listCities!!.filter { it.idcity == user!!.idcity }
                                .forEach {view!!.findViewById<Spinner>(R.id.spCity)
                                        .setSelection(listCities.indexOf(it.namecity))}
                    }
                }catch (e: Exception){
                    Log.e("Error ","Kill Fragment")
                }
            }

            Constants.RepositoriesTags.UPDATE_IMAGE ->{
                activity!!.runOnUiThread{
                    // Only the image is changed, on the activity's current user object, using the
                    // first element of the reply.
                    val user = activity!!.userSystem
                    objectResponse as ArrayList<User>
                    user!!.image = objectResponse[0].image
                    activity!!.userSystem = user
                }
            }
        }
    }

    /**
     * Both success tags lead back, so the fragment closes after the profile update, or after the
     * credit when one was given.
     */
    override fun onDialogOkClick(tag: String) {
        super.onDialogOkClick(tag)

        if (tag == Constants.DialogTags.SUCESS_UPATE_USER || tag==Constants.DialogTags.SUCESS_GENERATE_CREDIT)
            activity!!.onBackPressed()
    }

    /**
     * Called again on every LIST_CITIES reply. Positions in the callback index the same listCities
     * that built the labels.
     */
    private fun setCitiesAdapter() {
        try {
            val list = listCities!!.map { it.namecity }
            view!!.findViewById<Spinner>(R.id.spCity).setAdapter(list, object :TicketDelegate{
                override fun clickItem(position: Int) {
                    // Only the id of the city at the clicked position is stored.
                    user!!.idcity = listCities!![position].idcity
                }
            })
        }catch (e: Exception){

        }
    }

    override fun onResume() {
        super.onResume()
        (activity as DrawerMenu).changeColors((activity as DrawerMenu).findViewById(R.id.clProfile))

        if (arguments != null)
            // A Credit in the arguments puts the fragment in credit mode. The warning dialog is
            // shown on every resume while that argument is present.
            if (arguments!!.getSerializable(Constants.Keys.CREDIT) != null) {
                credit = arguments!!.getSerializable(Constants.Keys.CREDIT) as Credit
                drawerMenu.showDialog(Constants.DialogType.WARNING, getString(R.string.complete_profile), Constants.DialogTags.OK)
            }
    }

    /** INTERFACE TO CALL ACTIVITY  */
    interface OnProfileListener {

    }
    /**
     * Set on every getContext() call.
     */
    private var mListener: OnProfileListener? = null

    override fun clickBackPressed(){
        // Back from this screen replaces it with HomeFragment rather than popping the back stack.
        drawerMenu.inflateFragmentReverse(HomeFragment(), Constants.Tags.HOME, getString(R.string.category))
    }

}
