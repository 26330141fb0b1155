/*
 * Extension helpers shared across the app, mostly reached through Context, EditText and Date.
 * Typed properties on Context store models and model lists as JSON strings in one private
 * shared-preferences file. They read them back through getPreferences or getArrayPreferences,
 * which use getClass to pick the model class for each key. Other helpers format and parse amounts
 * with one NumberFormat, turn elapsed time into localized text, check required EditText fields
 * across a view tree, attach a date picker and amount formatting to fields, and downsample image
 * files. Every getter builds a new object, so a returned list must be assigned back for changes to
 * be stored.
 */
package com.ralsanex.pvf.Utils

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import com.ralsanex.pvf.Models.BanksList
import com.ralsanex.pvf.Models.BaseModel
import com.ralsanex.pvf.Models.Channel
import com.ralsanex.pvf.Models.ChatBuilder
import com.ralsanex.pvf.Models.City
import com.ralsanex.pvf.Models.Country
import com.ralsanex.pvf.Models.Draft
import com.ralsanex.pvf.Models.Get
import com.ralsanex.pvf.Models.KindDocument
import com.ralsanex.pvf.Models.Messages
import com.ralsanex.pvf.Models.News
import com.ralsanex.pvf.Models.Project
import com.ralsanex.pvf.Models.Settings
import com.ralsanex.pvf.Models.User
import com.ralsanex.pvf.Presentation.Support.Interfaces.ComunicationDelegate
import com.ralsanex.pvf.Presentation.Support.Interfaces.TicketDelegate
import com.ralsanex.pvf.R
import com.google.gson.Gson
import com.squareup.picasso.Callback

import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

var EMPTY = ""
var ERROR = "Error"

fun String.concat(value : String) : String {
    return this + value
}

/**
 * Returns false both when there is no active network and when the service lookup or cast throws;
 * only a connected active network gives true.
 */
fun Context.isNetworkAvailable(): Boolean {
    return try {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        activeNetworkInfo != null && activeNetworkInfo.isConnected
    } catch (e: Exception) {
        false
    }
}

/**
 * A null json removes the key instead of storing it; apply() queues the write without blocking the
 * caller.
 */
fun Context.setPreferences(json: String?, key: String) {
    val editor = getSharedPreferences(Constants.Persistence.USER_PREFERENCES, Context.MODE_PRIVATE).edit()
    if (json == null) {
        editor.remove(key)
        editor.apply()
    } else {
        editor.putString(key, json)
        editor.apply()
    }

}

fun Context.getPreferences(key: String): BaseModel? {
    val settings = getSharedPreferences(Constants.Persistence.USER_PREFERENCES, Context.MODE_PRIVATE)
    // The current time in milliseconds serves as the default, so a missing key returns exactly
    // this string and is reported as null.
    val notFound = Date().time.toString()
    val jsonString = settings.getString(key, notFound)
    // The class to build comes from getClass, so a new key must also be mapped there or it is
    // parsed as plain BaseModel.
    return if (jsonString == notFound) null else BaseModel().objectFromJson(jsonString, getClass(key)) as BaseModel
}

fun Context.getArrayPreferences(key: String): ArrayList<BaseModel>? {
    val settings = getSharedPreferences(Constants.Persistence.USER_PREFERENCES, Context.MODE_PRIVATE)
    val notFound = Date().time.toString()
    val jsonString = settings.getString(key, notFound)
    var arrayModels: ArrayList<BaseModel>? = null
    if (jsonString != notFound) {
        try {
            // A parse failure leaves arrayModels null, so callers see corrupt data the same as a
            // missing key.
            arrayModels = BaseModel().arrayFromJson(jsonString, getClass(key)) as ArrayList<BaseModel>
        } catch (ex: JSONException) {
            // unparsable data is treated as missing
        }
    }
    return arrayModels
}

/**
 * Only these five entries are touched. Gson turns a null list into the text null, which is stored
 * rather than removed, while userSystem passes a real null through toJsonString's safe call and so
 * removes its key.
 */
fun Context.clearPreferencesUser() {
    channels = null
    channelsClose = null
    news = null
    drafts = null
    userSystem = null
}

/**
 * Converts dp to pixels and truncates the result: at density 1.5, getDp(5) is 7.5 and becomes 7.
 */
