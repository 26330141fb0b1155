/*
 * Runs the app's main screen: a side drawer and one content frame whose fragment is swapped by the
 * inflate helpers, with a toolbar title, back/hamburger button and edit button that hosted
 * fragments can change through public methods. REST responses come back through the proxy
 * callbacks. Reference lists fetched on every resume are stored in shared globals, and a project
 * list response opens the chat screen. Intent actions choose a chat or the news or support screen,
 * and typeChat and build_id must be set before the project request because its response reads
 * them. A receiver registered from onResume to onPause forwards refresh broadcasts to the current
 * fragment.
 */
package com.ralsanex.evapartner.Presentation.Drawer

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ralsanex.pvf.Models.BanksList
import com.ralsanex.pvf.Models.BaseModel
import com.ralsanex.pvf.Models.Country
import com.ralsanex.pvf.Models.FinancingType
import com.ralsanex.pvf.Models.Get
import com.ralsanex.pvf.Models.KindDocument
import com.ralsanex.pvf.Models.ListProjects
import com.ralsanex.pvf.Models.MyProjects
import com.ralsanex.pvf.Models.Project
import com.ralsanex.pvf.Models.Response
import com.ralsanex.pvf.Models.User
import com.ralsanex.pvf.Presentation.AskCredit.Implementations.AskCreditFragment
import com.ralsanex.pvf.Presentation.AskCredit.Implementations.ListCreditFragment
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseActivity
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseFragment
import com.ralsanex.pvf.Presentation.Build.Implementations.BuildFragment
import com.ralsanex.pvf.Presentation.Chat.Implementations.ChatActivity
import com.ralsanex.pvf.Presentation.Contact.Implementations.ContactFragment
import com.ralsanex.pvf.Presentation.Drawer.ConditionsFragment
import com.ralsanex.pvf.Presentation.FeaturedProperties.Implementations.FeaturedPropertiesFragment
import com.ralsanex.pvf.Presentation.FeaturedProperties.Implementations.FilterFragment
import com.ralsanex.pvf.Presentation.Home.Implementations.HomeFragment
import com.ralsanex.pvf.Presentation.LogInRegister.Implementations.LogInRegisterActivity
import com.ralsanex.pvf.Presentation.Models.Implementations.ModelsFragment
import com.ralsanex.pvf.Presentation.MyProjects.Implementations.MyProjectsFragment
import com.ralsanex.pvf.Presentation.News.Implementations.NewsFragment
import com.ralsanex.pvf.Presentation.News.Implementations.SeeNewFragment
import com.ralsanex.pvf.Presentation.NewsDetail.Implementations.NewsDetailFragment
import com.ralsanex.pvf.Presentation.Profile.ProfileFragment
import com.ralsanex.pvf.Presentation.Projects.Implementations.ProjectsFragment
import com.ralsanex.pvf.Presentation.PropertyDetails.Implementations.PropertyDetailsFragment
import com.ralsanex.pvf.Presentation.ReduceDebt.Implementations.ReduceDebtFragment
import com.ralsanex.pvf.Presentation.StreetView.Implementations.StreetViewFragment
import com.ralsanex.pvf.Presentation.Support.Implementations.CreateTickerFragment
import com.ralsanex.pvf.Presentation.Support.Implementations.DataUpdateReceiver
import com.ralsanex.pvf.Presentation.Support.Implementations.PendingFragment
import com.ralsanex.pvf.Presentation.Support.Implementations.SolvedFragment
import com.ralsanex.pvf.Presentation.Support.Implementations.SupportFragment
import com.ralsanex.pvf.Presentation.Support.Implementations.TextFragment
import com.ralsanex.pvf.Presentation.Support.Interfaces.ComunicationDelegate
import com.ralsanex.pvf.R
import com.ralsanex.pvf.Repositories.Connection.IProxyListener
import com.ralsanex.pvf.Repositories.Persistence.PreferencesManager
import com.ralsanex.pvf.Repositories.Production.RestCompleteProfile
import com.ralsanex.pvf.Repositories.Production.RestCredit
import com.ralsanex.pvf.Repositories.Production.RestUser
import com.ralsanex.pvf.Utils.Constants
import com.ralsanex.pvf.Utils.clearPreferencesUser
import com.ralsanex.pvf.Utils.settings
import com.ralsanex.pvf.Utils.userSystem
import com.ralsanex.pvf.Utils.countries
import com.ralsanex.pvf.Utils.documentsType
import com.ralsanex.pvf.Utils.listBanks
import com.ralsanex.pvf.Utils.listEducationalLevel
import com.ralsanex.pvf.Utils.listTypeClient
import com.ralsanex.pvf.Utils.listTypeContract
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_drawer_menu.*
import com.ralsanex.pvf.Utils.refreshData

