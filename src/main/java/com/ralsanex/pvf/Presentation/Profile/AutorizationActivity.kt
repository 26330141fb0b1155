/*
 * Shows a screen whose text comes from an HTML string resource. On every resume it shows a
 * progress indicator, parses the text on a worker thread, then puts it in the conditions view. The
 * back icon behaves like the system back button.
 */
package com.ralsanex.pvf.Presentation.Profile

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.View
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseActivity
import com.ralsanex.pvf.R
import kotlinx.android.synthetic.main.activity_autorization.*

class AutorizationActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_autorization)


        ivBack.setOnClickListener(object: View.OnClickListener {
            override fun onClick(p0: View?) {
                onBackPressed()
            }

        })

    }

    override fun onResume() {
        super.onResume()
        showProgress(null)
        Thread(Runnable {
            // API 24 (N) and later use the overload that takes flags, and older releases use the
            // one-argument form.
            val conditionsText: Spanned? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                Html.fromHtml(getString(R.string.autorization), Html.FROM_HTML_MODE_LEGACY)
            else
                Html.fromHtml(getString(R.string.autorization))
            // Views may only be touched on the UI thread, so setting the text and closing the
            // progress indicator are posted back to it.
            runOnUiThread(Runnable {
                etConditions.text = conditionsText
                closeProgress()
            })
        }).start()
    }
}
