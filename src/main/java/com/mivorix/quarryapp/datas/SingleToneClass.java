/*
 * Keeps app-wide state in one shared object that is created eagerly: the selected kid, category,
 * batch and provider, several server responses, coupon state, login email and password, location
 * arrays and some screen flags. One screen stores a value with a setter, and a later screen reads
 * it through the same instance. Nothing is cleared or reset here, so a value stays until it is
 * overwritten or the process ends. Getters return null, 0 or false for anything not yet set.
 */
package com.mivorix.quarryapp.datas;

import com.mivorix.quarryapp.datas.ClassifiedCategories.Datum;
import com.mivorix.quarryapp.datas.response.AddBookingResponse;
import com.mivorix.quarryapp.datas.response.BatchesItem;
import com.mivorix.quarryapp.datas.response.Categories;
import com.mivorix.quarryapp.datas.response.CitiResponse;
import com.mivorix.quarryapp.datas.response.CountryResponse;
import com.mivorix.quarryapp.datas.response.CouponResponse;
import com.mivorix.quarryapp.datas.response.EventsInfo;
import com.mivorix.quarryapp.datas.response.Kid;
import com.mivorix.quarryapp.datas.response.KidInterest;
import com.mivorix.quarryapp.datas.response.KidResponse;
import com.mivorix.quarryapp.datas.response.ProfileData;
import com.mivorix.quarryapp.datas.response.Provider;

import java.util.ArrayList;

public class SingleToneClass {
    /**
     * Created once when the class loads; the public field and getInstance return the same object,
     * so state written through either is seen through both.
     */
    public static final SingleToneClass instance = new SingleToneClass();
    private KidResponse kidResponse;
    /**
     * An int defaults to 0, so a kid id of 0 reads the same as no id set.
     */
    private int kidId;
    private String bannerId;
    private AddBookingResponse addBookingResponse;
    /**
     * setLatitude and setLongitude keep the caller's array reference, so later writes to that
     * array show up here, and the getters hand back the same array.
     */
    private double latitude[];
    private double longitude[];
    private String providerId;
    private Provider provider;
    private ProfileData profileData;
    /**
     * Starts false; it is read through isCouponApplied and written through setCouponApplied.
     */
    private boolean isCouponApplied = false;
    /**
     * Email and password are stored exactly as passed to their setters, with no transformation,
     * and stay until replaced.
     */
    private String email;
    private String password;
    /**
     * Starts as an empty list rather than null, so getAgeIs returns a usable list before any set;
     * setAgeIs replaces the whole list and can store null.
     */
    private ArrayList<String> ageIs = new ArrayList<>();
    /**
     * These fields have package access, so other classes in this package can read and write them
     * directly, not only through the getters.
     */
    CouponResponse applyCouponResponse;
    boolean fromForgot;
    String isEventName;
    boolean formCat;
    String dayIs;
    String dateIs;

    /**
     * Returns the kidInterest field declared just below; Java lets a method use a field declared
     * later in the class.
     */
    public KidInterest getKidInterest() {
        return kidInterest;
    }

    public void setKidInterest(KidInterest kidInterest) {
        this.kidInterest = kidInterest;
    }

    private KidInterest kidInterest;
    private String catId;

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public BatchesItem getBatchesItem() {
        return batchesItem;
    }

    public void setBatchesItem(BatchesItem batchesItem) {
        this.batchesItem = batchesItem;
    }

    private BatchesItem batchesItem;

    public Categories getCategories() {
        return categories;
    }

    public void setCategories(Categories categories) {
        this.categories = categories;
    }

    private Categories categories;

    /**
     * Despite its name, this holds a single Datum value, not a collection.
     */
    public Datum getClassifiedList() {
        return classifiedList;
    }

    public void setClassifiedList(Datum classifiedList) {
        this.classifiedList = classifiedList;
    }

    private Datum classifiedList;

    private String subCat;

    public String getSubCat() {
        return subCat;
    }

    public Kid getKid() {
        return kid;
    }

