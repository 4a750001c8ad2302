/*
 * Serializable type with no fields; its only member is the serialVersionUID.
 */
package com.mivorix.quarryapp.datas.HomePageSearch;

import java.io.Serializable;

public class Event implements Serializable {

    private final static long serialVersionUID = -305280293245875187L;

}