fun Context.getDp(value: Int) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()

fun ContextWrapper.refreshData() {
    // Broadcasts the refresh action with no extras; only receivers registered for that action
    // react.
    val intent = Intent(Constants.Actions.REFRESH_DATA_INTENT)
    sendBroadcast(intent)
}

/**
 * Puts a small spinner into the image's parent and returns a Picasso callback that hides it when
 * loading ends, whether it succeeds or fails. The spinner is added only when the parent is one of
 * the three layouts handled by ViewParent.addView.
 */
fun Context.setCallBack(imageView: ImageView): com.squareup.picasso.Callback {
    val progress = ProgressBar(this, null, android.R.attr.progressBarStyleSmall)
    // This copy is kept only for a LinearLayout parent; the next call replaces it for the other
    // two layout types.
    progress.layoutParams = imageView.layoutParams
    imageView.parent.addView(progress)
    // The size is 100 by 100 raw pixels, not dp. The image needs an id, because the new params
    // point at view.id.
    progress.setLayoutParams(imageView, 100, 100)
    return object : Callback {
        override fun onSuccess() {
            // The spinner is hidden, not removed, so each call leaves one more GONE child in the
            // parent.
            progress.visibility = View.GONE
        }

        override fun onError() {
            progress.visibility = View.GONE
        }
    }
}

fun Context.getDrawableCompat(resourceId: Int): Drawable {
    // The !! turns a null drawable into a NullPointerException at this point.
    return ResourcesCompat.getDrawable(resources, resourceId, null)!!
}

/**
 * The getter casts whatever getPreferences built; getClass maps USER to User. Assigning null
 * removes the key.
 */
var Context.userSystem: User?
    get() {
        return getPreferences(Constants.Keys.USER) as User?
    }
    set(value) {
        this.setPreferences(value?.toJsonString(), Constants.Keys.USER)
    }


var Context.settings : Settings?
    get() {
        return getPreferences(Constants.Keys.SETTINGS) as Settings?
    }
    set(value) {
        // Unlike the other setters, this one requires a value, so assigning null throws.
        this.setPreferences(value!!.toJsonString(), Constants.Keys.SETTINGS)
    }

/**
 * Each list property follows this pattern: the getter rereads and reparses the JSON on every
 * access and returns a new list, and the setter serializes the whole list with Gson.
 */
var Context.channels: ArrayList<Channel>?
    get() {
        return getArrayPreferences(Constants.Keys.CHANNELS) as ArrayList<Channel>?
    }
    set(value) {
        this.setPreferences(Gson().toJson(value), Constants.Keys.CHANNELS)
    }

/**
 * Closed channels are stored under their own key but are parsed with the same Channel class.
 */
var Context.channelsClose: ArrayList<Channel>?
    get() {
        return getArrayPreferences(Constants.Keys.CHANNELS_CLOSE) as ArrayList<Channel>?
    }
    set(value) {
        this.setPreferences(Gson().toJson(value), Constants.Keys.CHANNELS_CLOSE)
    }

var Context.news: ArrayList<News>?
    get() {
        return getArrayPreferences(Constants.Keys.NEWS) as ArrayList<News>?
    }
    set(value) {
        this.setPreferences(Gson().toJson(value), Constants.Keys.NEWS)
    }

var Context.documentsType: ArrayList<KindDocument>?
    get() {
        return getArrayPreferences(Constants.Keys.KIND_DOCUMENT) as ArrayList<KindDocument>?
    }
    set(value) {
        this.setPreferences(Gson().toJson(value), Constants.Keys.KIND_DOCUMENT)
    }

var Context.countries: ArrayList<Country>?
    get() {
        return getArrayPreferences(Constants.Keys.COUNTRY) as ArrayList<Country>?
    }
    set(value) {
        this.setPreferences(Gson().toJson(value), Constants.Keys.COUNTRY)
    }

/**
 * This property and the two other Get lists share one model class and differ only by key.
 */
var Context.listEducationalLevel: ArrayList<Get>?
    get() {
        return getArrayPreferences(Constants.Keys.EDUCATIONAL_LEVEL) as ArrayList<Get>?
    }
    set(value) {
        this.setPreferences(Gson().toJson(value), Constants.Keys.EDUCATIONAL_LEVEL)
    }

