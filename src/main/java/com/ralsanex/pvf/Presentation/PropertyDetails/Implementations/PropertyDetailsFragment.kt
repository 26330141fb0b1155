/*
 * Shows one project picked from a list passed in the arguments, with its selected model and floor.
 * The user can choose a financing type, optionally fill in a second holder, and then either keep
 * the entry as a draft in the activity or send it through the presenter. onResume rebuilds the
 * screen each time through setViews and, when the arguments carry drafts, refills it from the
 * stored Purchase through chargePurchase. The spinner delegates, saveDraft and applyPurchase all
 * write into the single purchase field, and updateLabels supplies the monthly value that
 * applyPurchase sends. The presenter answers through successBuyPurchase or successBuyPurchaseCash,
 * which drop the matching draft and show a dialog whose OK leads to ProjectsFragment.
 */
package com.ralsanex.pvf.Presentation.PropertyDetails.Implementations

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.TextInputEditText
import android.support.v4.app.Fragment
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import com.ralsanex.pvf.Models.Draft
import com.ralsanex.pvf.Models.FinancingType
import com.ralsanex.pvf.Models.Floor
import com.ralsanex.pvf.Models.Get
import com.ralsanex.pvf.Models.KindDocument
import com.ralsanex.pvf.Models.KindProject
import com.ralsanex.pvf.Models.Project
import com.ralsanex.pvf.Models.Purchase
import com.ralsanex.pvf.Models.Response
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseActivity
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseFragment
import com.ralsanex.pvf.Presentation.Build.Implementations.BuildFragment
import com.ralsanex.pvf.Presentation.Models.Implementations.ModelsFragment
import com.ralsanex.pvf.Presentation.Profile.AutorizationActivity
import com.ralsanex.pvf.Presentation.Projects.Implementations.ProjectsFragment
import com.ralsanex.pvf.Presentation.PropertyDetails.Interfaces.IPropertyDetailsPresenter
import com.ralsanex.pvf.Presentation.PropertyDetails.Interfaces.IPropertyDetailsView
import com.ralsanex.pvf.Presentation.StreetView.Implementations.StreetViewFragment
import com.ralsanex.pvf.Presentation.Support.Interfaces.TicketDelegate
import com.ralsanex.pvf.R
import com.ralsanex.pvf.Repositories.Persistence.PreferencesManager
import com.ralsanex.pvf.Utils.Constants
import com.ralsanex.pvf.Utils.RoundedTransformation
import com.ralsanex.pvf.Utils.getArrayList
import com.ralsanex.pvf.Utils.getCoinValue
import com.ralsanex.pvf.Utils.setCallBack
import com.ralsanex.pvf.Utils.setFormat
import com.ralsanex.pvf.Utils.getIntValue
import com.ralsanex.pvf.Utils.drafts
import com.ralsanex.pvf.Utils.userSystem
import com.ralsanex.pvf.Utils.documentsType
import com.ralsanex.pvf.Utils.setAdapter
import com.ralsanex.pvf.Utils.listEducationalLevel
import com.ralsanex.pvf.Utils.listTypeContract
import com.ralsanex.pvf.Utils.setShowPicker
import com.ralsanex.pvf.Utils.dateSetYear
import com.ralsanex.pvf.Utils.setWarningsRequest
import com.ralsanex.pvf.Utils.format
import com.google.gson.Gson
import com.squareup.picasso.Picasso

import java.util.Date

/**
 * Acts as the view for PropertyDetailsPresenter and as the click listener for tvSecondHolder1 and
 * tvSeeWarning.
 */
class PropertyDetailsFragment : BaseFragment(), IPropertyDetailsView, View.OnClickListener {


    /**
     * Host activity cast to BaseActivity in onCreateView; the response-code-2 branch of
     * successBuyPurchase shows its dialog through it.
     */
    internal var fActivity: BaseActivity? = null

    /**
     * Filled by getContext whenever the host activity implements OnPropertyDetailsListener.
     */
    private var mListener: OnPropertyDetailsListener? = null

    /**
     * Empty marker type: the host activity must implement it, or every read of context throws.
     */
    interface OnPropertyDetailsListener

    /**
     * Every read of context runs this check, including those by PreferencesManager, Picasso and
     * userSystem below. A detached fragment gives a null activity, which fails the is test and
     * throws the same RuntimeException.
     */
    override fun getContext(): Context {

        val context = activity

        if(context is OnPropertyDetailsListener)
            mListener = context
        else
            throw RuntimeException("$context must implement OnPropertyDetailsListener")

        return context

    }

    /**
     * Replaced from the arguments on every setViews; position indexes into it.
     */
    private var listProjects = ArrayList<Project>()

    /**
     * Last selected kind of the project at position, set in setViews. Its hab, banhos and area
     * fill the labels, and hab is also sent as floor_num.
     */
    private var kindProject = KindProject()

