/*
 * Serializable type with no fields; its only member is the serialVersionUID.
 */
package com.mivorix.quarryapp.datas.HomePageSearch;

import java.io.Serializable;

public class Forum implements Serializable {

    private final static long serialVersionUID = 2037247302401272865L;

}