/**
 * Implements the listener interfaces of the fragments it hosts, plus IProxyListener, so the REST
 * classes used below report back to onProxyResponse, onProxyArray or onFailedResponse with the tag
 * given at the call.
 */
class DrawerMenu : BaseActivity(),
        View.OnClickListener,
        HomeFragment.OnHomeListener,
        ProjectsFragment.OnProjectsListener,
        AskCreditFragment.OnAskCreditListener,
        MyProjectsFragment.OnMyProjectsListener,
        FeaturedPropertiesFragment.OnFeaturedPropertiesListener,
        ReduceDebtFragment.OnReduceDebtListener,
        ProfileFragment.OnProfileListener, IProxyListener,
        BuildFragment.OnBuildListener, PropertyDetailsFragment.OnPropertyDetailsListener,
        StreetViewFragment.OnStreetViewListener,
        ModelsFragment.OnModelsListener,
        ContactFragment.OnContactListener,
        NewsFragment.OnNewsListener,
        NewsDetailFragment.OnNewsDetailListener,
        SupportFragment.OnSupportListener,
        PendingFragment.OnPendingListener,
        SolvedFragment.OnFragmentInteractionListener,
        CreateTickerFragment.OnFragmentInteractionListener,
        TextFragment.OnFragmentInteractionListener,
        ComunicationDelegate,
        SeeNewFragment.OnFragmentInteractionListener,
        ConditionsFragment.OnFragmentInteractionListener,
        ListCreditFragment.OnFragmentInteractionListener,
        FilterFragment.OnFragmentInteractionListener{

    private lateinit var activity:BaseActivity
    /**
     * Builder id taken from the SHOW_CHAT_BUILDER intent extra and read when the project list
     * arrives; it is 0 when the extra is absent.
     */
    var build_id:Int = 0
    /**
     * Created on the first onResume and reused; it is registered on each resume and unregistered
     * on each pause.
     */
    private var dataUpdateReceiver: DataUpdateReceiver? = null
    /**
     * The drawer entry currently drawn in the highlight colour; changeColors requires it to be
     * non-null.
     */
    private var lastView:ConstraintLayout? = null
    lateinit var user: User
    /**
     * 0 selects the builder chat and 1 the general chat; the starting value 1000 matches neither
     * branch, so a project list that arrives with no chat action opens nothing but still closes
     * the progress.
     */
    var typeChat = 1000
    /**
     * One instance serves all four lookup requests made in onResume.
     */
    private val restCompleteProfile = RestCompleteProfile()

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drawer_menu)
        activity = this
        clProfile.setOnClickListener(this)
        clTermsConditions.setOnClickListener(this)
        clCloseSession.setOnClickListener(this)
        ivMenuHamburguer.setOnClickListener { drawerLayout.openDrawer(Gravity.LEFT) }
        // Must be set before changeColors below, which dereferences lastView with !!; both
        // arguments are clProfile, so the profile entry ends up highlighted.
        lastView = clProfile
        val fr = supportFragmentManager
        // Throws if no user has been loaded into userSystem before this activity starts.
        user = userSystem!!
        // A recreated activity keeps the screen its fragment manager restored.
        if (savedInstanceState == null) fr.beginTransaction()
                .replace(R.id.content_frame, HomeFragment(), Constants.Tags.HOME).commit()
        tvTitle.text = getString(R.string.category)
        tvName.text = "${this.user.firstName} ${this.user.lastName}"
        changeColors(clProfile)
        // Handles an action in the launching intent once, not again when the activity is
        // recreated; later intents come through onNewIntent.
        if (savedInstanceState == null) intent.action?.let { executeIntent(it) }
    }



    /**
     * Only the three drawer entries registered in onCreate reach here; clProfile opens the home
     * screen.
     */
    override fun onClick(v: View?) {
        when(v) {
            clProfile -> inflateFragment(HomeFragment(),Constants.Tags.HOME, getString(R.string.category))
            clTermsConditions -> inflateFragment(ConditionsFragment(),Constants.Tags.CONDITIONS_FRAGMENT, getString(R.string.termsConditions))
            clCloseSession -> {
                // The login screen starts and the stored settings are saved before the logout
                // request; user preferences are cleared and this activity finishes when the
                // LOG_OUT response or its failure arrives.
                startActivity(Intent(this,LogInRegisterActivity::class.java))
                // Throws if settings is null; the copy is changed and then assigned back through
                // the settings property.
                val mSettings = settings!!
                mSettings.isLogin = false
                settings = mSettings
                RestUser().logout(this,this,this.user, Constants.RepositoriesTags.LOG_OUT)
            }
        }
        // Runs after every branch, including a click on a view that matches none.
        drawerLayout.closeDrawers()
    }

    /**
     * Back does nothing while HomeFragment is shown, so the activity is not closed from home. The
     * six listed fragments decide for themselves through clickBackPressed, and superBackPressed
     * lets them fall back to the default handling. Any other fragment, or an empty frame, gets the
     * framework's default.
     */
    override fun onBackPressed() {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.content_frame)

        if (currentFragment !is HomeFragment) {
            // The cast below requires each of these six fragment types to extend BaseFragment.
            if (currentFragment is StreetViewFragment || currentFragment is BuildFragment ||
                    currentFragment is PropertyDetailsFragment || currentFragment is ProjectsFragment ||
                    currentFragment is ProfileFragment || currentFragment is FeaturedPropertiesFragment) {
                (currentFragment as BaseFragment).clickBackPressed()
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * Calls the framework back handling directly, skipping the per-fragment routing in
     * onBackPressed.
     */
    fun superBackPressed() {
        super.onBackPressed()
    }

    /**
     * Clicks on the back icon go through onBackPressed, so the fragment routing above still
     * applies; restoreButtonHambuerguer puts the drawer icon and action back.
     */
    fun changeButtonHamburger() {
        ivMenuHamburguer.setImageResource(R.drawable.ic_back)
        ivMenuHamburguer.setBackgroundColor(ContextCompat.getColor(this,R.color.yellow))
        ivMenuHamburguer.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Each call replaces the previous listener; the button stays visible until inActivateEdit
     * hides it.
     */
    fun activateEditButton(listener:View.OnClickListener) {
        ivEdit.visibility = View.VISIBLE
        ivEdit.setOnClickListener(listener)
    }

    fun restoreButtonHambuerguer() {
        ivMenuHamburguer.setImageResource(R.drawable.ic_hamburger)
        ivMenuHamburguer.setBackgroundColor(ContextCompat.getColor(this,R.color.yellow))
        ivMenuHamburguer.setOnClickListener { drawerLayout.openDrawer(Gravity.LEFT) }
    }

    fun inActivateEdit() {
        ivEdit.visibility = View.GONE
    }

    /**
     * Opens a screen that back can return from: the transaction is added to the back stack under
     * its tag. A request for the screen already shown only closes the drawer and keeps the current
     * title.
     */
    fun inflateFragment(fragment:Fragment,tag:String,title:String) {
       try {
           val currentFragment = supportFragmentManager.findFragmentById(R.id.content_frame)
           // Example: tapping Terms and Conditions twice opens the fragment the first time; the
           // second time the frame's tag equals CONDITIONS_FRAGMENT, so nothing is replaced.
           if (tag == currentFragment!!.tag) {
               drawerLayout.closeDrawers()
               return
           }
       }catch (e:Exception) {}
        tvTitle.text = title
        val mFragmentTransaction = supportFragmentManager.beginTransaction()
        // The four animations are enter, exit, pop-enter and pop-exit; forward moves slide in from
        // the right.
        mFragmentTransaction.setCustomAnimations(R.anim.enter_from_right,
                R.anim.exit_to_left,R.anim.enter_from_left,R.anim.exit_to_right)
        mFragmentTransaction.replace(R.id.content_frame, fragment,tag)
        mFragmentTransaction.addToBackStack(tag)
        mFragmentTransaction.commit()
    }

    /**
     * Same as inflateFragment but with no same-tag check and no back-stack entry, so back does not
     * pop to the screen it replaced.
     */
    fun inflateFragmentOutBack(fragment:Fragment, tag:String, title:String) {
        tvTitle.text = title
        val mFragmentTransaction = supportFragmentManager.beginTransaction()
        mFragmentTransaction.setCustomAnimations(R.anim.enter_from_right,
                R.anim.exit_to_left,R.anim.enter_from_left,R.anim.exit_to_right)
        mFragmentTransaction.replace(R.id.content_frame, fragment,tag)
        mFragmentTransaction.commit()
    }

    /**
     * Uses the mirrored animations so the change looks like a move backwards; nothing is added to
     * the back stack.
     */
    fun inflateFragmentReverse(fragment:Fragment, tag:String, title:String) {
        tvTitle.text = title
        val mFragmentTransaction = supportFragmentManager.beginTransaction()
        mFragmentTransaction.setCustomAnimations(R.anim.enter_from_left,
                R.anim.exit_to_right,R.anim.enter_from_right,R.anim.exit_to_left)
        mFragmentTransaction.replace(R.id.content_frame, fragment,tag)
        mFragmentTransaction.commit()
    }

    /**
     * Puts a new HomeFragment in the frame under the HOME tag and resets the title; no back-stack
     * entry is added.
     */
    fun inflateFragmentReverseHome() {
        val homeFragment = HomeFragment()
        tvTitle.text = getString(R.string.category)
        val mFragmentTransaction = supportFragmentManager.beginTransaction()
        mFragmentTransaction.setCustomAnimations(R.anim.enter_from_left,
                R.anim.exit_to_right,R.anim.enter_from_left,R.anim.exit_to_right)
        mFragmentTransaction.replace(R.id.content_frame, homeFragment,Constants.Tags.HOME)
        mFragmentTransaction.commit()
    }

    /**
     * Grays the highlighted entry but keeps lastView, so a later changeColors grays it again with
     * no effect.
     */
    fun clearColor() {
        if (lastView != null) setBackgroundColor(lastView!!,1)
    }

    /**
     * Example: with clProfile highlighted, changeColors(clTermsConditions) grays the profile
     * entry, colours the terms entry blueWater and records it in lastView.
     */
    fun changeColors(cl:ConstraintLayout) {
        setBackgroundColor(lastView!!,1)
        setBackgroundColor(cl,0)
        lastView = cl
    }

    /**
     * sw 0 applies blueWater and sw 1 applies gray; any other value changes nothing. Only direct
     * children are recoloured: TextViews get a text colour, ImageViews a colour filter, and nested
     * layouts are left unchanged.
     */
    private fun setBackgroundColor(cl:ConstraintLayout, sw:Int) {
        val children = ArrayList<View>()
        for (i in 0 until cl.childCount) children.add(cl.getChildAt(i))
        for (child in children) {
            when(sw) {
                0 -> {
                    if (child is TextView) child.setTextColor(ResourcesCompat.getColor(resources, R.color.blueWater, null))
                    else if (child is ImageView) child.setColorFilter(ResourcesCompat.getColor(resources, R.color.blueWater, null))
                }
                1 -> {
                    if (child is TextView) child.setTextColor(ResourcesCompat.getColor(resources, R.color.gray, null))
                    else if (child is ImageView) child.setColorFilter(ResourcesCompat.getColor(resources, R.color.gray, null))
                }
            }
        }
    }

    /**
     * Also called from onFailedResponse for LOG_OUT, so the local session is cleared whether or
     * not the server accepted the logout.
     */
    override fun onProxyResponse(objectResponse: BaseModel, tag: Constants.RepositoriesTags) {
        when(tag) {
            Constants.RepositoriesTags.LOG_OUT -> {
                // Only LOG_OUT is handled; responses for other tags are ignored here. The push
                // token stays stored, as InstanceIdService left it, for the next login or sign-up.
                clearPreferencesUser()
                userSystem = User().also { it.token_firebase = user.token_firebase }
                // The login screen was already started in onClick, so finishing leaves it in
                // front.
                finish()
            }
        }
    }

    /**
     * Each lookup list replaces the shared global of the same kind, and financing types are
     * written to preferences. The casts assume each tag's array holds the matching model type.
     */
    override fun onProxyArray(objectResponse: ArrayList<BaseModel>, tag: Constants.RepositoriesTags) {
        when(tag) {
            Constants.RepositoriesTags.EDUCATIONAL_LEVEL -> listEducationalLevel = objectResponse as ArrayList<Get>
            Constants.RepositoriesTags.TYPE_CLIENT -> listTypeClient = objectResponse as ArrayList<Get>
            Constants.RepositoriesTags.TYPE_CONTRACT -> listTypeContract = objectResponse as ArrayList<Get>
            Constants.RepositoriesTags.FINANCING_TYPE -> PreferencesManager().setFinancingType(objectResponse as ArrayList<FinancingType>, this)
            Constants.RepositoriesTags.BANKS_LIST -> listBanks = objectResponse as ArrayList<BanksList>
            Constants.RepositoriesTags.KIND_DOCUMENT -> documentsType = objectResponse as ArrayList<KindDocument>
            Constants.RepositoriesTags.LIST_COUNTRIES -> countries = objectResponse as ArrayList<Country>
            Constants.RepositoriesTags.LIST_MY_PROJECTS -> {
                // Expects the first element of the array to be a MyProjects holding both the
                // credits and the purchases.
                val myProjects = objectResponse[0] as MyProjects
                // Credits come first and purchases after, and this order sets the index passed as
                // position to the chat screen.
                val listProjects:ArrayList<Project> = ArrayList()
                for (project in myProjects.creditos) {
                    listProjects.add(project)
                }
                for (project in myProjects.compras) {
                    listProjects.add(project)
                }
                when (typeChat) {
                    0 -> {
                        var position = 0
                        val localListProjects = ArrayList<Project>()
                        // Keeps only the projects of the builder named in build_id.
                        for (project in listProjects) if (project.builder_iduser == build_id) localListProjects.add(project)
                        // Leaves position at the index of the last project whose builder_iduser
                        // equals build_id, or 0 if none match. Example: with 2 credits and 3
                        // purchases, a match at purchase index 1 gives position 3.
                        for (project in localListProjects) position = listProjects.indexOf(project)
                        val intent = Intent(this, ChatActivity::class.java)
                        intent.putExtra("position", position)
                        intent.putExtra("chat", 0)
                        intent.putExtra(Constants.Keys.LIST_PROJECTS, Gson().toJson(listProjects))
                        startActivity(intent)
                    }
                    1 -> {
                        val intent = Intent(this, ChatActivity::class.java)
                        // The general chat opens at the first project of the combined list.
                        intent.putExtra("position", 0)
                        intent.putExtra("chat", 1)
                        intent.putExtra(Constants.Keys.LIST_PROJECTS, Gson().toJson(listProjects))
                        startActivity(intent)
                    }
                }
                // Runs for every typeChat value and closes the progress shown by executeIntent.
                closeProgress()
            }
        }
    }

    override fun onFailedResponse(response: Response, tag: Constants.RepositoriesTags) {
        when(tag) {
            // Only a failed project list goes to the base handling, which matters because progress
            // was shown for it; a failed logout still closes the session here; other failures are
            // only logged.
            Constants.RepositoriesTags.LIST_MY_PROJECTS-> super.onFailedResponse(response, tag)
            Constants.RepositoriesTags.LOG_OUT -> onProxyResponse(response, tag)
            else -> Log.e("error ", response.toJsonString())
        }
    }

    /**
     * The base handling runs first, then the same dialog tag goes to the current fragment if it is
     * a BaseFragment.
     */
    override fun onDialogOkClick(dialogTag: String) {
        super.onDialogOkClick(dialogTag)
        val fragment = supportFragmentManager.findFragmentById(R.id.content_frame)
        if (fragment is BaseFragment) fragment.onDialogOkClick(dialogTag)
    }

    //region Data Updater
    override fun onResume() {
        super.onResume()
        if (dataUpdateReceiver == null) dataUpdateReceiver = DataUpdateReceiver(this)
        // Registered on every resume and paired with the unregister in onPause, so the receiver is
        // never registered twice.
        registerReceiver(dataUpdateReceiver, IntentFilter(Constants.Actions.REFRESH_DATA_INTENT))
        // The lookup lists are fetched again on each resume; their results overwrite the globals
        // in onProxyArray.
        restCompleteProfile.listEducationalLevel(this, this, Constants.RepositoriesTags.EDUCATIONAL_LEVEL)
        restCompleteProfile.listTypeClient(this, this, Constants.RepositoriesTags.TYPE_CLIENT)
        restCompleteProfile.listTypeContract(this, this, Constants.RepositoriesTags.TYPE_CONTRACT)
        restCompleteProfile.listCountry(this, this, Constants.RepositoriesTags.LIST_COUNTRIES)
        val restUser = RestUser()
        // UPDATE_TOKEN has no case in onProxyResponse, and its failure is only logged; userSystem
        // must be non-null here.
        restUser.updateToken(this, this, userSystem!!, Constants.RepositoriesTags.UPDATE_TOKEN)
        RestCredit().financingType(this, this, Constants.RepositoriesTags.FINANCING_TYPE)
        RestCredit().banksList(this, this, Constants.RepositoriesTags.BANKS_LIST)
        RestUser().documentKind(this, this, Constants.RepositoriesTags.KIND_DOCUMENT)
    }

    override fun onPause() {
        super.onPause()
        // The receiver is non-null whenever onResume has run before this pause.
        if (dataUpdateReceiver != null) unregisterReceiver(dataUpdateReceiver)
    }

    /**
     * Passes a refresh request to the fragment in the content frame; a fragment that is not a
     * BaseFragment gets nothing.
     */
    override fun refreshData() {
        val fragment = supportFragmentManager.findFragmentById(R.id.content_frame)
        if (fragment is BaseFragment) {
            fragment.refreshData()
        }
    }

    /**
     * Both chat actions show progress, set typeChat (and, for the builder chat, build_id), then
     * request the user's projects. The chat opens in onProxyArray when the list arrives. News and
     * support refresh the screen if it is already shown, otherwise they open it with a back-stack
     * entry.
     */
    fun executeIntent(action:String) {
        val fragment = supportFragmentManager.findFragmentById(R.id.content_frame)
        when (action) {
            Constants.Actions.SHOW_CHAT_BUILDER -> {
                showProgress(null)
                val listProjects = ListProjects()
                listProjects.iduser = userSystem!!.iduser
                typeChat = 0
                // Read from the activity's current intent; a missing extra gives 0, which matches
                // only projects whose builder_iduser is 0.
                build_id = intent.getIntExtra(Constants.Keys.BUILD_ID, 0)
                RestUser().getListMyProjects(this, this, listProjects, Constants.RepositoriesTags.LIST_MY_PROJECTS)
            }
            Constants.Actions.SHOW_CHAT -> {
                showProgress(null)
                val listProjects = ListProjects()
                listProjects.iduser = userSystem!!.iduser
                typeChat = 1
                RestUser().getListMyProjects(this, this, listProjects, Constants.RepositoriesTags.LIST_MY_PROJECTS)
            }
            // fragment was read before the when, so this checks the screen that was showing when
            // the action arrived.
            Constants.Actions.SHOW_NEWS -> if (fragment is NewsFragment) {
                fragment.refreshData()
            } else {
                inflateFragment(NewsFragment(), Constants.Tags.NEWS, getString(R.string.news_m))
            }
            Constants.Actions.SHOW_FRAGMENT -> if (fragment is SupportFragment) {
                fragment.refreshData()
            } else {
                inflateFragment(SupportFragment(), Constants.Tags.SUPPORT, getString(R.string.support))
            }
        }
    }

    /**
     * Handles actions delivered to this activity while it is already running, such as a
     * notification tap.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // executeIntent reads its extras from the activity's current intent
        setIntent(intent)
        intent.action?.let { executeIntent(it) }
    }
}
