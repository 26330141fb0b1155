/*
 * Runs one HTTP request on an AsyncTask background thread and gives the parsed result to an
 * IProxyListener on the main thread. doInBackground opens the connection through doConnection and
 * reads it through getResponse. It turns connection and parsing problems into a JSON-serialised
 * Response, so it returns a string in those cases as well. onPostExecute parses that string and
 * routes the outcome to the listener with the TAG given at construction. As with any AsyncTask,
 * each instance can be executed only once.
 */
package com.ralsanex.pvf.Repositories.Connection

import android.content.Context
import android.os.AsyncTask
import android.util.Log

import com.ralsanex.pvf.Models.BaseModel
import com.ralsanex.pvf.Models.Response
import com.ralsanex.pvf.R
import com.ralsanex.pvf.Repositories.Persistence.PreferencesManager
import com.ralsanex.pvf.Utils.Constants
import com.ralsanex.pvf.Utils.EMPTY
import com.ralsanex.pvf.Utils.ERROR
import com.ralsanex.pvf.Utils.concat
import com.ralsanex.pvf.Utils.userSystem
import com.ralsanex.pvf.Utils.isNetworkAvailable
import com.ralsanex.pvf.Utils.Validator
import com.google.gson.JsonParseException

import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Constructor basico para una clase especializada en hacer peticiones web
 * @param T, Especifica el tipo de modelo esperado en la respuesta
 * @param context, contexto donde fue invocado el constructor
 * @param proxyListener, escuchador para regresar resultados
 * @property preferences
 * Manejador de sesion donde serán persistidos valores
 */
