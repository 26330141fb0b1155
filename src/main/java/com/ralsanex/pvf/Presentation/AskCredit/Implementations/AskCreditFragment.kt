/*
 * Builds a credit request from a form with an amount field, house type and state spinners, and a
 * financing-type spinner that rebuilds the percentage, term and rate spinners for the chosen type.
 * Spinner callbacks write into the shared credit object and the fields years, percent and
 * interestFinal, then call updateLabels to recompute the financed amount and monthly payment
 * preview. The next-step button sends credit through RestCredit, and the outcome comes back
 * through onProxyResponse or onFailedResponse, which post their UI work to the UI thread. When the
 * arguments carry a Credit, onResume calls setValues, which shows that credit read-only and hides
 * the controls for sending.
 */
package com.ralsanex.pvf.Presentation.AskCredit.Implementations

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import com.ralsanex.pvf.Models.BaseModel
import com.ralsanex.pvf.Models.Credit
import com.ralsanex.pvf.Models.FinancingType
import com.ralsanex.pvf.Models.Response
import com.ralsanex.pvf.Presentation.AskCredit.Interfaces.IAskCreditPresenter
import com.ralsanex.pvf.Presentation.AskCredit.Interfaces.IAskCreditView
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseActivity
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseFragment
import com.ralsanex.pvf.Presentation.Home.Implementations.HomeFragment
import com.ralsanex.pvf.Presentation.Profile.AutorizationActivity
import com.ralsanex.pvf.Presentation.Profile.ProfileFragment
import com.ralsanex.pvf.Presentation.Support.Interfaces.ComunicationDelegate
import com.ralsanex.pvf.Presentation.Support.Interfaces.TicketDelegate
import com.ralsanex.pvf.R
import com.ralsanex.pvf.Repositories.Connection.IProxyListener
import com.ralsanex.pvf.Repositories.Persistence.PreferencesManager
import com.ralsanex.pvf.Repositories.Production.RestCredit
import com.ralsanex.pvf.Utils.Constants
import com.ralsanex.pvf.Utils.getCoinValue
import com.ralsanex.pvf.Utils.getIntValue
import com.ralsanex.pvf.Utils.userSystem
import com.ralsanex.pvf.Utils.setAdapter
import com.ralsanex.pvf.Utils.setFormat
import com.ralsanex.pvf.Utils.setWarningsRequest

/**
 * Acts as its own listener for the repository callbacks and for clicks on the two text links.
 */
class AskCreditFragment : BaseFragment(), IAskCreditView, IProxyListener, View.OnClickListener {


    private var fActivity: BaseActivity? = null
    /**
     * Set by the financing-type spinner callback or by setValues, and reading it before either has
     * run throws UninitializedPropertyAccessException.
     */
    lateinit var financingTypeSelected: FinancingType
    /**
     * Loaded from preferences in onCreateView with its first entry removed, so its positions match
     * the financing-type spinner positions used by the callbacks and setValues.
     */
    var listFinancingType : ArrayList<FinancingType>? = null
    private var mListener: OnAskCreditListener? = null

    /**
     * Besides returning the activity, it caches the listener and throws a RuntimeException if the
     * host activity does not implement OnAskCreditListener; this.context inside the fragment also
     * passes through this override.
     */
    override fun getContext(): Context {
        if (activity is OnAskCreditListener) {
            mListener = activity as OnAskCreditListener?
        } else {
            throw RuntimeException(activity.toString() + " must implement OnAskCreditListener")
        }
        return activity as Context
    }

