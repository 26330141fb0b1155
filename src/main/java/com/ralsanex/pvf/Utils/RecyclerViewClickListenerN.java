/*
 * Callback contract with one method that receives only an int position, without any View.
 */
package com.ralsanex.pvf.Utils;

public interface RecyclerViewClickListenerN {

    public void onClick(int position);

}
