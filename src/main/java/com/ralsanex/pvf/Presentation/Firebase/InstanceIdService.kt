package com.ralsanex.pvf.Presentation.Firebase

import android.util.Log
import com.ralsanex.pvf.Models.User
import com.ralsanex.pvf.Utils.userSystem
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService

class InstanceIdService : FirebaseInstanceIdService() {

    private val user: User = User()

    // Esto es llamado cuando se actualiza el id del telefono, esto se resfresca cuando la app es intalada en un tlf nuevo, cuando se borran los datos de usuario de la app o bien cuando se restablecen los datos de fabrica
    override fun onTokenRefresh() {
        // A null token throws before anything is saved, so the stored user keeps its previous
        // state.
        val refreshToken: String? = FirebaseInstanceId.getInstance().token
        Log.e(REG_TOKEN, refreshToken)
        user.token_firebase = refreshToken ?: throw NullPointerException()
        applicationContext.userSystem = user // guardo el usuario
    }

    //TAGS
    companion object {
        /**
         * Used only as the log tag.
         */
        private var REG_TOKEN = "REG_TOKEN"
    }
}
