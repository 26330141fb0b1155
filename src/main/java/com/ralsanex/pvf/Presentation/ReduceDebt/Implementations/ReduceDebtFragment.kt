/*
 * Collects a request to reduce a housing-credit debt into one shared Purchase object and sends it
 * with RestCredit, then shows the server's reply. onCreateView inflates the form, formats the
 * money fields and shows a warning dialog. Each onResume binds the spinners and click listeners,
 * and their callbacks write each choice into purchase straight away. Checking the second-holder
 * box shows and fills extra spinners. The ask button validates the form, copies the text fields
 * into purchase and submits it. The result comes back through onProxyResponse, and confirming its
 * OK dialog leaves the screen.
 */
package com.ralsanex.pvf.Presentation.ReduceDebt.Implementations

import android.content.Context
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.TextInputEditText
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner

import com.ralsanex.evapartner.Presentation.Drawer.DrawerMenu
import com.ralsanex.pvf.Models.BaseModel
import com.ralsanex.pvf.Models.Get
import com.ralsanex.pvf.Models.KindDocument
import com.ralsanex.pvf.Models.Purchase
import com.ralsanex.pvf.Models.Response
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseActivity
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseFragment
import com.ralsanex.pvf.Presentation.ReduceDebt.Interfaces.IReduceDebtPresenter
import com.ralsanex.pvf.Presentation.ReduceDebt.Interfaces.IReduceDebtView
import com.ralsanex.pvf.Presentation.Support.Interfaces.TicketDelegate
import com.ralsanex.pvf.R
import com.ralsanex.pvf.Repositories.Connection.IProxyListener
import com.ralsanex.pvf.Repositories.Production.RestCredit
import com.ralsanex.pvf.Utils.Constants
import com.ralsanex.pvf.Utils.dateSetYear
import com.ralsanex.pvf.Utils.documentsType
import com.ralsanex.pvf.Utils.getIntValue
import com.ralsanex.pvf.Utils.listBanks
import com.ralsanex.pvf.Utils.listEducationalLevel
import com.ralsanex.pvf.Utils.listTypeContract
import com.ralsanex.pvf.Utils.userSystem
import com.ralsanex.pvf.Utils.setAdapter
import com.ralsanex.pvf.Utils.setFormat
import com.ralsanex.pvf.Utils.setShowPicker
import com.ralsanex.pvf.Utils.setWarningsRequest

import java.util.Date

class ReduceDebtFragment : BaseFragment(), IReduceDebtView, IProxyListener {

    /**
     * Set only inside getContext, which stores the host activity here once it passes the interface
     * check.
     */
    private var mListener: OnReduceDebtListener? = null
    private var fActivity: BaseActivity? = null
    /**
     * Shared by every spinner callback and by sendInformationServer, so it keeps the last choice
     * made in each spinner until the request is sent.
     */
    private var purchase = Purchase()

    /**
     * The spInmueble callback indexes this list directly, so its order must match the spinner's
     * entries.
     */
    val listInMueble = listOf("Casa", "Apartamento", "Lote", "Bodega", "Local", "Oficina")
    private val listYears = ArrayList<String>()
    private val listInterest = ArrayList<String>()
    /**
     * These fields are filled from the activity in setOtherAdapters and kept so the spinner
     * callbacks can turn a selected index back into an id.
     */
    private var lvlStudies: ArrayList<Get>? = null
    private var documentsType: ArrayList<KindDocument>? = null
    private var listMaritalStatus = listOf("Soltero/a", "Unión libre", "Casado/a", "Divorciado/a", "Viudo/a")
    private var listWorkActivity = listOf("Empleado/a", "Independiente", "Jubilado/a")
    private var listContractType: ArrayList<Get>? = null
    private var listYear: ArrayList<String>? = null
    private var listMonth: ArrayList<String>? = null


    /**
     * Clears and refills the same list on each call, so repeated resumes never pile up entries;
     * position i holds i + 1 years, giving 15 entries.
     */
    private fun getListYears(): ArrayList<String> {
        listYears.clear()
        for (item in 1..15) {
            listYears.add("$item ${getString(R.string.year)}")
        }
        return listYears
    }

    /**
     * Builds 50 entries from 0.1 % to 5.0 % in steps of 0.1; the spInterestRate callback reverses
     * this with (index + 1) / 10.0, so index 4 gives 0.5.
     */
    fun getListInterest(): ArrayList<String> {
        listInterest.clear()
        for (item in 1..50) {
            listInterest.add("${(item / 10.0)} %")
        }
        return listInterest
    }

