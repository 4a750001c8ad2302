package com.mivorix.quarryapp.interfaces;

/**
 * Callback for fragments that want to handle the back button themselves.
 */
public interface IOnBackPressed {
    /**
     * @return true if the back press has been consumed
     */
    boolean onBackPressed();

}