    /**
     * Chooses the applyPurchase mode: true sends mode 1 with no pay_month, and false sends mode 0
     * with the monthly value from updateLabels.
     */
    internal var withoutFinancing = true

    private var position = 0

    /**
     * Set only by updateLabels: valueIntFinancing is percent of the floor price, and
     * valueIntPerMonths is that amount spread over 12 * years months.
     */
    private var valueIntFinancing:Long? = null
    private var valueIntPerMonths:Long? = null

    /**
     * Monthly amount with interestFinal percent added on top. It is computed and shown only when
     * interestFinal is above zero; interestFinal is a percentage such as 1.5, not a fraction.
     */
    private var valueInterestRate:Double? = 0.0
    internal var interestFinal:Double? = 0.0

    /**
     * Term in years and financed percentage that updateLabels reads; years divides there, so it
     * must stay above zero.
     */
    internal var years = 1
    internal var percent = 1


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // The presenter field comes from BaseFragment; propertyPresenter casts it back to
        // IPropertyDetailsPresenter for applyPurchase.
        presenter = PropertyDetailsPresenter(this)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val mView = inflater.inflate(R.layout.fragment_propertydetails, container, false)
        // One formatting watcher for the view's life: the resume must not add more.
        mView.findViewById<EditText>(R.id.etMoney).setFormat()

        // Read only for its side effect, so a host that does not implement
        // OnPropertyDetailsListener fails here, at view creation.
        context
        // The cast throws ClassCastException if the host is not a BaseActivity.
        fActivity = activity as BaseActivity