var Context.listTypeContract: ArrayList<Get>?
    get() {
        return getArrayPreferences(Constants.Keys.TYPE_CONTRACT) as ArrayList<Get>?
    }
    set(value) {
        this.setPreferences(Gson().toJson(value), Constants.Keys.TYPE_CONTRACT)
    }

var Context.listCity:ArrayList<City>?
    get() {
        return getArrayPreferences(Constants.Keys.CITY) as ArrayList<City>?
    }
    set(value) {
        this.setPreferences(Gson().toJson(value), Constants.Keys.CITY)
    }

var Context.listTypeClient: ArrayList<Get>?
    get() {
        return getArrayPreferences(Constants.Keys.TYPE_CLIENT) as ArrayList<Get>?
    }
    set(value) {
        this.setPreferences(Gson().toJson(value), Constants.Keys.TYPE_CLIENT)
    }

var Context.listBanks: ArrayList<BanksList>?
    get() {
        return getArrayPreferences(Constants.Keys.BANKS_LIST) as ArrayList<BanksList>?
    }
    set(value) {
        this.setPreferences(Gson().toJson(value), Constants.Keys.BANKS_LIST)
    }

var Context.listFavorites: ArrayList<Project>?
    get() {
        return getArrayPreferences(Constants.Keys.LIST_FAVORITES) as ArrayList<Project>?
    }
    set(value) {
        this.setPreferences(Gson().toJson(value), Constants.Keys.LIST_FAVORITES)
    }

/**
 * For a favorite request the server refused: the project's flag, already toggled by the screen,
 * goes back, and the stored favorites with it.
 */
fun Context.restoreFavorite(project: Project) {
    // Flips 0 to 1 and any non-zero value to 0.
    project.favorite = if (project.favorite == 0) 1 else 0
    // A missing list starts empty. Removing every entry with the same idproj before adding keeps
    // at most one entry per project: a flag restored to 1 adds the project once, and a flag
    // restored to 0 drops it.
    listFavorites = (listFavorites ?: arrayListOf()).apply {
        removeAll { it.idproj == project.idproj }
        if (project.favorite != 0) add(project)
    }
}

var Context.drafts: ArrayList<Draft>?
    get() {
        return getArrayPreferences(Constants.Keys.DRAFTS) as ArrayList<Draft>?
    }
    set(value) {
        this.setPreferences(Gson().toJson(value), Constants.Keys.DRAFTS)
    }

var Context.chatsBuilder: ArrayList<ChatBuilder>?
    get() {
        return getArrayPreferences(Constants.Keys.CHAT_CONSTRUCTION) as ArrayList<ChatBuilder>?
    }
    set(value) {
        this.setPreferences(Gson().toJson(value), Constants.Keys.CHAT_CONSTRUCTION)
    }

var Context.chatsAdmin: ArrayList<Messages>?
    get() {
        return getArrayPreferences(Constants.Keys.CHAT_ADMIN) as ArrayList<Messages>?
    }
    set(value) {
        this.setPreferences(Gson().toJson(value), Constants.Keys.CHAT_ADMIN)
    }

/**
 * Keys not listed here fall back to BaseModel::class.java, so their objects lose subclass fields.
 */
fun getClass(key: String): Class<out BaseModel> {
    return when (key) {
        Constants.Keys.SETTINGS -> Settings::class.java
        Constants.Keys.USER -> User::class.java
        Constants.Keys.CITY -> City::class.java
        Constants.Keys.LIST_PROJECTS -> Project::class.java
        Constants.Keys.CHANNELS -> Channel::class.java
        Constants.Keys.CHANNELS_CLOSE -> Channel::class.java
        Constants.Keys.NEWS -> News::class.java
        Constants.Keys.KIND_DOCUMENT -> KindDocument::class.java
        Constants.Keys.COUNTRY -> Country::class.java
        Constants.Keys.EDUCATIONAL_LEVEL -> Get::class.java
        Constants.Keys.TYPE_CONTRACT -> Get::class.java
        Constants.Keys.TYPE_CLIENT -> Get::class.java
        Constants.Keys.BANKS_LIST -> BanksList::class.java
        Constants.Keys.LIST_FAVORITES -> Project::class.java
        Constants.Keys.DRAFTS -> Draft::class.java
        Constants.Keys.CHAT_CONSTRUCTION -> ChatBuilder::class.java
        Constants.Keys.CHAT_ADMIN -> Messages::class.java
        else -> BaseModel::class.java
    }
}

