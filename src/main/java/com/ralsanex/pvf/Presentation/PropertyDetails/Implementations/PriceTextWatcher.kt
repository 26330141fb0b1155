/*
 * Reformats an EditText's digits with US thousands separators after each edit, so 1234567 becomes
 * 1,234,567, and keeps the cursor at the end.
 */
package com.ralsanex.pvf.Presentation.PropertyDetails.Implementations

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

class PriceTextWatcher(private val editText: EditText) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        // The watcher is detached while setText runs; otherwise setting the text would fire
        // afterTextChanged again and recurse.
        editText.removeTextChangedListener(this)
        try {
            val originalString = s.toString()
            val longval =
                    originalString.replace(",".toRegex(), "").toLong()
            val formatter = NumberFormat.getInstance(Locale.US) as DecimalFormat
            formatter.applyPattern("#,###,###,###")
            val formattedString = formatter.format(longval)
            //setting text after format to EditText
            editText.setText(formattedString)
            editText.setSelection(editText.text.length)
        } catch (nfe: NumberFormatException) {
            // Input that isn't a whole number, including empty text, leaves the text unchanged,
            // and the watcher is still reattached below.
            nfe.printStackTrace()
        }

        editText.addTextChangedListener(this)
    }
}
