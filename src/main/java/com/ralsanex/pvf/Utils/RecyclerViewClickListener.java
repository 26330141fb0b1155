/*
 * Callback contract whose single method receives a clicked View along with its position index.
 */
package com.ralsanex.pvf.Utils;

import android.view.View;

public interface RecyclerViewClickListener {
    public void onClick(View view, int position);
}
