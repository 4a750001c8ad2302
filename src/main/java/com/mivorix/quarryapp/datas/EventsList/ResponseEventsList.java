/*
 * Declares no data fields; only its serialization version id.
 */
package com.mivorix.quarryapp.datas.EventsList;

import java.io.Serializable;

public class ResponseEventsList implements Serializable {

    private final static long serialVersionUID = 774678826663027296L;

}