    public void setKid(Kid kid) {
        this.kid = kid;
    }

    private Kid kid;

    public void setSubCat(String subCat) {
        this.subCat = subCat;
    }

    public CitiResponse getCitiResponse() {
        return citiResponse;
    }

    public void setCitiResponse(CitiResponse citiResponse) {
        this.citiResponse = citiResponse;
    }

    private CitiResponse citiResponse;

    public static SingleToneClass getInstance() {
        return instance;
    }

    private CountryResponse countryResponse;

    public CountryResponse getCountryResponse() {
        return countryResponse;
    }

    public void setCountryResponse(CountryResponse countryResponse) {
        this.countryResponse = countryResponse;
    }

    /**
     * Data here resolves to the type of that name in this package, because ClassifiedSearch.Data
     * is not imported; the category, country and city data are kept in three separate slots.
     */
    private Data categoryData;
    private Data countrydata;
    private Data cityData;

    public Data getCategoryData() {
        return categoryData;
    }

    public void setCategoryData(Data categoryData) {
        this.categoryData = categoryData;
    }

    public Data getCountrydata() {
        return countrydata;
    }

    public void setCountrydata(Data countrydata) {
        this.countrydata = countrydata;
    }

    public Data getCityData() {
        return cityData;
    }

    public void setCityData(Data cityData) {
        this.cityData = cityData;
    }

    private EventsInfo eventsInfo;

    public EventsInfo getEventsInfo() {
        return eventsInfo;
    }

    public void setEventsInfo(EventsInfo eventsInfo) {
        this.eventsInfo = eventsInfo;
    }

    public KidResponse getKidResponse() {
        return kidResponse;
    }

    public void setKidResponse(KidResponse kidResponse) {
        this.kidResponse = kidResponse;
    }

    public int getKidId() {
        return kidId;
    }

    public void setKidId(int kidId) {
        this.kidId = kidId;
    }

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public AddBookingResponse getAddBookingResponse() {
        return addBookingResponse;
    }

    public void setAddBookingResponse(AddBookingResponse addBookingResponse) {
        this.addBookingResponse = addBookingResponse;
    }

    public double[] getLatitude() {
        return latitude;
    }

    public void setLatitude(double[] latitude) {
        this.latitude = latitude;
    }

    public double[] getLongitude() {
        return longitude;
    }

    public void setLongitude(double[] longitude) {
        this.longitude = longitude;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public Provider getProvider() {
        return provider;
    }

    public void setProvider(Provider provider) {
        this.provider = provider;
    }

    public ProfileData getProfileData() {
        return profileData;
    }

    public void setProfileData(ProfileData profileData) {
        this.profileData = profileData;
    }

    public boolean isCouponApplied() {
        return isCouponApplied;
    }

    public void setCouponApplied(boolean couponApplied) {
        isCouponApplied = couponApplied;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes the shared state
     * for every caller.
     */
    public ArrayList<String> getAgeIs() {
        return ageIs;
    }

    public void setAgeIs(ArrayList<String> ageIs) {
        this.ageIs = ageIs;
    }

    public CouponResponse getApplyCouponResponse() {
        return applyCouponResponse;
    }

    public void setApplyCouponResponse(CouponResponse applyCouponResponse) {
        this.applyCouponResponse = applyCouponResponse;
    }

    public boolean isFromForgot() {
        return fromForgot;
    }

    public void setFromForgot(boolean fromForgot) {
        this.fromForgot = fromForgot;
    }

    public String getIsEventName() {
        return isEventName;
    }

    public void setIsEventName(String isEventName) {
        this.isEventName = isEventName;
    }

    public boolean isFormCat() {
        return formCat;
    }

    public void setFormCat(boolean formCat) {
        this.formCat = formCat;
    }

    public String getDayIs() {
        return dayIs;
    }

    public void setDayIs(String dayIs) {
        this.dayIs = dayIs;
    }

    public String getDateIs() {
        return dateIs;
    }

    public void setDateIs(String dateIs) {
        this.dateIs = dateIs;
    }
}