    /**
     * Any call checks the host: a host that does not implement OnReduceDebtListener throws
     * RuntimeException, and a null activity fails on the trailing !! with a NullPointerException.
     */
    override fun getContext(): Context =
        getActivity().also { context ->
            if (context !is OnReduceDebtListener) {
                throw RuntimeException("$context must implement OnReduceDebtListener")
            }
            mListener = context
        }!!

    /**
     * Declares no members, so a host passes the check in getContext just by implementing it.
     */
    interface OnReduceDebtListener {

    }

    /**
     * Only valid because onCreate assigns a ReduceDebtPresenter to presenter.
     */
    private fun reduceDebtPresenter(): IReduceDebtPresenter {
        return presenter as IReduceDebtPresenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A new presenter is created for each fragment instance, with this fragment as its view.
        presenter = ReduceDebtPresenter(this)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_reducedebt, container, false)
        // One formatting watcher per money field for the view's life: the resume must not add more.
        view.findViewById<EditText>(R.id.etBalanceValue).setFormat()
        view.findViewById<EditText>(R.id.etTotalCredit).setFormat()
        view.findViewById<EditText>(R.id.etShareValue).setFormat()
        view.findViewById<EditText>(R.id.etMoney).setFormat()

        // Verifies that the host activity implements OnReduceDebtListener
        getContext()