class Proxy<T : BaseModel> (
    private val context : Context,
    private val proxyListener: IProxyListener,
    private val type: Class<T>,
    private val TAG: Constants.RepositoriesTags
) : AsyncTask<String, Int, String>(){

    private val preferences =  PreferencesManager()
    override fun doInBackground(vararg params: String): String {
        var response : String? = null
        if(!context.isNetworkAvailable()){
            try {
                response = Response(Constants.Connection.UNKNOWN_CODE,context.getString(R.string.has_no_internet_connection)).toJsonString()
                return response
            }catch (e:Exception){

            }

        }
        var urlConnection : HttpURLConnection? = null
        try {
            // params are read by position: [0] is the path, [1] the HTTP method, [2] the body and
            // [3] the token. The body and token default to EMPTY when absent. Example: ("x",
            // "POST", json) has size 3, so the body is json and the token is EMPTY. A fifth param
            // also leaves the token EMPTY, because the token is read only when size is exactly 4.
            // Fewer than two params throws inside this try, and the generic catch turns that into
            // unknown_response.
            urlConnection = doConnection(params[0],params[1],if(params.size >= 3) params[2] else EMPTY,if(params.size == 4) params[3] else EMPTY)
            response = getResponse(urlConnection)
        }catch (e : IOException ){
            // IOException covers connection, timeout and stream failures from doConnection and
            // getResponse. Every other exception falls to the next catch, which uses the
            // unknown_response message instead.
            response = Response(Constants.Connection.UNKNOWN_CODE,context.getString(R.string.not_response_server)).toJsonString()
        }catch (e : Exception){
            response = Response(Constants.Connection.UNKNOWN_CODE,context.getString(R.string.unknown_response)).toJsonString()
        }finally {
            // disconnect runs after success and after either catch. The null check supplies a
            // not_response_server Response when no branch assigned one.
            urlConnection?.disconnect()
            if (response == null) {
                response = Response(Constants.Connection.UNKNOWN_CODE,context.getString(R.string.not_response_server),EMPTY).toJsonString()
            }
        }

        return response
    }

    /**
     * Construye y abre la conexion con un destino
     * @param uri lugar donde se ejecuta la peticion
     * @param methodType tipo de peticion http
     * @param body cuerpo de la peticion en caso de que sea POST o PUT
     * @param token token para encabezado; actualmente no se utiliza
     * @return Retorna un objeto HttpUrlConnection con los parametros definidos
     */
    @Throws(IOException::class)
    private fun doConnection(uri:String,methodType: String,body:String,token :String) : HttpURLConnection {
        // The path from params[0] is joined to API_BASE_URL with concat, so callers pass only the
        // relative part.
        val url = URL(Constants.Connection.API_BASE_URL.concat(uri))

        val urlConnection = url.openConnection() as HttpURLConnection
        urlConnection.requestMethod = methodType
        // Session headers are sent only when the stored user's token is non-blank. If no user is
        // stored, userSystem!! throws, and doInBackground reports that as unknown_response.
        if(context.userSystem!!.token.isNotBlank()) {
            urlConnection.setRequestProperty("token", context.userSystem!!.token)
            urlConnection.setRequestProperty("authenticated", "1")
        }
        // Only POST and PUT get timeouts, caching turned off, the JSON content type and a written
        // body. Other methods return a connection that is not yet connected, and the responseCode
        // read in getResponse opens it.
        if(methodType == Constants.HttpMethodsType.POST || methodType == Constants.HttpMethodsType.PUT){
            urlConnection.doOutput = true
            urlConnection.useCaches = false
            urlConnection.connectTimeout = Constants.Connection.TIMEOUT
            urlConnection.readTimeout = Constants.Connection.TIMEOUT

            urlConnection.setRequestProperty(context.getString(R.string.content_type),context.getString(R.string.application_json))
            // The method and headers are all set before connect, because HttpURLConnection rejects
            // header changes once it is connected. An EMPTY body writes zero bytes.
            urlConnection.connect()
            val printout = DataOutputStream(urlConnection.outputStream)
            val dataToPrint = body.toByteArray(Charset.forName(context.getString(R.string.utf_8)))
            printout.write(dataToPrint)
            printout.flush()
            printout.close()
        }

        return urlConnection
    }

    /**
     * Turns the HTTP status into the string that onPostExecute parses. A 200 returns the raw body,
     * a 401 returns a Response built locally, and any other status returns the error body
     * re-tagged with the real status.
     */
    @Throws(IOException::class)
    private fun getResponse(urlConnection: HttpURLConnection): String {
        var response : String
        val sb = StringBuilder()

        // Reading responseCode sends the request if it has not been sent yet, and it blocks until
        // the status line arrives.
        var httpResult = urlConnection.responseCode
        if (httpResult == HttpURLConnection.HTTP_OK) {
            val br = BufferedReader(
                InputStreamReader(
                    urlConnection.inputStream,
                    "UTF-8"
                )
            )
            // line is declared inside the loop body, and Kotlin lets the while condition see it.
            // Every line gets a trailing newline, so the lines "a" and "b" become "a\nb\n", and an
            // empty body gives an empty string.
            do {
                var line = br.readLine()
                if (line != null) sb.append(line).append("\n")
            } while (line != null)
            br.close()
            response = sb.toString()
        } else if (httpResult == HttpURLConnection.HTTP_UNAUTHORIZED) {

            // The 401 body is never read, so callers see invalid_credentials with code 401
            // whatever the server sent.
            response = Response(httpResult,context.getString(R.string.invalid_credentials)).toJsonString()

        } else {
            val br = BufferedReader(InputStreamReader(urlConnection.errorStream))
            do {
                val line = br.readLine()
                if (line != null) sb.append(line).append("\n")
            } while (line != null)
            br.close()
            // A JSON error body is parsed as a Response, and its responseCode is overwritten with
            // the HTTP status. A 404 therefore stays 404 whatever code the body held. A non-JSON
            // body becomes unknown_response with that status.
            if(Validator.isJsonValid(sb.toString())) {
                val proxyResponse : Response = Response().objectFromJson(sb.toString(),Response::class.java) as Response
                proxyResponse.responseCode = httpResult
                response = proxyResponse.toJsonString()
            } else {
                response = Response(httpResult,context.getString(R.string.unknown_response)).toJsonString()
            }


        }

        return response
    }

    /**
     * Runs on the main thread with the string from doInBackground and tries three shapes in order.
     * It looks for a data object, then a data array, then a code and message pair. Each fallback
     * is entered only when the step before it throws JSONException.
     */
    override fun onPostExecute(response: String?) {

        if (response == null) {
            val proxyResponse : Response = Response(Constants.Connection.UNKNOWN_CODE,context.getString(R.string.unknown_response))
            proxyListener.onFailedResponse(proxyResponse,TAG)
            return
        }
        else {
            var mainObject : JSONObject? = null
            try {
                mainObject = JSONObject(response)
                // getJSONObject throws JSONException when the response_data key is missing or does
                // not hold an object, and that sends control to the array attempt.
                val objectResponse = mainObject.getJSONObject(context.getString(R.string.response_data))
                // The data object is mapped to the constructor's type class, so onProxyResponse
                // receives an instance of T typed as BaseModel.
                val proxyResponse = BaseModel().objectFromJson(objectResponse.toString(),type) as BaseModel
                proxyListener.onProxyResponse(proxyResponse,TAG)
            }catch (e: JSONException){
                try{
                    mainObject = JSONObject(response)
                    val arrayObject : JSONArray = mainObject.getJSONArray(context.getString(R.string.response_data))
                    // The array is mapped element by element to the same type class and cast to
                    // ArrayList<BaseModel> for onProxyArray.
                    val proxyResponse = BaseModel().arrayFromJson(arrayObject.toString(),type) as ArrayList<BaseModel>
                    proxyListener.onProxyArray(proxyResponse,TAG)
                }catch (e : JSONException){
                    try {

                        // mainObject stays null only when the text is not a JSON object at all,
                        // because both earlier tries then fail in the JSONObject constructor. That
                        // case is reported with code 0.
                        if(mainObject == null) {
                            val response: Response = Response()
                            response.responseCode = 0
                            response.responseMessage = context.getString(R.string.unknown_response)
                            proxyListener.onFailedResponse(response, TAG)
                        } else {
                            // A missing code or message key throws here into the last catch.
                            // Example: a stored code of 401 fails because 401 is at least 400,
                            // while 201 goes to onProxyResponse.
                            val responseCode = mainObject.getInt(context.getString(R.string.response_code))
                            val responseMessage = mainObject.getString(context.getString(R.string.response_message))
                            // UNKNOWN_CODE, ERROR_CODE and the HTTP error statuses (400 and up)
                            // that getResponse stores fail; any other code goes to
                            // onProxyResponse as a Response with EMPTY data.
                            if (responseCode == Constants.Connection.UNKNOWN_CODE) {
                                val proxyResponse: Response = Response(responseCode, responseMessage)
                                proxyListener.onFailedResponse(proxyResponse, TAG)
                            } else if (responseCode == Constants.Connection.ERROR_CODE || responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
                                val proxyResponse: Response = Response(responseCode, responseMessage)
                                proxyListener.onFailedResponse(proxyResponse, TAG)
                            } else {
                                val proxyResponse: Response = Response(responseCode, responseMessage, EMPTY)
                                proxyListener.onProxyResponse(proxyResponse, TAG)
                            }
                        }
                    }catch (e : JSONException){
                        // Reached when the code or message key is missing or has the wrong type.
                        // Gson then reads the whole text as a Response.
                        Log.e(ERROR,e.message)
                        val proxyResponse : Response
                        try {
                            // Gson reports malformed JSON as a JsonParseException subtype, and
                            // that ends in a failure with UNKNOWN_CODE.
                            proxyResponse = BaseModel().objectFromJson(response, Response::class.java) as Response
                        }catch (e2 : JsonParseException){
                            val failedResponse : Response = Response(Constants.Connection.UNKNOWN_CODE,context.getString(R.string.unknown_response))
                            proxyListener.onFailedResponse(failedResponse,TAG)
                            return
                        }
                        // Codes HTTP_OK and 0 end here with no listener call at all.
                        if(proxyResponse.responseCode != HttpURLConnection.HTTP_OK && proxyResponse.responseCode != 0) {
                            proxyListener.onFailedResponse(proxyResponse, TAG)
                        }
                    }
                }
            }
        }
    }
}
