/*
 * Serializable type with no fields; its only member is the serialVersionUID.
 */
package com.mivorix.quarryapp.datas.HomePageSearch;

import java.io.Serializable;

public class Provider implements Serializable {

    private final static long serialVersionUID = -2603680407210549786L;

}
