/*
 * Serializable type with no fields; its only member is the serialVersionUID.
 */
package com.mivorix.quarryapp.datas.HomePageSearch;

import java.io.Serializable;

public class Classified implements Serializable {

    private final static long serialVersionUID = -7011555467158515287L;

}
