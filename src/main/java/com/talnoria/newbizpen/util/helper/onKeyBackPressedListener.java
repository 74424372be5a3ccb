/*
 * Declares a one-method callback interface whose implementers supply a no-argument, void onBack
 * action.
 */
package com.talnoria.newbizpen.util.helper;

public interface onKeyBackPressedListener {
    public void onBack();
}