/**
 * Accepts text that parses as a JSON object or a JSON array; scalars and blank text give false.
 */
fun String.isJsonValid(): Boolean {
    try {
        JSONObject(this)
    } catch (ex: JSONException) {
        try {
            JSONArray(this)
        } catch (ex1: JSONException) {
            return false
        }
    }
    return true
}

/**
 * Turns a formatted amount back into plain digits: "1.234.567" parses to 1234567 and returns
 * "1234567". Text that does not start with a number gives null.
 */
fun String.toIntCointValue(): String? {
    return try {
        format.parse(this).toString()
    } catch (e:Exception){
        null
    }
}

/**
 * True for null or "" only; a string of spaces counts as not empty.
 */
val String?.isEmpty : Boolean get() {
    return this == null || this == ""
}

/**
 * Assumes the tab strip is child 0 and that each tab view is a ViewGroup; the casts throw
 * otherwise. Tabs added after the call keep their old font.
 */
fun TabLayout.setCustomFont(context: Context, font :Int) {
    val vg: ViewGroup = this.getChildAt(0) as ViewGroup
    val tabsCount = vg.childCount
    for (j in 0 until tabsCount) {
        val vgTab = vg.getChildAt(j) as ViewGroup
        val tabChildsCount = vgTab.childCount
        val tabViewChildren = (0 until tabChildsCount).map { vgTab.getChildAt(it) }
        tabViewChildren.filterIsInstance<TextView>().forEach {
            it.typeface = ResourcesCompat.getFont(context, font)
        }
    }
}

@SuppressLint("SimpleDateFormat")
fun Date.toString(format: String): String {
    val formatter = SimpleDateFormat(format)
    return try {
        formatter.format(this)
    } catch (e: Exception) {
        ""
    }
}

@SuppressLint("SimpleDateFormat")
fun String.toDate(format: String): Date {
    val formatter = SimpleDateFormat(format).apply { timeZone }
    return try {
        formatter.parse(this)
    } catch (e: Exception) {
        Date()
    }
}

/**
 * Date.timezoneOffset is UTC minus local time in minutes, for example 300 at UTC-5. Adding it
 * moves now to UTC wall-clock time, which lines up with a receiver whose UTC text was parsed as
 * local time.
 */
fun Date.getDiferenceServer(context: Context): String {
    val endDate = Date()
    val difference = endDate.timezoneOffset
    endDate.minutes = endDate.minutes + difference
    var different = endDate.time - this.time
    println("startDate : $this")
    println("endDate : $endDate")
    println("different : $different")
    val secondsInMilli: Long = 1000
    val minutesInMilli = secondsInMilli * 60
    val hoursInMilli = minutesInMilli * 60
    val daysInMilli = hoursInMilli * 24

    // Example: 90,061,000 ms splits into 1 day, 1 hour, 1 minute and 1 second; only the largest
    // non-zero unit is shown.
    val elapsedDays = different / daysInMilli
    different %= daysInMilli

    val elapsedHours = different / hoursInMilli
    different %= hoursInMilli

    val elapsedMinutes = different / minutesInMilli
    different %= minutesInMilli

    val elapsedSeconds = different / secondsInMilli

    // A future receiver gives negative counts, so it falls through to the seconds branch. The same
    // unit string is used for every count.
    return if (elapsedDays >= 1)
        "${context.getString(R.string.ago)} ${elapsedDays.toInt()} ${context.getString(R.string.days)}"
    else if (elapsedHours >= 1)
        "${context.getString(R.string.ago)} ${elapsedHours.toInt()} ${context.getString(R.string.hours)}"
    else if (elapsedMinutes >= 1)
        "${context.getString(R.string.ago)} ${elapsedMinutes.toInt()} ${context.getString(R.string.minutes)}"
    else
        "${context.getString(R.string.ago)} ${elapsedSeconds.toInt()} ${context.getString(R.string.seconds)}"
}