    private fun askCreditPresenter(): IAskCreditPresenter {
        return presenter as IAskCreditPresenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = AskCreditPresenter(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_askcredit, container, false)

        // Called only for its side effect, so a host activity without OnAskCreditListener fails
        // before any view is set up.
        getContext()

        fActivity = activity as BaseActivity

        val etAmount: EditText = view.findViewById(R.id.tvFinancingCost)
        // The delegate recomputes the preview each time setFormat calls refreshData for the amount
        // field.
        etAmount.setFormat(object : ComunicationDelegate {
            override fun refreshData() {
                updateLabels()
            }
        })
        // listString and listDouble must stay index-aligned because the rate spinner index reads
        // listDouble. The doubles carry accumulated binary rounding, and only the labels are
        // rounded to one decimal. They are emptied first, as the view is built again on return
        // from the back stack.
        listString.clear()
        listDouble.clear()
        // For example, after three steps listDouble holds 0.30000000000000004 while its label
        // reads "0.3%".
        var i = 0.1
        while (i < 5) {
            val str = String.format("%.1f", i)
            listString.add("$str%")
            listDouble.add(i)
            i += 0.1
        }

        val spTypeHouse: Spinner = view.findViewById(R.id.spTypeHouse)
        // The chosen label is stored as text in credit.type_hou, and setValues later restores the
        // spinner by matching that same string.
        spTypeHouse.setAdapter(listHouseTypes, object: TicketDelegate{
            override fun clickItem(index: Int) {
                credit.type_hou = listHouseTypes[index]
            }
        })

        val spState: Spinner = view.findViewById(R.id.spState)
        spState.setAdapter(listStatusHouse, object: TicketDelegate{
            override fun clickItem(index: Int) {
                credit.type_proyect = listStatusHouse[index]
            }
        })


        // The !! throws if preferences hold no list, and removeAt(0) throws
        // IndexOutOfBoundsException on an empty one.
        listFinancingType = PreferencesManager().getFinancingType(this.context)!!
        this.listFinancingType!!.removeAt(0)

        // The cast holds because Kotlin's map builds an ArrayList, and the names keep the same
        // order as listFinancingType.
        val listTypes : ArrayList<String> = listFinancingType!!.map { it.financing_name } as ArrayList<String>


        val spTypeOfFinancing: Spinner = view.findViewById(R.id.spTypeOfFinancing)
        spTypeOfFinancing.setAdapter(listTypes, object : TicketDelegate {
            override fun clickItem(index: Int) {
                credit.id_financing = listFinancingType!![index].id_financing!!
                financingTypeSelected = listFinancingType!![index]
                // Position 2 is handled as the month-based type: the state, house-type and
                // percentage sections are hidden and the term spinner lists months instead of
                // years.
                if (index == 2) {
                    var clStatusHouse: ConstraintLayout = view.findViewById(R.id.clStatusHouse)
                    clStatusHouse.visibility = View.GONE
                    var clTypeHouse: ConstraintLayout = view.findViewById(R.id.clTypeHouse)
                    clTypeHouse.visibility = View.GONE
                    var clFinancingValue: ConstraintLayout = view.findViewById(R.id.clFinancingValue)
                    clFinancingValue.visibility = View.GONE

                    val tvValueProperty: TextView = view.findViewById(R.id.tvValueProperty)
                    tvValueProperty.setText(getString(R.string.value_of_credit))

                    // Fixed at 100 so the preview finances the whole entered amount.
                    percent = 100
                    credit.porcen_credict = percent

                    val listCuotas : ArrayList<String> = ArrayList()
                    // For example, cuotas of 6 yields entries "1" through "6" months, and a cuotas
                    // value below 1 leaves the spinner empty.
                    for (i in 1..listFinancingType!![index].cuotas!!) {
                        listCuotas.add("$i "+getString(R.string.month))
                    }

                    val spTime: Spinner = view.findViewById(R.id.spYears)
                    spTime.setAdapter(listCuotas, object: TicketDelegate{
                        override fun clickItem(index: Int) {

                            years = index+1

                            // Months are stored directly here: position 3 gives years 4 and
                            // year_pay 4.
                            credit.year_pay = years
                            updateLabels()

                        }
                    })
                    updateLabels()

                } else {
                    var clStatusHouse: ConstraintLayout = view.findViewById(R.id.clStatusHouse)
                    clStatusHouse.visibility = View.VISIBLE
                    var clTypeHouse: ConstraintLayout = view.findViewById(R.id.clTypeHouse)
                    clTypeHouse.visibility = View.VISIBLE
                    var clFinancingValue: ConstraintLayout = view.findViewById(R.id.clFinancingValue)
                    clFinancingValue.visibility = View.VISIBLE

                    val tvValueProperty: TextView = view.findViewById(R.id.tvValueProperty)
                    tvValueProperty.setText(getString(R.string.value_house))

                    val listPercents : ArrayList<String> = ArrayList()
                    // Position n maps to n + 20 percent; with porcentage 70 there are 51 entries
                    // and position 10 sets percent to 30.
                    for (i in 20..listFinancingType!![index].porcentage!!) {
                        listPercents.add("$i%")
                    }

                    val spFinancingValue: Spinner = view.findViewById(R.id.spFinancingValue)
                    spFinancingValue.setAdapter(listPercents, object: TicketDelegate{
                        override fun clickItem(index: Int) {

                            percent = index+20
                            credit.porcen_credict = percent

                            updateLabels()
                        }
                    })

                    val listCuotas : ArrayList<String> = ArrayList()
                    // Integer division drops leftover months: cuotas 240 gives 20 years, cuotas 30
                    // gives 2, and any value under 12 gives an empty list.
                    for (i in 1..listFinancingType!![index].cuotas!! / 12) {
                        listCuotas.add("$i "+getString(R.string.year))
                    }

                    val spTime: Spinner = view.findViewById(R.id.spYears)
                    spTime.setAdapter(listCuotas, object: TicketDelegate{
                        override fun clickItem(index: Int) {

                            years = index+1

                            // year_pay is kept in months for every type; position 4 sets years to
                            // 5 and year_pay to 60.
                            credit.year_pay = years*12
                            updateLabels()

                        }
                    })

                    val spPercentRate: Spinner = view.findViewById(R.id.spPercentRate)
                    spPercentRate.setAdapter(listString, object: TicketDelegate{
                        override fun clickItem(index: Int) {

                            // Reads the double at the same index as the label picked, relying on
                            // the two lists staying aligned.
                            interestFinal = listDouble[index]

                            updateLabels()
                        }
                    })
                }
            }
        })

        val btNextStep: Button = view.findViewById(R.id.btNextStep)
        btNextStep.setOnClickListener(object: View.OnClickListener {
            override fun onClick(it: View?) {

                sendCredit()

            }
        })

        val tvSecondHolder: TextView = view.findViewById(R.id.tvSecondHolder)
        // Both links share onClick, which tells them apart by comparing the clicked view with the
        // views found by id.
        tvSecondHolder.setOnClickListener(this)

        val tvSeeWarning: TextView = view.findViewById(R.id.tvSeeWarning)
        tvSeeWarning.setOnClickListener(this)

        return view
    }

