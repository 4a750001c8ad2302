/*
 * Holds one ApiInterface reference that can be set after construction and read later; it starts
 * out null.
 */
package com.mivorix.quarryapp.webApi.RefreshMechanism;

import com.mivorix.quarryapp.webApi.ApiInterface;

public class MyServiceHolder {
    private ApiInterface myService = null;

    public ApiInterface get() {
        return myService;
    }

    public void set(ApiInterface myService) {
        this.myService = myService;
    }
}
