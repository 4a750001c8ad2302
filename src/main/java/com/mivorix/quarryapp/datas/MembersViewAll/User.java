/*
 * Serializable type with no fields; its only member is the serialVersionUID.
 */
package com.mivorix.quarryapp.datas.MembersViewAll;

import java.io.Serializable;

public class User implements Serializable {

    private final static long serialVersionUID = 8024935917131374290L;

}
