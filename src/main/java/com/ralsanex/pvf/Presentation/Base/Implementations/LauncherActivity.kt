/*
 * Launch screen that, once created, shows its layout for 700 ms and then opens either the login
 * screen or the drawer home, depending on the stored settings. On Android O and later it first
 * registers the notification channel. With no stored settings it saves defaults marked as not
 * logged in and goes to login.
 */
package com.ralsanex.pvf.Presentation.Base.Implementations

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import com.ralsanex.evapartner.Presentation.Drawer.DrawerMenu
import com.ralsanex.pvf.Models.Settings
import com.ralsanex.pvf.Presentation.LogInRegister.Implementations.LogInRegisterActivity
import com.ralsanex.pvf.R
import com.ralsanex.pvf.Utils.Constants
import com.ralsanex.pvf.Utils.settings

class LauncherActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launcher)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Runs after onCreate has set the layout, so the image view exists for the delayed post.
        navigateToLogin()
    }

    private fun navigateToLogin() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChanel()
        }
        // Posting on the image view delays the decision by 700 ms on the main thread, which keeps
        // the splash on screen.
        findViewById<ImageView>(R.id.imgLauncher).postDelayed({
            var settings = this@LauncherActivity.settings
            if (settings == null) {
                settings = Settings()
                settings.isRemember = false
                settings.isLogin = false
                settings.email = ""
                this@LauncherActivity.settings = settings
                startLogin()
            } else {
                // A stored settings object with a null isLogin throws here.
                if (settings.isLogin!!) {
                    startHome()
                } else {
                    startLogin()
                }
            }
        }, 700)
    }

    private fun startHome() {
        val i = Intent(baseContext, DrawerMenu::class.java)
        startActivity(i)
    }

    private fun startLogin() {
        val i = Intent(baseContext, LogInRegisterActivity::class.java)
        startActivity(i)
    }

    /**
     * Creates the notification channel
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createChanel() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The id of the channel.
            val id = Constants.CHANEL.NOTIFICACION_SERVICE
            // The user-visible name of the channel.
            val name = Constants.CHANEL.NOTIFICACION_SERVICE
            // The user-visible description of the channel.
            val description = getString(R.string.channel_description)
            // With IMPORTANCE_NONE, notifications on this channel are not shown to the user.
            val importance = NotificationManager.IMPORTANCE_NONE
            val mChannel = NotificationChannel(id, name, importance)
            // Configure the notification channel.
            mChannel.description = description
            mChannel.lightColor = Color.RED
            mChannel.enableLights(false)
            mChannel.enableVibration(false)
            mChannel.setShowBadge(false)
            // Calling this again with the same id on a later launch does not create a second
            // channel.
            mNotificationManager.createNotificationChannel(mChannel)
        }
    }
}