/**
 * Same breakdown as getDiferenceServer, but it compares the two instants directly with no offset.
 */
fun Date.getDiferenceNormal(context: Context): String {
    val endDate = Date()
    var different = endDate.time - this.time
    println("startDate : $this")
    println("endDate : $endDate")
    println("different : $different")
    val secondsInMilli: Long = 1000
    val minutesInMilli = secondsInMilli * 60
    val hoursInMilli = minutesInMilli * 60
    val daysInMilli = hoursInMilli * 24

    val elapsedDays = different / daysInMilli
    different %= daysInMilli

    val elapsedHours = different / hoursInMilli
    different %= hoursInMilli

    val elapsedMinutes = different / minutesInMilli
    different %= minutesInMilli

    val elapsedSeconds = different / secondsInMilli

    return if (elapsedDays >= 1)
        "${context.getString(R.string.ago)} ${elapsedDays.toInt()} ${context.getString(R.string.days)}"
    else if (elapsedHours >= 1)
        "${context.getString(R.string.ago)} ${elapsedHours.toInt()} ${context.getString(R.string.hours)}"
    else if (elapsedMinutes >= 1)
        "${context.getString(R.string.ago)} ${elapsedMinutes.toInt()} ${context.getString(R.string.minutes)}"
    else
        "${context.getString(R.string.ago)} ${elapsedSeconds.toInt()} ${context.getString(R.string.seconds)}"
}

/**
 * Plain concatenation, so the path must fit whatever the base URL ends with.
 */
fun String.getUrl(): String {
    return Constants.Connection.API_BASE_URL + this
}

/**
 * Parents of any other type ignore the view without error.
 */
fun ViewParent.addView(view: View) {
    when(this) {
        is ConstraintLayout -> this.addView(view)
        is LinearLayout -> this.addView(view)
        is RelativeLayout -> this.addView(view)

    }
}

/**
 * Any other parent type leaves the current layout params unchanged.
 */
fun View.setLayoutParams(view: View, width: Int, height: Int) {
    when {
        this.parent is ConstraintLayout -> {
            val params = ConstraintLayout.LayoutParams(width, height)
            // Pinning top, start and end to the target view centres this view horizontally over
            // it, aligned to its top.
            params.topToTop = view.id
            params.startToStart = view.id
            params.endToEnd = view.id
            this.layoutParams = params
        }
        this.parent is RelativeLayout -> {
            val params = RelativeLayout.LayoutParams(width, height)
            params.addRule(RelativeLayout.BELOW, view.id)
            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            this.layoutParams = params
        }
    }
}

/**
 * Two passes: the first reads only the dimensions, the second decodes pixels at the chosen sample
 * size. Example: a 4000x3000 file with a 1000x1000 target gives 3 from height; 4000/3 = 1333 is
 * still wider than 1000, so the width ratio gives 4.
 */
fun String.decodeSampledBitmapFromFile(reqWidth: Int, reqHeight: Int): Bitmap {
    // First decode with inJustDecodeBounds=true to check dimensions
    return BitmapFactory.Options().run {
        inJustDecodeBounds = true
        BitmapFactory.decodeFile(this@decodeSampledBitmapFromFile, this)
        // The bounds pass fills outHeight and outWidth without allocating pixels.
        val height = outHeight
        val width = outWidth
        // RGB_565 stores two bytes per pixel and has no alpha, so transparent images lose their
        // transparency.
        inPreferredConfig = Bitmap.Config.RGB_565

        // Calculate inSampleSize
        var sampleSize = 1
        if (height > reqHeight) {
            sampleSize = Math.round(height.toFloat() / reqHeight)
        }
        val expectedWidth = width / sampleSize
        if (expectedWidth > reqWidth) {
            // This replaces the height-based value rather than combining with it.
            sampleSize = Math.round(width.toFloat() / reqWidth)
        }
        inSampleSize = sampleSize
        // Decode bitmap with inSampleSize set
        inJustDecodeBounds = false

        // BitmapFactory uses a power of two for inSampleSize, rounding down, so a value of 3
        // decodes at 2.
        BitmapFactory.decodeFile(this@decodeSampledBitmapFromFile, this)
    }
}

