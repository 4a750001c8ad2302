/*
 * Declares no data fields; only its serialization version id.
 */
package com.mivorix.quarryapp.datas.ClassifiedSearch;

import java.io.Serializable;

public class User implements Serializable {

    private final static long serialVersionUID = 4258821832215525631L;

}
