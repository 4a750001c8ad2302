/*
 * Serializable type whose only member is its serialVersionUID; Gson fills nothing in it.
 */
package com.mivorix.quarryapp.datas.VerifyOtp;

import java.io.Serializable;

public class Data implements Serializable {

    private final static long serialVersionUID = 5997889662417905292L;

}
