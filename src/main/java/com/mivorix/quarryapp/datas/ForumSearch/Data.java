/*
 * Carries the "questions" array of a forum search response as SearchForumQuestion items. Gson
 * fills the list by key, and when the key is missing the field keeps its null initializer, so
 * callers must null-check it.
 */
package com.mivorix.quarryapp.datas.ForumSearch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Data implements Serializable {
    @SerializedName("questions")
    @Expose
    private List<SearchForumQuestion> questions = null;
    private final static long serialVersionUID = -5407953692318572840L;

    public List<SearchForumQuestion> getQuestions() {
        return questions;
    }

    public void setQuestions(List<SearchForumQuestion> questions) {
        this.questions = questions;
    }

}
