/*
 * Sends the app's user, project, city and news requests to the server through Proxy. Each method
 * creates a new Proxy with the caller's context, listener and tag, plus a model class chosen per
 * request. It then calls execute with a Connection endpoint, an HTTP method and, except for
 * documentKind, the argument serialized by toJsonString. RestUser holds no fields, so calls share
 * no state here and may be made in any order. What each request returns reaches the caller only
 * through the IProxyListener it passes in.
 */
package com.ralsanex.pvf.Repositories.Production

import android.content.Context

import com.ralsanex.pvf.Models.City
import com.ralsanex.pvf.Models.KindDocument
import com.ralsanex.pvf.Models.ListProjects
import com.ralsanex.pvf.Models.MyProjects
import com.ralsanex.pvf.Models.News
import com.ralsanex.pvf.Models.Project
import com.ralsanex.pvf.Models.Response
import com.ralsanex.pvf.Models.User
import com.ralsanex.pvf.Repositories.Connection.IProxyListener
import com.ralsanex.pvf.Repositories.Connection.Proxy
import com.ralsanex.pvf.Utils.Constants

/**
 * Stateless, so one instance can serve every screen. Each method only forwards its arguments to a
 * Proxy and returns Unit, leaving all outcome handling to the listener.
 */
class RestUser {


    /**
     * Login
     */
    fun logIn(context: Context, listener: IProxyListener, user: User, tag: Constants.RepositoriesTags) {
        // A new Proxy is built for each call and not kept, so two overlapping logins use separate
        // Proxy objects. User::class.java is the model class given to the Proxy for this request.
        val proxy = Proxy(context, listener, User::class.java, tag)
        // The whole User is serialized as the POST body.
        proxy.execute(Constants.Connection.LOGIN, Constants.HttpMethodsType.POST, user.toJsonString())
    }

    /**
     * sign up user
     */
    fun signUp(context: Context, listener: IProxyListener, user: User, tag: Constants.RepositoriesTags) {
        val proxy = Proxy(context, listener, User::class.java, tag)
        proxy.execute(Constants.Connection.SIGN_UP, Constants.HttpMethodsType.POST, user.toJsonString())
    }

    /**
     * add favorite from user
     */
    fun addFavorite(context: Context, listener: IProxyListener, project: Project, tag: Constants.RepositoriesTags) {
        // Adding and removing a favorite send a Project body, unlike the other user calls, and
        // both pair the request with Response rather than a project model.
        val proxy = Proxy(context, listener, Response::class.java, tag)
        proxy.execute(Constants.Connection.ADD_FAVORITE, Constants.HttpMethodsType.POST, project.toJsonString())
    }

    /**
     * remove favorite from user
     */
    fun removeFavorite(context: Context, listener: IProxyListener, project: Project, tag: Constants.RepositoriesTags) {
        val proxy = Proxy(context, listener, Response::class.java, tag)
        proxy.execute(Constants.Connection.REMOVE_FAVORITE, Constants.HttpMethodsType.POST, project.toJsonString())
    }

    /**
     * Send code to user
     */
    fun sendCode(context: Context, listener: IProxyListener, user: User, tag: Constants.RepositoriesTags) {
        // Sending a code pairs with Response, as do logout, updateToken, reSendCode and both
        // password recovery calls below.
        val proxy = Proxy(context, listener, Response::class.java, tag)
        proxy.execute(Constants.Connection.SEND_CODE, Constants.HttpMethodsType.POST, user.toJsonString())
    }

    /**
     * Session Logout
     */
    fun logout(context: Context, listener: IProxyListener, user: User, tag: Constants.RepositoriesTags) {
        val proxy = Proxy(context, listener, Response::class.java, tag)
        proxy.execute(Constants.Connection.LOGOUT, Constants.HttpMethodsType.POST, user.toJsonString())
    }

    /**
     * Search User
     */
    fun searchUser(context: Context, listener: IProxyListener, user: User, tag: Constants.RepositoriesTags) {
        val proxy = Proxy(context, listener, User::class.java, tag)
        proxy.execute(Constants.Connection.SEARCH_USER, Constants.HttpMethodsType.POST, user.toJsonString())
    }

    /**
     * update image user
     */
    fun updateImage(context: Context, listener: IProxyListener, user: User, tag: Constants.RepositoriesTags) {
        // Updating the image uses PUT; completeProfile is the only other PUT, and both pair with
        // User.
        val proxy = Proxy(context, listener, User::class.java, tag)
        proxy.execute(Constants.Connection.UPDATE_IMAGE, Constants.HttpMethodsType.PUT, user.toJsonString())
    }

    /**
     * Get Kind documents list
     */
    fun documentKind(context: Context, listener: IProxyListener, tag: Constants.RepositoriesTags) {
        // The only request with no caller-supplied model besides the listener, so nothing is
        // serialized.
        val proxy = Proxy(context, listener, KindDocument::class.java, tag)
        // execute gets just the endpoint and GET, the one two-argument call in this class; every
        // other method uses POST or PUT with a JSON body.
        proxy.execute(Constants.Connection.KIND_DOCUMENT, Constants.HttpMethodsType.GET)
    }