@JvmOverloads
fun Spinner.setAdapter(list : List<String>, delegate : TicketDelegate, align:Int = View.TEXT_ALIGNMENT_CENTER) {
    // Only TEXT_ALIGNMENT_TEXT_START picks the start layout; any other value, including the
    // default, uses simple_item_list.
    val id = when(align) {
        View.TEXT_ALIGNMENT_TEXT_START -> R.layout.simple_item_list_start
        else -> R.layout.simple_item_list
    }
    this.adapter = ArrayAdapter(context, id, list)
    this.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onNothingSelected(parent: AdapterView<*>) {
        }

        // Android also reports the spinner's first selection, so the delegate can receive position
        // 0 without any user action.
        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
            try {
                delegate.clickItem(position)
                // Because clickItem runs first, a null view only skips the background reset;
                // exceptions from the delegate are swallowed as well.
                view!!.setBackgroundColor(Color.TRANSPARENT)
            } catch (e: Exception) {
            }
        }
    }
}

/**
 * Opens the picker both on a click and whenever the field gains focus, including focus given by
 * setWarning's requestFocus.
 */
fun EditText.setShowPicker(context: Context, dateEnd: Date) {
    this.setOnClickListener {
        this.showPicker(context, dateEnd)
    }
    this.setOnFocusChangeListener { _, hasFocus ->
        if (hasFocus) {
            this.showPicker(context, dateEnd)
        }
    }
}

/**
 * The picker always starts at today, not at the date already in the field.
 */
fun EditText.showPicker(context: Context, dateEnd: Date) {
    val myCalendar = Calendar.getInstance()
    val date = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
        myCalendar.set(Calendar.YEAR, year)
        myCalendar.set(Calendar.MONTH, monthOfYear)
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        // Clears any error that setWarning put on the field.
        error = null
        val myFormat = "yyyy-MM-dd"
        val sdf = SimpleDateFormat(myFormat, Locale.getDefault())
        // The picker's month is zero-based like Calendar's, and the formatter writes it one-based
        // with zero padding.
        setText(sdf.format(myCalendar.time))
    }

    val dialog = DatePickerDialog(context, R.style.PickerDialogStyle, date, myCalendar
            .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
            myCalendar.get(Calendar.DAY_OF_MONTH))
    // DatePickerDialog is its own click listener, so relabelling the buttons keeps their
    // behaviour: positive still delivers the chosen date.
    dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.acepted), dialog)
    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), dialog)
    val datePicker = dialog.datePicker
    // Days after dateEnd cannot be picked; the limit is in epoch milliseconds.
    datePicker.maxDate = dateEnd.time
    dialog.show()

}

/**
 * A negative value subtracts years. A lenient Calendar moves a leap day in a non-leap target year
 * forward to the first of March.
 */
fun Date.dateSetYear(value: Int): Date {
    val calendario = Calendar.getInstance()
    calendario.time = this
    calendario.set(Calendar.YEAR, calendario.get(Calendar.YEAR) + value)
    return calendario.time
}

/**
 * Returns true when the field is empty and now shows the warning, so true means invalid.
 * Whitespace-only text passes.
 */
fun EditText.setWarning(message : String, context: Context) :Boolean{
    return if (this.text.isEmpty()) {
        this.requestFocus()
        val icWarnings = ContextCompat.getDrawable(context , R.drawable.ic_warning )!!
        icWarnings.setBounds(0, 0, icWarnings.intrinsicWidth, icWarnings.intrinsicHeight)
        this.setError(message , icWarnings)
        true
    } else false
}

/**
 * Regroups digits as the user types, for example "12345" becomes "12.345". setText triggers this
 * callback again; a non-null actualText marks that nested call, which moves the cursor to the end
 * and resets the flag.
 */
