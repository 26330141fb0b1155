/*
 * Shows one project's contact card and opens the chat screen from it. The host activity passes a
 * list of projects and a position in the fragment arguments. onCreate builds the presenter, then
 * onCreateView reads the selected project and its first kind into the views. The two chat buttons
 * send the whole list back out as JSON to ChatActivity, differing only in the "chat" extra.
 */
package com.ralsanex.pvf.Presentation.Contact.Implementations

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ralsanex.pvf.Models.Project
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseActivity
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseFragment
import com.ralsanex.pvf.Presentation.Chat.Implementations.ChatActivity
import com.ralsanex.pvf.Presentation.Contact.Interfaces.IContactPresenter
import com.ralsanex.pvf.Presentation.Contact.Interfaces.IContactView
import com.ralsanex.pvf.R
import com.ralsanex.pvf.Utils.Constants
import com.ralsanex.pvf.Utils.getArrayList
import com.ralsanex.pvf.Utils.getCoinValue
import com.ralsanex.pvf.Utils.RoundedTransformation
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.fragment_contact.view.*

class ContactFragment : BaseFragment(), IContactView {

    // Index into listProjects of the project shown; read from the "position" argument.
    private var position: Int = 0
    private var mListener: OnContactListener? = null
    internal var fActivity: BaseActivity? = null
    private var listProjects: ArrayList<Project> = ArrayList()
    // Casts the base presenter set in onCreate; throws if it is not an IContactPresenter.
    private val contactPresenter: IContactPresenter
        get() = presenter as IContactPresenter

    // Also makes sure the host activity implements OnContactListener
    override fun getContext(): Context {
        // If the fragment is detached, activity is null and fails the check below, so the
        // exception message reads "null must implement...".
        val context = activity
        if (context is OnContactListener) {
            mListener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnContactListener")
        }
        return context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here, before onCreateView, while the activity is attached; the presenter's
        // constructor calls getContext() and so runs the host check.
        presenter = ContactPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        var view: View? = null
        view = inflater.inflate(R.layout.fragment_contact, container, false)
        // Called only for its side effect of setting mListener or throwing.
        getContext()
        fActivity = activity as BaseActivity
        // Both arguments are required: a missing bundle throws here, and a position outside the
        // list throws on the first listProjects[position] access.
        listProjects = arguments!!.getArrayList(Constants.Keys.LIST_PROJECTS, Project::class.java)
        position = arguments!!.getInt("position")

        // The logo path is appended to the API base URL, then scaled to fill the view and cropped,
        // with only the top corners rounded.
        Picasso.with(context).load(Constants.Connection.API_BASE_URL + listProjects[position].logoproj).transform(RoundedTransformation(20, RoundedTransformation.Corners.TOP)).fit().centerCrop().into(view!!.ivPlaceContact)
        view.tvNameHouseContact.setText(listProjects[position].nameproj)
        // Only the first kind of the project is shown, so a project with an empty kindproj throws
        // here.
        view.tvCostHouseContact.setText("$ " + listProjects[position].kindproj[0].price_hou.getCoinValue())
        view.tvCountRoomContact.setText(listProjects[position].kindproj[0].hab)
        view.tvCountWcContact.setText(listProjects[position].kindproj[0].banhos)
        view.tvCountSquareMeterContact.setText(listProjects[position].kindproj[0].area)

        // This replaces the plain area set just above, adding a superscript 2 for square meters;
        // the two-argument fromHtml form needs API 24 (N) or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            view.tvCountSquareMeterContact.setText(Html.fromHtml(listProjects[position].kindproj[0].area + " m<sup>2</sup>", Html.FROM_HTML_MODE_LEGACY))
        } else {
            view.tvCountSquareMeterContact.setText(Html.fromHtml(listProjects[position].kindproj[0].area + " m<sup>2</sup>"))
        }

        // Credit projects use the credit status and others the shop status; for example isCredit
        // true with statuscredict 1 shows the approved circle and text.
        val status = if (listProjects[position].isCredit) listProjects[position].statuscredict else listProjects[position].statusshop
        // Only 1 gets the approved drawable; 0, 2, 3 and 4 share the rejected drawable with
        // different text, and any other value leaves the views as inflated.
        when (status) {

            0 -> {
                view.ivCircleApproved.setImageResource(R.drawable.circle_rejected)
                view.tvApproved.setText(context.getString(R.string.rejected))
            }

            1 -> {
                view.ivCircleApproved.setImageResource(R.drawable.circle_approved)
                view.tvApproved.setText(context.getString(R.string.approved))
            }

            2 -> {
                view.ivCircleApproved.setImageResource(R.drawable.circle_rejected)
                view.tvApproved.setText(context.getString(R.string.in_revision))
            }

            3 -> {
                view.ivCircleApproved.setImageResource(R.drawable.circle_rejected)
                view.tvApproved.setText(context.getString(R.string.waitin_charge_documents))
            }

            4 -> {
                view.ivCircleApproved.setImageResource(R.drawable.circle_rejected)
                view.tvApproved.setText(context.getString(R.string.without_documents))
            }
        }

        // The adviser chat is opened with chat = 1.
        view.clChatAdviser.setOnClickListener {
            // The full list goes as Gson JSON together with the position.
            val intent = Intent(getContext(), ChatActivity::class.java)
            intent.putExtra("position", position)
            intent.putExtra("chat", 1)
            intent.putExtra(Constants.Keys.LIST_PROJECTS, Gson().toJson(listProjects))
            startActivity(intent)
        }

        // Same intent as the adviser button except chat = 0.
        view.clContactConstruction.setOnClickListener {
            val intent = Intent(getContext(), ChatActivity::class.java)
            intent.putExtra("position", position)
            intent.putExtra("chat", 0)
            intent.putExtra(Constants.Keys.LIST_PROJECTS, Gson().toJson(listProjects))
            startActivity(intent)
        }



        return view
    }

    // Empty marker that the host activity must implement, enforced by getContext().
    interface OnContactListener {
    }
}
