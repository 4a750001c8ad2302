/*
 * Groups home search results into four lists (events, providers, forum, classifieds), each paired
 * with a total field from the same response. Gson fills each field by its JSON key and leaves any
 * absent key null. The totals are whatever the server sends, and nothing here ties a total to the
 * size of its list.
 */
package com.mivorix.quarryapp.datas.HomePageSearch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Data implements Serializable {

    /**
     * Integer rather than int, so a missing key yields null, and unboxing it in arithmetic throws
     * NullPointerException.
     */
    @SerializedName("classifieds_total")
    @Expose
    private Integer classifiedsTotal;
    @SerializedName("forum_total")
    @Expose
    private Integer forumTotal;
    /**
     * event_total is read as a String while the other three totals are Integer, so code that
     * compares or sums totals must parse this one first.
     */
    @SerializedName("event_total")
    @Expose
    private String eventTotal;
    @SerializedName("provider_total")
    @Expose
    private Integer providerTotal;
    @SerializedName("events")
    @Expose
    private List<Event> events = null;
    @SerializedName("providers")
    @Expose
    private List<Provider> providers = null;
    @SerializedName("forum")
    @Expose
    private List<Forum> forum = null;
    @SerializedName("classifieds")
    @Expose
    private List<Classified> classifieds = null;
    private final static long serialVersionUID = -1470133680835564627L;

    public Integer getClassifiedsTotal() {
        return classifiedsTotal;
    }

    public void setClassifiedsTotal(Integer classifiedsTotal) {
        this.classifiedsTotal = classifiedsTotal;
    }

    public Integer getForumTotal() {
        return forumTotal;
    }

    public void setForumTotal(Integer forumTotal) {
        this.forumTotal = forumTotal;
    }

    public String getEventTotal() {
        return eventTotal;
    }

    public void setEventTotal(String eventTotal) {
        this.eventTotal = eventTotal;
    }

    public Integer getProviderTotal() {
        return providerTotal;
    }

    public void setProviderTotal(Integer providerTotal) {
        this.providerTotal = providerTotal;
    }

    public List<Event> getEvents() {
        return events;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }

    public List<Provider> getProviders() {
        return providers;
    }

    public void setProviders(List<Provider> providers) {
        this.providers = providers;
    }

    public List<Forum> getForum() {
        return forum;
    }

    public void setForum(List<Forum> forum) {
        this.forum = forum;
    }

    public List<Classified> getClassifieds() {
        return classifieds;
    }

    public void setClassifieds(List<Classified> classifieds) {
        this.classifieds = classifieds;
    }

}