fun EditText.setFormat() {
    this.addTextChangedListener(object : TextWatcher {
        // Acts as the re-entry flag; its stored text is not read anywhere else.
        var actualText: String? = null

        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        @SuppressLint("DefaultLocale")
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (actualText == null) {
                if (start == 0 && s.toString().isNotEmpty()) {
                    actualText = s.toString()
                    try {
                        // Dots are stripped before parsing. More than 19 digits, or any non-digit,
                        // makes toLong throw, and this branch then keeps the text as typed.
                        setText(format.format(s.toString().replace(".", "").toLong()))
                    } catch (e: Exception) {
                    }
                } else {
                    try {
                        val num = this@setFormat.text.toString().replace(".", "")
                        actualText = num
                        setText(format.format(num.toLong()))
                    } catch (e: Exception) {
                        // clear() triggers the nested call too, with actualText already set, so
                        // the flag is reset there.
                        text.clear()
                    }
                }
            } else {
                // The cursor is always moved to the end, so editing in the middle of the number
                // makes it jump.
                setSelection(this@setFormat.length())
                actualText = null
            }
        }
    })
}

/**
 * Builds a new formatter on every access, so callers never share one mutable instance. In this
 * locale 1234567 formats as "1.234.567". Twenty integer digits is enough for any Long.
 */
val format: NumberFormat
    get() {
        val format = NumberFormat.getInstance(Locale("ES", "CO"))
        format.maximumIntegerDigits = 20
        return format
    }

/**
 * Same formatting as setFormat(), and it also notifies the delegate.
 */
fun EditText.setFormat(comunicationDelegate: ComunicationDelegate) {
    this.addTextChangedListener(object : TextWatcher {
        var actualText: String? = null

        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        @SuppressLint("DefaultLocale")
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (actualText == null) {
                if (start == 0 && s.toString().isNotEmpty()) {
                    actualText = s.toString()
                    try {
                        setText(format.format(s.toString().replace(".", "").toLong()))
                    } catch (e: Exception) {
                    }
                } else {
                    try {
                        val num = this@setFormat.text.toString().replace(".", "")
                        actualText = num
                        setText(format.format(num.toLong()))
                    } catch (e: Exception) {
                        text.clear()
                    }
                }
            } else {
                setSelection(this@setFormat.length())
                actualText = null
                // The delegate runs only in the nested call, after the new text and cursor are in
                // place, including after a clear.
                comunicationDelegate.refreshData()
            }
        }
    })
}

fun EditText.setRequestWarning(context: Context): Boolean {
    return setWarning(context.getString(R.string.requestField) , context)
}

/**
 * A single EditText passed here gives false; only ViewGroups are searched.
 */
fun View.setWarningsRequest() : Boolean {
    return if (this is ViewGroup) this.evaluateWarningsView() else false
}

/**
 * Returns true if a visible descendant EditText is empty. Children that are INVISIBLE are still
 * checked, and a GONE group hides its whole subtree.
 */
fun ViewGroup.evaluateWarningsView() : Boolean {
        var result = false
        this.invalidate()
        // hidden children are skipped; stops at the first warning
        (0 until this.childCount).filter { this.getChildAt(it).visibility != View.GONE }.any {
            val view = this.getChildAt(it)
            if (view is EditText) {
                if (view.setRequestWarning(context)) {
                    result = true
                    true
                } else false
            } else if (view is ViewGroup) {
                if (view.setWarningsRequest()) {
                    result = true
                    true
                } else false
            } else false
        }
        return result
}

fun <T : BaseModel> Bundle.getArrayList(key: String, type: Class<T>): ArrayList<T> {
    // A missing key fails the cast to String with an exception; the JSON is expected to be stored
    // as a String extra.
    val stringJson = this.getSerializable(key) as String
    return BaseModel().arrayFromJson(stringJson, type) as ArrayList<T>
}

fun <T : BaseModel> Intent.getArrayList(key: String, type: Class<T>): ArrayList<T> {
    val stringJson = this.getSerializableExtra(key) as String
    return BaseModel().arrayFromJson(stringJson, type) as ArrayList<T>
}

fun Button.setDrawerStart(drawable: Drawable) {
    this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
}

/**
 * For example, 1500000 becomes "1.500.000".
 */
fun Int.getCoinValue() = format.format(this)

fun Long.getCoinValue() = format.format(this)

/**
 * Reverses getCoinValue: "1.500.000" gives 1500000. Empty or unparseable text gives 0, and any
 * decimal part is dropped by toInt.
 */
fun EditText.getIntValue():Int{
    return try {
        format.parse(this.text.toString()).toInt()
    } catch (e:Exception){
        0
    }
}
