/*
 * Declares no data fields; only its serialization version id.
 */
package com.mivorix.quarryapp.datas.ClassifiedSearch;

import java.io.Serializable;

public class Classified implements Serializable {

    private final static long serialVersionUID = 7321790227641383056L;

}
