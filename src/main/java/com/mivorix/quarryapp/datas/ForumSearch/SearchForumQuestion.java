/*
 * Declares no data fields; only its serialization version id.
 */
package com.mivorix.quarryapp.datas.ForumSearch;

import java.io.Serializable;

public class SearchForumQuestion implements Serializable {

    private final static long serialVersionUID = -3878900216924329212L;

}
