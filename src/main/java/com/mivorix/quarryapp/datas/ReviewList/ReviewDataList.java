/*
 * Serializable type with no fields; its only member is the serialVersionUID.
 */
package com.mivorix.quarryapp.datas.ReviewList;

import java.io.Serializable;

public class ReviewDataList implements Serializable {

    private final static long serialVersionUID = 6215452641708908046L;

}