    override fun onClick(v: View?) {
        if (v == this.requireView().findViewById<TextView>(R.id.tvSecondHolder)) {
            // Tapping the label toggles the rdSecondH checkbox, which sendCredit requires to be
            // checked.
            this.requireView().findViewById<CheckBox>(R.id.rdSecondH).isChecked = !this.requireView().findViewById<CheckBox>(R.id.rdSecondH).isChecked
        } else if (v == this.requireView().findViewById<TextView>(R.id.tvSeeWarning)) {
            // The !! throws if the fragment is no longer attached to an activity.
            startActivity(Intent(this.activity!!, AutorizationActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, after onCreateView, so the views that setValues looks up already
        // exist.
        if (arguments != null && arguments!!.getSerializable(Constants.Keys.CREDIT) != null) {
            setValues();
        }
    }

    private fun setValues() {
        // Replaces the working credit with the one from the arguments, so all later labels show
        // that credit's values.
        this.credit = arguments!!.getSerializable(Constants.Keys.CREDIT) as Credit

        this.requireView().findViewById<EditText>(R.id.tvFinancingCost).setText("${this.credit.price_hou}")
        this.requireView().findViewById<EditText>(R.id.tvFinancingCost).isEnabled = false

        if (this.credit.type_hou.length > 0) {
            // If no label matches the stored text, the spinner keeps its current selection.
            for (item in listHouseTypes.filter { it == this.credit.type_hou }) {
                this.requireView().findViewById<Spinner>(R.id.spTypeHouse).setSelection(listHouseTypes.indexOf(item))
            }
        }

        if (this.credit.type_proyect.length > 0) {
            for (item in listStatusHouse.filter { it == this.credit.type_proyect }) {
                this.requireView().findViewById<Spinner>(R.id.spState).setSelection(listStatusHouse.indexOf(item))
            }
        }


        // financingTypeSelected is aligned with the restored financing type so it agrees with the
        // spinner.
        for (item in listFinancingType!!.filter { it.id_financing == this.credit.id_financing }) {
            this.requireView().findViewById<Spinner>(R.id.spTypeOfFinancing).setSelection(listFinancingType!!.indexOf(item))
            financingTypeSelected = item
        }

        this.requireView().findViewById<TextView>(R.id.tvFinancing).text = "${credit.porcen_credict}%"
        // The month-based type (position 2, as in onCreateView) keeps months in year_pay.
        this.requireView().findViewById<TextView>(R.id.tvYears).text = if (listFinancingType!!.indexOfFirst { it.id_financing == credit.id_financing } == 2) "${credit.year_pay} "+getString(R.string.month) else "${credit.year_pay/12} "+getString(R.string.year)

        // Converting to Long before multiplying avoids Int overflow: 100,000,000 × 70 =
        // 7,000,000,000, giving 70,000,000, and with year_pay 240 the monthly value truncates to
        // 291,666.
        val valueInt : Long = credit.price_hou.toLong() * credit.porcen_credict / 100
        // A year_pay of zero throws ArithmeticException here, and this method does not catch it.
        val valuePerMont : Long = valueInt / credit.year_pay
        val valueString : String = "$ "+valueInt.getCoinValue()+" COP"
        val valuePerMontStr : String = "$ "+valuePerMont.getCoinValue()+" COP/mes"

        this.requireView().findViewById<TextView>(R.id.tvValueFinancing).text = valueString
        this.requireView().findViewById<TextView>(R.id.tvValuePerMonths).text = valuePerMontStr

        // Hiding and disabling the inputs and the next-step button keeps the restored credit from
        // being edited or sent again from this screen.
        this.requireView().findViewById<Spinner>(R.id.spFinancingValue).visibility = View.GONE
        this.requireView().findViewById<Spinner>(R.id.spYears).visibility = View.GONE

        this.requireView().findViewById<Spinner>(R.id.spFinancingValue).isEnabled = false
        this.requireView().findViewById<Spinner>(R.id.spYears).isEnabled = false
        this.requireView().findViewById<Spinner>(R.id.spTypeOfFinancing).isEnabled = false

        this.requireView().findViewById<Spinner>(R.id.spTypeHouse).isEnabled = false
        this.requireView().findViewById<Spinner>(R.id.spState).isEnabled = false

        this.requireView().findViewById<ConstraintLayout>(R.id.clInterestRate).visibility = View.GONE
        this.requireView().findViewById<Button>(R.id.btNextStep).visibility = View.GONE

    }

    /**
     * Sends only when setWarningsRequest on the root view returns false and the second-holder
     * checkbox is checked; otherwise a warning dialog is shown and nothing is sent.
     */
    fun sendCredit() {

        if (!this.requireView().setWarningsRequest()) {

            if (!this.requireView().findViewById<CheckBox>(R.id.rdSecondH).isChecked) {
                drawerMenu.showDialog(Constants.DialogType.WARNING, getString(R.string.conditions_necessary), Constants.DialogTags.OK)
            } else {
                // The progress opened here is closed in onProxyResponse or in the country branch
                // of onFailedResponse.
                drawerMenu.showProgress(null)

                this.credit.price_hou = this.requireView().findViewById<EditText>(R.id.tvFinancingCost).getIntValue()
                // The !! assertions throw if the fragment is detached or no user or user id is
                // present.
                this.credit.iduser = this.activity!!.userSystem!!.iduser!!

                // The call returns before the result arrives; the answer comes back through this
                // fragment's listener methods tagged GENERATE_CREDIT.
                RestCredit().generateCredit(this.activity!!, this, credit, Constants.RepositoriesTags.GENERATE_CREDIT)
            }

        }

    }

    /**
     * Shared mutable state: the spinner callbacks and sendCredit fill it field by field, and
     * setValues replaces it outright.
     */
    var credit: Credit = Credit()
    val listDouble = ArrayList<Double>()
    val listString = ArrayList<String>()

    val listHouseTypes: List<String> = listOf("Casa", "Apartamento", "Lote", "Bodega", "Local", "Oficina")
    val listStatusHouse: List<String> = listOf("Planos", "Sobre planos", "Nuevo", "Usado")


    var years: Int = 1
    /**
     * Stays at 1 until a percentage is chosen or the month-based type sets it to 100, and
     * updateLabels uses it as the financed share.
     */
    var percent: Int = 1
    /**
     * Asserted non-null in updateLabels; a value of 0.0 means no rate has been chosen, so the rate
     * label is skipped.
     */
    var interestFinal: Double? = 0.0
    private var valueInterestRate: Double? = 0.0

    /**
     * Worked example: amount 50,000,000 at percent 80 gives 40,000,000; year_pay 120 gives 333,333
     * per month; a rate of 1.0 gives 336,666.33, shown as 336,666. Any exception, including
     * division by a zero year_pay, is caught and only logged.
     */
    fun updateLabels() {
        try {

            if (this.requireView().findViewById<EditText>(R.id.tvFinancingCost).text.length > 0) {

                val valueInt : Long = (this.requireView().findViewById<EditText>(R.id.tvFinancingCost).getIntValue()).toLong() * percent / 100
                val valuePerMont : Long = valueInt / credit.year_pay
                val valueString : String = "$ "+valueInt.getCoinValue()+" COP"
                val valuePerMontStr : String = "$ "+valuePerMont.getCoinValue()+" COP/mes"

                this.requireView().findViewById<TextView>(R.id.tvValueFinancing).text = valueString
                this.requireView().findViewById<TextView>(R.id.tvValuePerMonths).text = valuePerMontStr

                if (interestFinal!! > 0) {

                    // The rate is added once as a flat markup on the monthly value, with no
                    // compounding over the term.
                    valueInterestRate = (valuePerMont.toDouble() * interestFinal!!/100 + valuePerMont)

                    val valueRate: String =
                        "$ ${valueInterestRate!!.toInt().getCoinValue()} COP/mes"
                    this.requireView().findViewById<TextView>(R.id.tvRate).text = valueRate

                }
            } else {

                this.requireView().findViewById<TextView>(R.id.tvValueFinancing).text = ""
                this.requireView().findViewById<TextView>(R.id.tvValuePerMonths).text = ""
                this.requireView().findViewById<TextView>(R.id.tvRate).text = ""

            }

        } catch (e: Exception) {
            Log.e("Error", "error")
        }
    }

    override fun onDialogOkClick(tag: String) {
        super.onDialogOkClick(tag)
        // Only the success dialog from a sent credit goes back to HomeFragment; other tags get
        // only the base handling.
        if (tag == Constants.DialogTags.SUCESS_GENERATE_CREDIT) {
            drawerMenu.inflateFragmentReverse(HomeFragment(), Constants.Tags.HOME, getString(R.string.category))
        }
    }

    override fun onProxyResponse(objectResponse: BaseModel, tag: Constants.RepositoriesTags) {
        // Only GENERATE_CREDIT is handled, and other tags are ignored.
        when (tag) {
            Constants.RepositoriesTags.GENERATE_CREDIT -> {

                // UI updates from this callback are posted to the UI thread before closing the
                // progress or showing dialogs; a fragment already detached shows nothing.
                activity?.runOnUiThread {
                    drawerMenu.closeProgress()
                    drawerMenu.showDialog(Constants.DialogType.OK, getString(R.string.succes_send_credit), Constants.DialogTags.SUCESS_GENERATE_CREDIT)
                }
            }
        }
    }

    override fun onProxyArray(objectResponse: ArrayList<BaseModel>, tag: Constants.RepositoriesTags) {

    }

    override fun onFailedResponse(response: Response, tag: Constants.RepositoriesTags) {
        when (tag) {

            Constants.RepositoriesTags.GENERATE_CREDIT -> {
                activity?.runOnUiThread {
                    // Users without a country must complete their profile before requesting a credit
                    if (this.activity!!.userSystem!!.id_country == 0) {
                        drawerMenu.closeProgress()
                        val fragment = ProfileFragment()
                        val bundle = Bundle()
                        // Stored under the same key that this fragment's onResume reads to show a
                        // credit read-only.
                        bundle.putSerializable(Constants.Keys.CREDIT, this.credit)
                        fragment.arguments = bundle
                        drawerMenu.inflateFragment(fragment, Constants.Tags.MY_PROFILE, getString(R.string.complete_profile_m))
                    } else {
                        // When a country is set, the failure is left to the base class handling.
                        super.onFailedResponse(response, tag)
                    }
                }
            }

            else -> super.onFailedResponse(response, tag)

        }
    }

    /**
     * Has no members; getContext uses it only as a type check on the host activity.
     */
    interface OnAskCreditListener
    {
    }
}