    /**
     * Obtener el listado de ciudades
     */
    fun city(context: Context, listener: IProxyListener, city: City, tag: Constants.RepositoriesTags) {
        // The same City type serves as both the request body and the Proxy's model class.
        val proxy = Proxy(context, listener, City::class.java, tag)
        proxy.execute(Constants.Connection.LIST_CITIES, Constants.HttpMethodsType.POST, city.toJsonString())
    }

    /**
     * Get list projects users
     */
    fun getListProjects(context: Context, listener: IProxyListener, listProjects: ListProjects, tag: Constants.RepositoriesTags) {
        // The list of projects pairs with Project::class.java even though it sends a ListProjects
        // body.
        val proxy = Proxy(context, listener, Project::class.java, tag)
        proxy.execute(Constants.Connection.LIST_PROJECTS, Constants.HttpMethodsType.POST, listProjects.toJsonString())
    }

    /**
     * get list favorites
     */
    fun getListFavorites(context: Context, listener: IProxyListener, listProjects: ListProjects, tag: Constants.RepositoriesTags) {
        // Favorites use the same ListProjects body and the same Project class as getListProjects;
        // only the endpoint differs.
        val proxy = Proxy(context, listener, Project::class.java, tag)
        proxy.execute(Constants.Connection.LIST_FAVORITES, Constants.HttpMethodsType.POST, listProjects.toJsonString())
    }

    /**
     * get list my projects
     */
    fun getListMyProjects(context: Context, listener: IProxyListener, listProjects: ListProjects, tag: Constants.RepositoriesTags) {
        // Unlike the two list calls above, this one pairs the ListProjects body with
        // MyProjects::class.java.
        val proxy = Proxy(context, listener, MyProjects::class.java, tag)
        proxy.execute(Constants.Connection.LIST_MY_PROJECTS, Constants.HttpMethodsType.POST, listProjects.toJsonString())
    }

    /**
     * Update token
     */
    fun updateToken(context: Context, listener: IProxyListener, user: User, tag: Constants.RepositoriesTags) {
        // The token is carried inside the User body; the call pairs with Response.
        val proxy = Proxy(context, listener, Response::class.java, tag)
        proxy.execute(Constants.Connection.UPDATE_TOKEN, Constants.HttpMethodsType.POST, user.toJsonString())
    }

    /**
     * Resend Code to user
     */
    fun reSendCode(context: Context, listener: IProxyListener, user: User, tag: Constants.RepositoriesTags) {
        val proxy = Proxy(context, listener, Response::class.java, tag)
        proxy.execute(Constants.Connection.RESEND_CODE, Constants.HttpMethodsType.POST, user.toJsonString())
    }

    /**
     * Complete profile user
     */
    fun completeProfile(context: Context, listener: IProxyListener, user: User, tag: Constants.RepositoriesTags) {
        // PUT with the User body, pairing with User as signUp and logIn do.
        val proxy = Proxy(context, listener, User::class.java, tag)
        proxy.execute(Constants.Connection.COMPLETE_PROFILE, Constants.HttpMethodsType.PUT, user.toJsonString())
    }

    /**
     * Email recover password
     */
    fun emailRecoverPassword(context: Context, listener: IProxyListener, user: User, tag: Constants.RepositoriesTags) {
        val proxy = Proxy(context, listener, Response::class.java, tag)
        proxy.execute(Constants.Connection.EMAIL_RECOVER_PASSWORD, Constants.HttpMethodsType.POST, user.toJsonString())
    }

    /**
     * Dates Recover password
     */
    fun datesRecoverPassword(context: Context, listener: IProxyListener, user: User, tag: Constants.RepositoriesTags) {
        val proxy = Proxy(context, listener, Response::class.java, tag)
        proxy.execute(Constants.Connection.DATES_RECOVER_PASSWORD, Constants.HttpMethodsType.POST, user.toJsonString())
    }

    /**
     * Load News
     */
    fun getNews(context: Context, listener: IProxyListener, user: User, tag: Constants.RepositoriesTags) {
        // News is fetched with POST, sending the User as the body, and pairs with
        // News::class.java.
        val proxy = Proxy(context, listener, News::class.java, tag)
        proxy.execute(Constants.Connection.GET_NEWS, Constants.HttpMethodsType.POST, user.toJsonString())
    }

    /**
     * Register Network
     */
    fun registerNetwork(context: Context, listener: IProxyListener, user: User, tag: Constants.RepositoriesTags) {
        // The endpoint constant is REGISTER_NEWTWORK, spelled as it is declared in
        // Constants.Connection. The call pairs with User.
        val proxy = Proxy(context, listener, User::class.java, tag)
        proxy.execute(Constants.Connection.REGISTER_NEWTWORK, Constants.HttpMethodsType.POST, user.toJsonString())
    }


}