        return mView
    }


    /**
     * The order matters: chargePurchase reads position and the spinner adapters that setViews
     * installs, so setViews must run first.
     */
    override fun onResume() {

        super.onResume()

        drawerMenu.showProgress(null)

        setViews()

        // The presence of the drafts argument marks draft mode. inflateFragment forwards it, and
        // successBuyPurchase, successBuyPurchaseCash and clickBackPressed test it the same way.
        if(arguments!!.getSerializable(Constants.Keys.DRAFTS) != null){
            chargePurchase()
        }

        drawerMenu.closeProgress()
    }

    private fun chargePurchase() {

        // The same position indexes both this drafts list and listProjects, so the draft taken is
        // the one at the project's index.
        val list = arguments!!.getArrayList(Constants.Keys.DRAFTS, Draft::class.java)

        // Replacing purchase brings in the draft's idPurchase, which the success callbacks match
        // to remove a draft.
        purchase = list[position].purchase


        // Charge first holder

        val listFinancingType = PreferencesManager().getFinancingType(context)

        val spinnerListFinancing = ArrayList<String>()
        // The !! throws if no financing types are stored in preferences.
        listFinancingType!!.forEach { spinnerListFinancing.add(it.financing_name)  }

        // indexOf gives -1 when the name is not in the list. Selecting without animation lays the
        // spinner out at once, which posts its FinancingTypeDelegate; that gives spYears and
        // spPercent new entries, so the draft's term and percentage are selected in a post after
        // it.
        listFinancingType.filter { it.id_financing == purchase.id_financing }.forEach {
            view!!.findViewById<Spinner>(R.id.spTypeOfFinancing).setSelection(spinnerListFinancing.indexOf(it.financing_name), false)
        }

        val root = view!!
        root.post {
            if (purchase.year_pay != 0){
                // year_pay is divided by 12 and shifted by one to get the spinner index: 24 gives
                // 24 / 12 - 1 = 1, the entry for 2 years.
                root.findViewById<Spinner>(R.id.spYears).setSelection(purchase.year_pay!!.toInt()/12 - 1)
            }


            if (purchase.porcen_credict != 0){
                // porcen_credict is shifted down by one to get the spinner index: 30 gives index
                // 29.
                root.findViewById<Spinner>(R.id.spPercent).setSelection(purchase.porcen_credict!!.toInt() - 1)
            }
        }

        // Charge second holder
        try {
            // The second holder counts as absent only when all five fields are empty. A null among
            // them throws on !!, and the catch then ends the method with the section left
            // unloaded.
            if (purchase.email_per_2!!.isEmpty() && purchase.phoneper_per_2!!.isEmpty() && purchase.dateexped_per_2!!.isEmpty()
                    && purchase.borndate_per_2!!.isEmpty() && purchase.income_per_2!!.isEmpty())
                return

            // Checking the box fires setCheckBox(true) when the state changes. That call fills
            // documentsType, lvlStudies and listContractType and installs the adapters chargeData
            // selects in, so it has to come first.
            view!!.findViewById<CheckBox>(R.id.rdSecondH).isChecked = true
            chargeData(view!!)
        }catch (ex:Exception){

        }

    }

    /**
     * Each spinner is selected by finding the stored id in the loaded list and then that entry's
     * label index. An id that is not found makes no selection call, while a label missing from a
     * fixed list passes -1.
     */
    private fun chargeData(view: View) {

        // Charge second holder

        view.findViewById<EditText>(R.id.etFullName).setText(purchase.full_name_per_2)
        view.findViewById<EditText>(R.id.etEmail).setText(purchase.email_per_2)
        view.findViewById<EditText>(R.id.etCellphone).setText(purchase.phoneper_per_2)

        val spinnerListDocumentType = ArrayList<String>()
        documentsType!!.forEach { spinnerListDocumentType.add(it.initialdoctype) }
        documentsType!!.filter { it.iddoctype == purchase.doctype_per_2 }.forEach { view.findViewById<Spinner>(R.id.spTypeDocument).setSelection(spinnerListDocumentType.indexOf(it.initialdoctype)) }

        view.findViewById<EditText>(R.id.etDocument).setText(purchase.numberidenf_per_2)
        view.findViewById<TextInputEditText>(R.id.etBornDate).setText(purchase.borndate_per_2)

        view.findViewById<TextInputEditText>(R.id.etDocumentExpedition).setText(purchase.dateexped_per_2)

        val spinnerListLvlStudy = ArrayList<String>()
        lvlStudies!!.forEach { spinnerListLvlStudy.add(it.name_level) }
        lvlStudies!!.filter { it.id_level == purchase.leveleducation_per_2 }.forEach { view.findViewById<Spinner>(R.id.spLvlStudy).setSelection(spinnerListLvlStudy.indexOf(it.name_level)) }

        // Marital status and work activity are stored as the label text itself, so indexOf on the
        // fixed lists recovers the position.
        view.findViewById<Spinner>(R.id.spCivilStatus).setSelection(listMaritalStatus.indexOf(purchase.civilstatus_per_2))

        view.findViewById<Spinner>(R.id.spLaboralActivity).setSelection(listWorkActivity.indexOf(purchase.act_lab_per_2))

        val spinnerListTypeContract = ArrayList<String>()
        listContractType!!.forEach { spinnerListTypeContract.add(it.name_contract) }
        listContractType!!.filter { it.id_type_cont == purchase.type_cont_per_2 }.forEach { view.findViewById<Spinner>(R.id.spContratType).setSelection(spinnerListTypeContract.indexOf(it.name_contract)) }

        view.findViewById<EditText>(R.id.etMoney).setText(purchase.income_per_2)

    }

    /**
     * Fills the header, price, model and date labels, loads the logo and binds every click
     * handler. setOnClickListener and setOnCheckedChangeListener replace the previous listener, so
     * repeated resumes do not stack handlers.
     */
    private fun setViews(){

        // Builds the interest choices from 0.1% up to just under 5% in 0.1 steps. The sum is
        // accumulated in floating point, so listDouble holds inexact values while the labels are
        // rounded to one decimal. Both lists are emptied first, as this runs on every resume.
        listString.clear()
        listDouble.clear()
        var i = 0.1
        while (i < 5){
            listString.add("${String.format("%.1f",i)}%")
            listDouble.add(i)
            i += 0.1
        }


        // inflateFragment and clickBackPressed put this list into their bundles as a Gson JSON
        // string under the same key.
        listProjects = arguments!!.getArrayList(Constants.Keys.LIST_PROJECTS, Project::class.java)

        position = arguments!!.getInt("position")

        // When no kind is selected, kindProject keeps its previous value.
        listProjects[position].kindproj.filter { it.isSelected }.forEach { kindProject = it }

        // The floor and price labels are filled only when a floor of the project is selected.
        if (apartment != null){

            // A price with a comma keeps the part before it, so "250000000,50" shows "250000000
            // COP". Otherwise the price is parsed as a number and formatted with getCoinValue, or
            // shown raw if parsing fails.
            val priceSimple = if (apartment!!.precio.contains(",")){
                "${apartment!!.precio.split(",")[0]} COP"
            }else{
                try {
                    "${apartment!!.precio.toDouble().toLong().getCoinValue()} COP"
                }catch (ex: Exception){
                    "${apartment!!.precio} COP"
                }
            }

            view!!.findViewById<TextView>(R.id.tvFloor).text = apartment!!.numero
            view!!.findViewById<EditText>(R.id.tvCost).setText(priceSimple)
        }

        // This also resets financingTypeSelected to the first type on every resume.
        setFinancingTypeSpinner()

        val pictureProject = Constants.Connection.API_BASE_URL + listProjects[position].logoproj

        // enddate is cut at the T and split at the dashes, turning yyyy-MM-dd into dd/MM/yyyy; a
        // value with fewer than two dashes throws IndexOutOfBoundsException on daysTime[2].
        val daysTime = listProjects[position].enddate.split("T")[0].split("-")
        val timeLine = "${daysTime[2]}/${daysTime[1]}/${daysTime[0]}"


        Picasso.with(context)
                .load(pictureProject)
                .transform(RoundedTransformation(20, RoundedTransformation.Corners.TOP))
                .fit()
                .centerCrop()
                .into(view!!.findViewById<ImageView>(R.id.ivPlace),activity!!.setCallBack(view!!.findViewById<ImageView>(R.id.ivPlace)))

        view!!.findViewById<TextView>(R.id.tvNameHouse).text = listProjects[position].nameproj
        view!!.findViewById<TextView>(R.id.tvCostHouse).text = "desde ${listProjects[position].basic_price.toInt().toLong().getCoinValue()}"
        view!!.findViewById<TextView>(R.id.tvCountRoom).text = kindProject.hab
        view!!.findViewById<TextView>(R.id.tvCountWc).text = kindProject.banhos
        view!!.findViewById<TextView>(R.id.tvCountSquareMeter).text = kindProject.area
        view!!.findViewById<TextView>(R.id.tvAddress).text = listProjects[position].direcction
        view!!.findViewById<TextView>(R.id.tvTime).text = timeLine
        // selectedKindProject!! throws when no kind of the project is selected.
        view!!.findViewById<TextView>(R.id.tvTypeOfModel).text = selectedKindProject!!.nameModel


        // Each destination receives the current position, the project list and any drafts through
        // inflateFragment.
        view!!.findViewById<ConstraintLayout>(R.id.clLocation).setOnClickListener { inflateFragment(StreetViewFragment(), Constants.DialogTags.MAP_STREET_VIEW, position) }
        view!!.findViewById<ConstraintLayout>(R.id.clChooseFloor).setOnClickListener { inflateFragment(BuildFragment(), Constants.Tags.BUILD, position) }
        view!!.findViewById<ConstraintLayout>(R.id.clTypeOfModel).setOnClickListener { inflateFragment(ModelsFragment(), Constants.Tags.MODELS, position) }

        view!!.findViewById<Button>(R.id.btApplyPurchase).setOnClickListener { applyPurchase() }

        view!!.findViewById<CheckBox>(R.id.rdSecondH).setOnCheckedChangeListener { _, b -> setCheckBox(b) }
        // Tapping the row toggles the box, which in turn runs setCheckBox through the listener
        // above.
        view!!.findViewById<ConstraintLayout>(R.id.clSecondH).setOnClickListener { view!!.findViewById<CheckBox>(R.id.rdSecondH).isChecked = !view!!.findViewById<CheckBox>(R.id.rdSecondH).isChecked }

        view!!.findViewById<Button>(R.id.btSaveDraft).setOnClickListener { saveDraft() }

        view!!.findViewById<TextView>(R.id.tvSecondHolder1).setOnClickListener(this)

        view!!.findViewById<TextView>(R.id.tvSeeWarning).setOnClickListener(this)

    }

    override fun onClick(v: View?) {

        when(v){
            // rdSecondH1 is the box that applyPurchase requires when the financing type has a
            // non-zero porcentage.
            view!!.findViewById<TextView>(R.id.tvSecondHolder1)-> view!!.findViewById<CheckBox>(R.id.rdSecondH1).isChecked = !view!!.findViewById<CheckBox>(R.id.rdSecondH1).isChecked
            view!!.findViewById<TextView>(R.id.tvSeeWarning)-> startActivity(Intent(activity!!, AutorizationActivity::class.java))
        }

    }

    /**
     * Single purchase object. chargePurchase replaces it with the draft's, and the spinner
     * delegates, saveDraft and applyPurchase write fields into it.
     */
    var purchase = Purchase()

    /**
     * Each call appends a new Draft without looking for an earlier one for the same project, so
     * saving twice stores two drafts.
     */
    fun saveDraft(){
        drawerMenu.showProgress(null)

        // The millisecond time narrowed to Int keeps only its low 32 bits. The success callbacks
        // use this id to find and remove the draft.
        purchase.idPurchase = Date().time.toInt()

        // Only the free-text fields are read here. Document type, civil status, study level,
        // activity and contract come from the spinner delegates set in setOtherAdatpters.
        if(view!!.findViewById<CheckBox>(R.id.rdSecondH).isChecked){
            this.purchase.full_name_per_2 = view!!.findViewById<EditText>(R.id.etFullName).text.toString()
            this.purchase.borndate_per_2 = view!!.findViewById<TextInputEditText>(R.id.etBornDate).text.toString()
            this.purchase.dateexped_per_2 = view!!.findViewById<TextInputEditText>(R.id.etDocumentExpedition).text.toString()
            // Work age is stored as the two selected spinner labels joined by one space.
            this.purchase.old_lab_per_2 = "${view!!.findViewById<Spinner>(R.id.spOldLaboralYear).selectedItem.toString()} ${view!!.findViewById<Spinner>(R.id.spOldLaboralMonth).selectedItem.toString()}"
            this.purchase.email_per_2 = view!!.findViewById<EditText>(R.id.etEmail).text.toString()
            this.purchase.phoneper_per_2 = view!!.findViewById<EditText>(R.id.etCellphone).text.toString()
            this.purchase.income_per_2 = view!!.findViewById<EditText>(R.id.etMoney).getIntValue().toString()
            this.purchase.numberidenf_per_2 = view!!.findViewById<EditText>(R.id.etDocument).text.toString()
        }

        val drafts: ArrayList<Draft>
        // A null list in the activity starts a new one, and the list is assigned back so the
        // activity holds the appended draft.
        drafts = activity!!.drafts ?: ArrayList()
        drafts.add(Draft(listProjects[position], purchase))

        activity!!.drafts = drafts

        drawerMenu.closeProgress()
        drawerMenu.showDialog(Constants.DialogType.OK, getString(R.string.ok_save_dratf), Constants.DialogTags.OK)

    }

    /**
     * Unchecking only hides the section, and the typed values stay in the views. applyPurchase
     * then nulls every second-holder field of purchase because the box is unchecked.
     */
    private fun setCheckBox(value: Boolean){

        if (value){
            view!!.findViewById<ConstraintLayout>(R.id.clSecondHolderDetails).visibility = View.VISIBLE
            setOtherAdatpters()
        }else{
            view!!.findViewById<ConstraintLayout>(R.id.clSecondHolderDetails).visibility = View.GONE
        }

    }



    private var bAddSecondHolder = false



    // region Adapters
    private var documentsType: ArrayList<KindDocument>? = null

    private var maritalStatus = ""
    private var listMaritalStatus = listOf("Soltero/a", "Unión libre", "Casado/a", "Divorciado/a", "Viudo/a")

    private var workActivity = ""
    private var listWorkActivity = listOf("Empleado/a", "Independiente", "Jubilado/a")

    private var lvlStudies: ArrayList<Get>? = null



    private var yearSelected = ""
    private var listYear: ArrayList<String>? = null

    private var monthSelected = ""
    private var listMonth: ArrayList<String>? = null

    private var listContractType: ArrayList<Get>? = null
    private var typeContract = Get()
    // endregion

    private val propertyPresenter: IPropertyDetailsPresenter
        get() = presenter as IPropertyDetailsPresenter

    /**
     * Installs the second-holder adapters. Each delegate stores the chosen entry's id or label
     * straight into purchase, so purchase follows the spinner as soon as an item is picked. A
     * section whose source list in the activity is null gets no adapter.
     */
    fun setOtherAdatpters(){


        // region Document type
        this.documentsType = activity!!.documentsType

        if(this.documentsType != null){

            val spinnerListDocumentType = ArrayList<String>()
            this.documentsType!!.forEach { spinnerListDocumentType.add(it.initialdoctype) }

            view!!.findViewById<Spinner>(R.id.spTypeDocument).setAdapter(spinnerListDocumentType, object : TicketDelegate{
                override fun clickItem(position: Int) {

                    // Delegate positions map onto documentsType because the label list was built
                    // from it in the same order; the other id-based spinners below rely on the
                    // same alignment.
                    purchase.doctype_per_2 = this@PropertyDetailsFragment.documentsType!![position].iddoctype

                }
            })

        }

        // endregion


        // region Marital status
        view!!.findViewById<Spinner>(R.id.spCivilStatus).setAdapter(listMaritalStatus, object : TicketDelegate{
            override fun clickItem(position: Int) {

                purchase.civilstatus_per_2 = listMaritalStatus[position]

            }
        })
        // endregion


        // region Laboral Activity
        view!!.findViewById<Spinner>(R.id.spLaboralActivity).setAdapter(listWorkActivity, object : TicketDelegate{
            override fun clickItem(position: Int) {

                    purchase.act_lab_per_2 = listWorkActivity[position]

            }
        })
        // endregion


        // region Level educational
        this.lvlStudies = activity!!.listEducationalLevel

        if(this.lvlStudies != null){

            val spinnerListLevelStudy = ArrayList<String>()
            this.lvlStudies!!.forEach { spinnerListLevelStudy.add(it.name_level) }

            view!!.findViewById<Spinner>(R.id.spLvlStudy).setAdapter(spinnerListLevelStudy, object : TicketDelegate{
                override fun clickItem(position: Int) {

                    purchase.leveleducation_per_2 = this@PropertyDetailsFragment.lvlStudies!![position].id_level

                }
            })
        }
        // endregion


        listYear = ArrayList()
        // Years of work are offered from 1 to 40 and months from 1 to 11, each label followed by
        // the localized unit.
        for (item in 1..40) {
            listYear!!.add("$item ${getString(R.string.year)}")
        }
        view!!.findViewById<Spinner>(R.id.spOldLaboralYear).setAdapter(listYear!!, object : TicketDelegate{
            override fun clickItem(position: Int) {

                yearSelected = listYear!![position]

            }
        })




        listMonth = ArrayList()
        for (item in 1..11) {
            listMonth!!.add("$item ${getString(R.string.month)}")
        }
        view!!.findViewById<Spinner>(R.id.spOldLaboralMonth).setAdapter(listMonth!!, object : TicketDelegate{
            override fun clickItem(position: Int) {

                monthSelected = listMonth!![position]

            }
        })


        // region Contract type
        this.listContractType = activity!!.listTypeContract

        if(this.listContractType != null){


            val spinnerListTypeContract = ArrayList<String>()
            this.listContractType!!.forEach { spinnerListTypeContract.add(it.name_contract) }

            view!!.findViewById<Spinner>(R.id.spContratType).setAdapter(spinnerListTypeContract, object : TicketDelegate{
                override fun clickItem(position: Int) {

                    purchase.type_cont_per_2 = this@PropertyDetailsFragment.listContractType!![position].id_type_cont

                }
            })

        }
        // endregion

        // region Bind date pickers

        view!!.findViewById<TextInputEditText>(R.id.etBornDate).setShowPicker(activity!!, Date().dateSetYear(-18))
        // The birth-date picker gets Date().dateSetYear(-18), and the expedition-date picker gets
        // the current date.
        view!!.findViewById<TextInputEditText>(R.id.etDocumentExpedition).setShowPicker(activity!!, Date())

        // endregion

    }

    /**
     * Validates the form and copies project, user, model, floor and second-holder data into
     * purchase. It then sends purchase through the presenter, which answers through
     * successBuyPurchase or successBuyPurchaseCash.
     */
    private fun applyPurchase() {

        // No closeProgress is needed on this return, as the progress is only shown further down.
        if(view!!.setWarningsRequest())
            return

        // When the chosen financing type has a non-zero porcentage, rdSecondH1 must be checked
        // before anything is sent.
        if (!view!!.findViewById<CheckBox>(R.id.rdSecondH1).isChecked && financingTypeSelected.porcentage != 0){
            drawerMenu.showDialog(Constants.DialogType.WARNING, getString(R.string.conditions_necessary), Constants.DialogTags.OK)
            return
        }

        drawerMenu.showProgress(null)

        this.purchase.idproj = listProjects[position].idproj
        // userSystem!! throws when no user is stored for the context.
        this.purchase.iduser = context.userSystem!!.iduser
        this.purchase.type_hou = selectedKindProject!!.type_inmu
        // floor_num takes kindProject.hab, the same value shown in tvCountRoom.
        this.purchase.floor_num = kindProject.hab
        // Apartment
        this.purchase.price_hou = if (apartment!!.precio.contains(",")){
            apartment!!.precio.split(",")[0].toInt()
        }else{
            try {
                // Same comma rule as the price label, but sent as Int. toLong().toInt() keeps only
                // the low 32 bits for values beyond the Int range.
                apartment!!.precio.toDouble().toLong().toInt()
            }catch (ex: Exception){
                format.parse(apartment!!.precio).toInt()
            }
        }
        // Model of property
        this.purchase.id_model = selectedKindProject!!.id_model


        // Set floor selected
        this.purchase.numero = apartment!!.numero
        this.purchase.lugar = apartment!!.lugar

        if(view!!.findViewById<CheckBox>(R.id.rdSecondH).isChecked){

            // The progress is already showing by now, so this early return has to close it.
            if (view!!.findViewById<ConstraintLayout>(R.id.clSecondHolderDetails).setWarningsRequest()) {
                drawerMenu.closeProgress()
                return
            }


            this.purchase.full_name_per_2 = view!!.findViewById<EditText>(R.id.etFullName).text.toString()
            this.purchase.borndate_per_2 = view!!.findViewById<TextInputEditText>(R.id.etBornDate).text.toString()
            this.purchase.dateexped_per_2 = view!!.findViewById<TextInputEditText>(R.id.etDocumentExpedition).text.toString()
            this.purchase.old_lab_per_2 = "${view!!.findViewById<Spinner>(R.id.spOldLaboralYear).selectedItem.toString()} ${view!!.findViewById<Spinner>(R.id.spOldLaboralMonth).selectedItem.toString()}"
            this.purchase.email_per_2 = view!!.findViewById<EditText>(R.id.etEmail).text.toString()
            this.purchase.phoneper_per_2 = view!!.findViewById<EditText>(R.id.etCellphone).text.toString()
            this.purchase.income_per_2 = view!!.findViewById<EditText>(R.id.etMoney).getIntValue().toString()
            this.purchase.numberidenf_per_2 = view!!.findViewById<EditText>(R.id.etDocument).text.toString()
            this.purchase.borndate_per_2 = view!!.findViewById<TextInputEditText>(R.id.etBornDate).text.toString()
            this.purchase.dateexped_per_2 = view!!.findViewById<TextInputEditText>(R.id.etDocumentExpedition).text.toString()
        }else{
            // An unchecked second holder clears every second-holder field, including any the
            // spinner delegates or a loaded draft filled in earlier.
            this.purchase.full_name_per_2 = null
            this.purchase.borndate_per_2 = null
            this.purchase.dateexped_per_2 = null
            this.purchase.civilstatus_per_2 = null
            this.purchase.old_lab_per_2 = null
            this.purchase.email_per_2 = null
            this.purchase.phoneper_per_2 = null
            this.purchase.income_per_2 = null
            this.purchase.doctype_per_2 = null
            this.purchase.numberidenf_per_2 = null
            this.purchase.borndate_per_2 = null
            this.purchase.dateexped_per_2 = null
            this.purchase.leveleducation_per_2 = null
            this.purchase.act_inde_per_2 = null
            this.purchase.act_lab_per_2 = null
            this.purchase.type_cont_per_2 = null
        }



        if(withoutFinancing){
            propertyPresenter.applyPurchase(this.purchase, 1)
        }else{
            // valueIntPerMonths is set only by updateLabels; if it has not run, !! throws here
            // while the progress is showing.
            this.purchase.pay_month = valueIntPerMonths!!.toString()
            propertyPresenter.applyPurchase(this.purchase, 0)
        }


    }

    // region Prperties for propertyDetails

    lateinit var financingTypeSelected: FinancingType

    private fun setFinancingTypeSpinner(){

        // The !! and financingTypes[0] need at least one stored financing type.
        val financingTypes = PreferencesManager().getFinancingType(context)!!

        val spinnerList = ArrayList<String>(financingTypes.size)
        financingTypes.forEach { spinnerList.add(it.financing_name) }

        // FinancingTypeDelegate gets this fragment and the same list, so a chosen spinner index
        // maps to the same FinancingType.
        view!!.findViewById<Spinner>(R.id.spTypeOfFinancing).setAdapter(spinnerList, FinancingTypeDelegate(this, financingTypes))


        // Set to default index 0
        financingTypeSelected = financingTypes[0]

    }



    /**
     * Interest percentages and their labels, filled together in setViews so the same index
     * addresses both.
     */
    internal val listDouble = ArrayList<Double>()
    internal val listString = ArrayList<String>()

    /**
     * Searches the project at position. When several floors are selected the last one wins, and
     * null means none is selected.
     */
    private val apartment:Floor?
        get() {

            var floor: Floor? = null

            listProjects[position].kindproj
                    .flatMap { it.piso }
                    .filter { it.isSelected }
                    .forEach { floor = it }

            return floor

        }

    /**
     * Same search as apartment but returned as text: the last selected floor's precio, or an empty
     * string when none is selected.
     */
    internal val priceApartment: String
        get() {

            var price = ""

            listProjects[position].kindproj
                    .flatMap { it.piso }
                    .filter { it.isSelected }
                    .forEach { price = it.precio.toString() }

            return price
        }

    /**
     * The last selected kind of the project at position wins, and null means none is selected.
     */
    private val selectedKindProject:KindProject?
        get() {

            var kindProject:KindProject? = null

            listProjects[position].kindproj
                    .filter { it.isSelected }
                    .forEach { kindProject = it }


            return kindProject

        }

    /**
     * Recomputes the financed amount and monthly payment from the floor price, percent and years,
     * using integer division that truncates. Example: price 100000000, percent 30 and years 20
     * give 30000000 financed and 30000000 / 240 = 125000 per month. With interestFinal 1.5 the
     * rate label shows 125000 * 1.5 / 100 + 125000 = 126875.
     */
    fun updateLabels(){

        try {

            // When no parse succeeds, the outer catch only logs. valueIntFinancing and
            // valueIntPerMonths keep their previous values, as they are assigned after the parse.
            val priceSimple = if (priceApartment.contains(",")) "${priceApartment.split(",")[0]}".toLong()*percent/100 
            else try {
                priceApartment.toDouble().toLong()*percent/100
            }catch (ex:Exception){
                format.parse(priceApartment).toLong()*percent/100
            }

            valueIntFinancing = priceSimple
            // A years value of 0 would throw ArithmeticException here, and the catch below
            // swallows it too.
            valueIntPerMonths = valueIntFinancing!!/(12*years)

            val valueStringFinancing = "${valueIntFinancing!!.getCoinValue()} COP"
            val valueStringPerMonths = "${valueIntPerMonths!!.getCoinValue()} COP/mes"

            view!!.findViewById<EditText>(R.id.tvValueFinancing).setText(valueStringFinancing)
            view!!.findViewById<EditText>(R.id.tvValuePerMonths).setText(valueStringPerMonths)

            // tvRate is only updated when interestFinal is positive, so at zero it keeps its last
            // text.
            if (interestFinal!! > 0){
                valueInterestRate = valueIntPerMonths!!.toDouble()*interestFinal!!/100 + valueIntPerMonths!!
                val valueStringRate = "${valueInterestRate!!.toLong().getCoinValue()} COP"
                view!!.findViewById<TextView>(R.id.tvRate).text = valueStringRate
            }

        }catch (ex:Exception){
            Log.e("Error", "error")
        }


    }

    /**
     * The drafts argument is forwarded as is, so the next screen stays in draft mode.
     */
    private fun inflateFragment(f: Fragment, tag: String, position: Int){

        val mBundle = Bundle()
        mBundle.putInt("position", position)
        mBundle.putString(Constants.Keys.LIST_PROJECTS, Gson().toJson(listProjects))

        if (arguments!!.getSerializable(Constants.Keys.DRAFTS)!= null)
            mBundle.putSerializable(Constants.Keys.DRAFTS, arguments!!.getSerializable(Constants.Keys.DRAFTS))

        f.arguments = mBundle

        drawerMenu.inflateFragmentOutBack(f, tag, getString(R.string.apartment))

    }

    // endregion

    // region Responses


    override fun successBuyPurchase(response: Response) {

        closeProgress()

        // Code 1 removes the draft and shows the success dialog. Code 2 shows the server's message
        // in an error dialog, and any other code only closes the progress.
        when(response.responseCode){
            1->{

                if (arguments!!.getSerializable(Constants.Keys.DRAFTS) != null){

                    val list = activity!!.drafts

                    if (list != null){

                        // filter builds a separate list first, so removing from list inside
                        // forEach does not alter the collection being iterated.
                        list.filter { it.purchase.idPurchase == purchase.idPurchase }.forEach { list.remove(it) }

                        activity!!.drafts = list
                    }

                }


                drawerMenu.closeProgress()
                drawerMenu.showDialog(Constants.DialogType.OK, getString(R.string.succes_buy_purchase), Constants.DialogTags.SUCCESS_PURCHASE)
            }
            2->{
                // responseMessage!! throws if code 2 arrives without a message.
                fActivity!!.showDialog(Constants.DialogType.ERROR, response.responseMessage!!, Constants.DialogTags.PURCHASE_DONE)
            }
        }
    }

    /**
     * Same draft removal and success dialog as code 1 above, but with no response to inspect.
     */
    override fun successBuyPurchaseCash() {

        if (arguments!!.getSerializable(Constants.Keys.DRAFTS) != null){

            val list = activity!!.drafts

            if (list != null){

                list.filter { it.purchase.idPurchase == purchase.idPurchase }.forEach { list.remove(it) }

                activity!!.drafts = list
            }

        }

        drawerMenu.closeProgress()
        drawerMenu.showDialog(Constants.DialogType.OK, getString(R.string.succes_buy_purchase), Constants.DialogTags.SUCCESS_PURCHASE)

    }

    // endregion

    override fun onDialogOkClick(tag: String) {

        super.onDialogOkClick(tag)

        when(tag){
            // Only the success dialog navigates; other tags get just the base handling.
            Constants.DialogTags.SUCCESS_PURCHASE->{



                drawerMenu.inflateFragment(ProjectsFragment(), Constants.Tags.PROJECTS, getString(R.string.projects_m))

            }
        }

    }



    private fun onTextChangedListener(editText: EditText): TextWatcher{

        return object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {}
        }
    }

    /**
     * Outside draft mode it goes back to ModelsFragment after clearing the kind selection, so no
     * model shows as chosen there. In draft mode the default back handling runs.
     */
    override fun clickBackPressed() {

        if (arguments!!.getSerializable(Constants.Keys.DRAFTS) == null){

            val mFragment = ModelsFragment()
            val mBundle = Bundle()
            mBundle.putInt("position", position)

            // Clearing isSelected changes listProjects itself, before it is serialized into the
            // bundle.
            listProjects[position].kindproj.filter { it.isSelected }.forEach { it.isSelected = false }

            mBundle.putString(Constants.Keys.LIST_PROJECTS, Gson().toJson(listProjects))
            mFragment.arguments = mBundle


            drawerMenu.inflateFragmentReverse(mFragment, Constants.Tags.MODELS, getString(R.string.apartment))

        }else{
            drawerMenu.superBackPressed()
        }

    }
}
