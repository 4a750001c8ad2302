/*
 * Serializable class with no members, not even an explicit serialVersionUID.
 */
package com.mivorix.quarryapp.datas.response;

import java.io.Serializable;

public class Categories implements Serializable {
}