        // Needs the host to be a BaseActivity, or the cast throws. The warning dialog opens each
        // time the view is created.
        fActivity = activity as BaseActivity
        fActivity!!.showDialog(Constants.DialogType.WARNING, getString(R.string.registerDates), Constants.DialogTags.REGISTER_DATES)
        return view
    }

    override fun onResume() {
        super.onResume()
        // onResume always runs after onCreateView, so the view exists here.
        val view = view!!

        // Runs on every resume, so the adapters and click listeners are set again each time and
        // the new ones replace the earlier ones.
        setAdapters(view)


    }


    private fun setAdapters(view: View) {
        try {
            //Information from banks to take the values with the purchase
            val list = ArrayList<String>()
            // When the activity has no bank list, the bank spinner is left without an adapter and
            // idfinancial is not set.
            val listBanks = activity!!.listBanks
            if (listBanks != null) {
                listBanks.mapTo(list) { it.namefinancial }
                // The names are mapped in the same order as listBanks, so a spinner position is
                // also the bank's index.
                view.findViewById<Spinner>(R.id.spChooseBank).setAdapter(list, TicketDelegate { value -> purchase.idfinancial = listBanks[value].idfinancial }, align = View.TEXT_ALIGNMENT_TEXT_START)
            }


            // Checking the box shows the second-holder section and fills its spinners; clearing it
            // hides the section.
            view.findViewById<CheckBox>(R.id.rdSecondHolder).setOnCheckedChangeListener { _, isChecked ->
                setCheckBox(isChecked)
            }


            // Tapping anywhere on the row flips the checkbox, which in turn fires the
            // checked-change listener above.
            view.findViewById<ConstraintLayout>(R.id.clSecondHolder).setOnClickListener {
                view.findViewById<CheckBox>(R.id.rdSecondHolder).isChecked = !view.findViewById<CheckBox>(R.id.rdSecondHolder).isChecked
            }

            view.findViewById<ConstraintLayout>(R.id.clGetInsurance).setOnClickListener {
                getView()!!.findViewById<CheckBox>(R.id.rdGetInsurance).isChecked = !getView()!!.findViewById<CheckBox>(R.id.rdGetInsurance).isChecked
            }



            view.findViewById<Spinner>(R.id.spInmueble).setAdapter(listInMueble, TicketDelegate { value -> purchase.type_hou = listInMueble[value] }, align = View.TEXT_ALIGNMENT_TEXT_START)
            view.findViewById<Spinner>(R.id.spTotalTime).setAdapter(getListYears(), TicketDelegate { value ->
                purchase.num_cuotas = value + 1

                val list = ArrayList<String>()
                for (item in 1..value + 1) {
                    list.add("$item ${getString(R.string.year)}")
                }

                // num_cuotas_rest is set from the rebuilt list the same way, as position + 1
                // years.
                getView()!!.findViewById<Spinner>(R.id.spLeftTime).setAdapter(list, TicketDelegate { value -> purchase.num_cuotas_rest = value + 1 }, align = View.TEXT_ALIGNMENT_TEXT_START)
            }, align = View.TEXT_ALIGNMENT_TEXT_START)
            // The rate is worked out from the position, not read from the label text.
            view.findViewById<Spinner>(R.id.spInterestRate).setAdapter(getListInterest(), TicketDelegate { value -> purchase.interest_rate = (value + 1) / 10.0 }, align = View.TEXT_ALIGNMENT_TEXT_START)
            view.findViewById<Button>(R.id.btAskInformation).setOnClickListener {
                sendInformationServer()
            }
        } catch (e: Exception) {
            // An exception thrown anywhere in the binding stops the rest of it, and only a log
            // line is written.
            Log.e("Error ", "Kill Fragment")
        }
    }


    private fun sendInformationServer() {
        // The form goes on only when setWarningsRequest returns false; otherwise nothing is sent.
        if (!getView()!!.setWarningsRequest()) {


            (activity as DrawerMenu).showProgress(null)

            purchase.num_creditc = getView()!!.findViewById<EditText>(R.id.etCreditCode).text.toString()
            // getIntValue reads fields that setFormat formatted in onCreateView.
            purchase.price_hou = getView()!!.findViewById<EditText>(R.id.etTotalCredit).getIntValue()
            purchase.balance_credict = getView()!!.findViewById<EditText>(R.id.etBalanceValue).getIntValue()
            // The monthly payment is sent as the text of the parsed number, not as the raw field
            // text.
            purchase.pay_month = "${getView()!!.findViewById<EditText>(R.id.etShareValue).getIntValue()}"
            // Second-holder fields are copied only while the box is checked; a cleared box sends
            // none, whatever its spinners or an earlier submission left in purchase.
            if (getView()!!.findViewById<CheckBox>(R.id.rdSecondHolder).isChecked) {
                purchase.full_name_per_2 = getView()!!.findViewById<EditText>(R.id.etFullName).text.toString()
                purchase.email_per_2 = getView()!!.findViewById<EditText>(R.id.etEmail).text.toString()
                purchase.phoneper_per_2 = getView()!!.findViewById<EditText>(R.id.etCellphone).text.toString()
                purchase.numberidenf_per_2 = getView()!!.findViewById<EditText>(R.id.etDocument).text.toString()
                purchase.borndate_per_2 = getView()!!.findViewById<TextInputEditText>(R.id.etBornDate).text.toString()
                purchase.dateexped_per_2 = getView()!!.findViewById<TextInputEditText>(R.id.etDocumentExpedition).text.toString()
                purchase.old_lab_per_2 = "${getView()!!.findViewById<Spinner>(R.id.spOldLaboralYear).selectedItem.toString()} ${getView()!!.findViewById<Spinner>(R.id.spOldLaboralMonth).selectedItem.toString()}"
                purchase.income_per_2 = "${getView()!!.findViewById<EditText>(R.id.etMoney).getIntValue()}"
            } else {
                purchase.apply {
                    full_name_per_2 = null; email_per_2 = null; phoneper_per_2 = null; numberidenf_per_2 = null
                    borndate_per_2 = null; dateexped_per_2 = null; old_lab_per_2 = null; income_per_2 = null
                    doctype_per_2 = 0; civilstatus_per_2 = null; act_lab_per_2 = null; leveleducation_per_2 = 0; type_cont_per_2 = 0
                }
            }
            // The insurance choice is encoded as 1 when checked and 0 when not.
            purchase.segurity = if (getView()!!.findViewById<CheckBox>(R.id.rdGetInsurance).isChecked) 1 else 0
            // Throws if the activity has no userSystem, before any request is made.
            purchase.iduser = activity!!.userSystem!!.iduser

            // This fragment is passed as the IProxyListener, and the REDUCE_DEBIT tag routes the
            // reply to onProxyResponse.
            RestCredit().reduceDebit(activity!!, this, purchase, Constants.RepositoriesTags.REDUCE_DEBIT)
        }
    }


    /**
     * setOtherAdapters runs on each check, so the second-holder spinners are rebuilt and start
     * again from their first entry.
     */
    private fun setCheckBox(value: Boolean) {
        if (value) {
            getView()!!.findViewById<ConstraintLayout>(R.id.clRestDates).visibility = View.VISIBLE
            setOtherAdapters()
        } else {
            getView()!!.findViewById<ConstraintLayout>(R.id.clRestDates).visibility = View.GONE
        }

    }

    /**
     * Load these adapters when it is needed the information of the second holder
     */
    private fun setOtherAdapters() {
        // When the activity has no document types, the spinner stays empty and doctype_per_2 keeps
        // its previous value.
        documentsType = activity!!.documentsType
        if (documentsType != null) {
            val secondList = ArrayList<String>()
            documentsType!!.mapTo(secondList) { it.initialdoctype }
            // The codes are mapped in list order, so a position gives the matching iddoctype.
            getView()!!.findViewById<Spinner>(R.id.spTypeDocument).setAdapter(secondList, TicketDelegate { value -> purchase.doctype_per_2 = documentsType!![value].iddoctype })
        }


        getView()!!.findViewById<Spinner>(R.id.spCivilStatus).setAdapter(listMaritalStatus, TicketDelegate { value -> purchase.civilstatus_per_2 = listMaritalStatus.get(value) })
        getView()!!.findViewById<Spinner>(R.id.spLaboralActivity).setAdapter(listWorkActivity, TicketDelegate { value -> purchase.act_lab_per_2 = listWorkActivity[value] })
        lvlStudies = activity!!.listEducationalLevel
        if (lvlStudies != null) {
            val secondList = ArrayList<String>()
            lvlStudies!!.mapTo(secondList) { it.name_level }
            getView()!!.findViewById<Spinner>(R.id.spLvlStudy).setAdapter(secondList, TicketDelegate { value -> purchase.leveleducation_per_2 = lvlStudies!![value].id_level })
        }


        //Set laboral data
        listYear = ArrayList()
        for (h in 1..40) {
            listYear!!.add("$h ${getString(R.string.year)}")
        }

        // These two spinners have empty callbacks; their selected text is read only when the form
        // is sent, into old_lab_per_2, for example "3 <year> 5 <month>".
        getView()!!.findViewById<Spinner>(R.id.spOldLaboralYear).setAdapter(listYear!!, TicketDelegate { })

        listMonth = ArrayList()
        // 11 month entries, from 1 to 11.
        for (h in 1..11) {
            listMonth!!.add("$h ${getString(R.string.month)}")
        }

        getView()!!.findViewById<Spinner>(R.id.spOldLaboralMonth).setAdapter(listMonth!!, TicketDelegate { })

        //Set laboral data
        listContractType = activity!!.listTypeContract
        if (listContractType != null) {
            val secondList = ArrayList<String>()
            listContractType!!.mapTo(secondList) { it.name_contract }
            getView()!!.findViewById<Spinner>(R.id.spContratType).setAdapter(secondList, TicketDelegate { value -> purchase.type_cont_per_2 = listContractType!![value].id_type_cont })
        }

        //Load actual date
        val nowDate = Date()
        // dateSetYear(-18) applied to the current date gives the bound for the birth-date picker;
        // the expedition-date picker gets the current date.
        val maxDate = nowDate.dateSetYear(-18)
        getView()!!.findViewById<TextInputEditText>(R.id.etBornDate).setShowPicker(activity!!, maxDate)
        getView()!!.findViewById<TextInputEditText>(R.id.etDocumentExpedition).setShowPicker(activity!!, Date())




    }

    /**
     * Only the REDUCE_DEBIT tag is handled, and any other tag is ignored. The reply must be a
     * Response with a non-null message, or the !! throws.
     */
    override fun onProxyResponse(objectResponse: BaseModel, tag: Constants.RepositoriesTags) {
        when (tag) {
            Constants.RepositoriesTags.REDUCE_DEBIT -> {
                // The response may arrive off the main thread, so the progress and dialog updates
                // are posted to the UI thread; a fragment already detached shows nothing.
                activity?.runOnUiThread {
                    (activity as DrawerMenu).closeProgress()
                    (activity as DrawerMenu).showDialog(Constants.DialogType.OK, (objectResponse as Response).responseMessage!!, Constants.DialogTags.OK)
                }

            }
            else -> {
            }
        }
    }

    override fun onProxyArray(objectResponse: ArrayList<BaseModel>, tag: Constants.RepositoriesTags) {
        TODO("not implemented")
    }


    override fun onDialogOkClick(tag: String) {
        super.onDialogOkClick(tag)
        // Only the OK dialog shown after a reply sends the user back; the REGISTER_DATES warning
        // from onCreateView does not.
        if (tag == Constants.DialogTags.OK) {
            activity!!.onBackPressed()
        }
    }



}
