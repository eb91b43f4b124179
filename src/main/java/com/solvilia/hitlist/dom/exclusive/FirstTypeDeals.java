/*
 * Holds one deal record that Gson fills from JSON and can write back out, with every value reached
 * through a plain getter and setter pair and no other logic. The fields form two parallel groups
 * prefixed outward and return, a few top-level city fields, two link strings, nested Price,
 * Provider and Shares objects, and friend counts beside friend sample lists. No method reads
 * another field, so nothing keeps the groups consistent or derives one value from another. Callers
 * should expect any boxed or String field to be null when its JSON key was absent.
 */
package com.solvilia.hitlist.dom.exclusive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.solvilia.hitlist.api.models.Price;

import java.util.ArrayList;
import java.util.List;

/**
 * The class has only the implicit no-argument constructor, which Gson can call, so the field
 * initializers run first and price, provider, shares and the three sample lists start non-null
 * before any JSON values are assigned.
 */
public class FirstTypeDeals {

    @SerializedName("city_id")
    @Expose
    private String cityId;
    /**
     * These two top-level city fields are stored apart from the outward and return city fields,
     * and no code compares them or copies one into another.
     */
    @SerializedName("origin_city")
    @Expose
    private String originCity;
    @SerializedName("destination_city")
    @Expose
    private String destinationCity;
    /**
     * The outward group mirrors the return group field for field, but nothing checks that the
     * outward destination matches the return origin or that the two legs agree in any way.
     */
    @SerializedName("outward_origin")
    @Expose
    private String outwardOrigin;
    @SerializedName("outward_origin_city")
    @Expose
    private String outwardOriginCity;
    @SerializedName("outward_destination")
    @Expose
    private String outwardDestination;
    @SerializedName("outward_destination_city")
    @Expose
    private String outwardDestinationCity;
    /**
     * The date is kept in three separate strings: the raw value, a formatted form and a
     * day-of-week form. None is parsed or derived from the others, so setting one leaves the other
     * two unchanged.
     */
    @SerializedName("outward_depart_date")
    @Expose
    private String outwardDepartDate;
    @SerializedName("outward_depart_date_formatted")
    @Expose
    private String outwardDepartDateFormatted;
    @SerializedName("outward_depart_date_dayofweek")
    @Expose
    private String outwardDepartDateDayofweek;
    @SerializedName("outward_depart_time")
    @Expose
    private String outwardDepartTime;
    @SerializedName("outward_arrive_time")
    @Expose
    private String outwardArriveTime;
    /**
     * Boolean rather than boolean gives three states: true, false, or null when the key was
     * missing, and a caller that unboxes it must handle the null.
     */
    @SerializedName("outward_arrive_next_day")
    @Expose
    private Boolean outwardArriveNextDay;
    /**
     * Integer stays null when the key is absent, so assigning the getter's result to an int throws
     * NullPointerException in that case rather than yielding 0.
     */
    @SerializedName("outward_num_stops")
    @Expose
    private Integer outwardNumStops;
    @SerializedName("outward_duration")
    @Expose
    private Integer outwardDuration;
    /**
     * The return fields are filled independently of the outward ones, so JSON that carries only
     * the outward keys leaves this whole group null while the outward group is set.
     */
    @SerializedName("return_origin")
    @Expose
    private String returnOrigin;
    @SerializedName("return_origin_city")
    @Expose
    private String returnOriginCity;
    @SerializedName("return_destination")
    @Expose
    private String returnDestination;
    @SerializedName("return_destination_city")
    @Expose
    private String returnDestinationCity;
    @SerializedName("return_depart_date")
    @Expose
    private String returnDepartDate;
    @SerializedName("return_depart_date_formatted")
    @Expose
    private String returnDepartDateFormatted;
    @SerializedName("return_depart_date_dayofweek")
    @Expose
    private String returnDepartDateDayofweek;
    @SerializedName("return_depart_time")
    @Expose
    private String returnDepartTime;
    @SerializedName("return_arrive_time")
    @Expose
    private String returnArriveTime;
    @SerializedName("return_arrive_next_day")
    @Expose
    private Boolean returnArriveNextDay;
    @SerializedName("return_num_stops")
    @Expose
    private Integer returnNumStops;
    @SerializedName("return_duration")
    @Expose
    private Integer returnDuration;
    /**
     * Both links are kept as the strings received and are never parsed or checked.
     */
    @SerializedName("link_book")
    @Expose
    private String linkBook;
    @SerializedName("link_info")
    @Expose
    private String linkInfo;
    @Expose
    private Price price = new Price();
    /**
     * The key is "provider" under Gson's default naming, and an absent key leaves the fresh
     * Provider instance in place.
     */
    @Expose
    private Provider provider = new Provider();
    /**
     * The three counts are separate numbers and are never computed from the sample list sizes, so
     * a count of 12 beside a sample list of 3 entries is accepted as is.
     */
    @SerializedName("friends_live_count")
    @Expose
    private Integer friendsLiveCount;
    @SerializedName("friends_want_count")
    @Expose
    private Integer friendsWantCount;
    @SerializedName("friends_been_count")
    @Expose
    private Integer friendsBeenCount;
    /**
     * With element type Object, Gson builds each entry from its JSON shape as a map, list, String,
     * Boolean or Double, so a JSON 5 comes back as 5.0 and an object comes back as a map rather
     * than a typed class.
     */
    @SerializedName("friends_live_sample")
    @Expose
    private List<Object> friendsLiveSample = new ArrayList<Object>();
    /**
     * Unlike the live sample, this list and the next are typed, so Gson converts each JSON element
     * into the named class.
     */
    @SerializedName("friends_want_sample")
    @Expose
    private List<FriendsWantSample> friendsWantSample = new ArrayList<FriendsWantSample>();
    @SerializedName("friends_been_sample")
    @Expose
    private List<FriendsBeenSample> friendsBeenSample = new ArrayList<FriendsBeenSample>();
    /**
     * Keyed as "shares" by the field name, and starts as an empty Shares whose strings are all
     * null.
     */
    @Expose
    private Shares shares = new Shares();
    /**
     * Keyed as "id". It is boxed, so a record without an id reads as null rather than 0.
     */
    @Expose
    private Integer id;

    /**
     * 
     * @return
     *     The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * 
     * @return
     *     The cityId
     */
    public String getCityId() {
        return cityId;
    }

    /**
     * 
     * @param cityId
     *     The city_id
     */
    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    /**
     * 
     * @return
     *     The originCity
     */
    public String getOriginCity() {
        return originCity;
    }

    /**
     * 
     * @param originCity
     *     The origin_city
     */
    public void setOriginCity(String originCity) {
        this.originCity = originCity;
    }

    /**
     * 
     * @return
     *     The destinationCity
     */
    public String getDestinationCity() {
        return destinationCity;
    }

    /**
     * 
     * @param destinationCity
     *     The destination_city
     */
    public void setDestinationCity(String destinationCity) {
        this.destinationCity = destinationCity;
    }

    /**
     * 
     * @return
     *     The outwardOrigin
     */
    public String getOutwardOrigin() {
        return outwardOrigin;
    }

    /**
     * 
     * @param outwardOrigin
     *     The outward_origin
     */
    public void setOutwardOrigin(String outwardOrigin) {
        this.outwardOrigin = outwardOrigin;
    }

    /**
     * 
     * @return
     *     The outwardOriginCity
     */
    public String getOutwardOriginCity() {
        return outwardOriginCity;
    }

    /**
     * 
     * @param outwardOriginCity
     *     The outward_origin_city
     */
    public void setOutwardOriginCity(String outwardOriginCity) {
        this.outwardOriginCity = outwardOriginCity;
    }

    /**
     * 
     * @return
     *     The outwardDestination
     */
    public String getOutwardDestination() {
        return outwardDestination;
    }

    /**
     * 
     * @param outwardDestination
     *     The outward_destination
     */
    public void setOutwardDestination(String outwardDestination) {
        this.outwardDestination = outwardDestination;
    }

    /**
     * 
     * @return
     *     The outwardDestinationCity
     */
    public String getOutwardDestinationCity() {
        return outwardDestinationCity;
    }

    /**
     * 
     * @param outwardDestinationCity
     *     The outward_destination_city
     */
    public void setOutwardDestinationCity(String outwardDestinationCity) {
        this.outwardDestinationCity = outwardDestinationCity;
    }

    /**
     * 
     * @return
     *     The outwardDepartDate
     */
    public String getOutwardDepartDate() {
        return outwardDepartDate;
    }

    /**
     * 
     * @param outwardDepartDate
     *     The outward_depart_date
     */
    public void setOutwardDepartDate(String outwardDepartDate) {
        this.outwardDepartDate = outwardDepartDate;
    }

    /**
     * 
     * @return
     *     The outwardDepartDateFormatted
     */
    public String getOutwardDepartDateFormatted() {
        return outwardDepartDateFormatted;
    }

    /**
     * 
     * @param outwardDepartDateFormatted
     *     The outward_depart_date_formatted
     */
    public void setOutwardDepartDateFormatted(String outwardDepartDateFormatted) {
        this.outwardDepartDateFormatted = outwardDepartDateFormatted;
    }

    /**
     * 
     * @return
     *     The outwardDepartDateDayofweek
     */
    public String getOutwardDepartDateDayofweek() {
        return outwardDepartDateDayofweek;
    }

    /**
     * 
     * @param outwardDepartDateDayofweek
     *     The outward_depart_date_dayofweek
     */
    public void setOutwardDepartDateDayofweek(String outwardDepartDateDayofweek) {
        this.outwardDepartDateDayofweek = outwardDepartDateDayofweek;
    }

    /**
     * 
     * @return
     *     The outwardDepartTime
     */
    public String getOutwardDepartTime() {
        return outwardDepartTime;
    }

    /**
     * 
     * @param outwardDepartTime
     *     The outward_depart_time
     */
    public void setOutwardDepartTime(String outwardDepartTime) {
        this.outwardDepartTime = outwardDepartTime;
    }

    /**
     * 
     * @return
     *     The outwardArriveTime
     */
    public String getOutwardArriveTime() {
        return outwardArriveTime;
    }

    /**
     * 
     * @param outwardArriveTime
     *     The outward_arrive_time
     */
    public void setOutwardArriveTime(String outwardArriveTime) {
        this.outwardArriveTime = outwardArriveTime;
    }

    /**
     * 
     * @return
     *     The outwardArriveNextDay
     */
    public Boolean getOutwardArriveNextDay() {
        // Returns the boxed value as stored, so a test such as if (deal.getOutwardArriveNextDay())
        // throws NullPointerException when the key was absent.
        return outwardArriveNextDay;
    }

    /**
     * 
     * @param outwardArriveNextDay
     *     The outward_arrive_next_day
     */
    public void setOutwardArriveNextDay(Boolean outwardArriveNextDay) {
        this.outwardArriveNextDay = outwardArriveNextDay;
    }

    /**
     * 
     * @return
     *     The outwardNumStops
     */
    public Integer getOutwardNumStops() {
        // May return null, so callers doing arithmetic on the stop count need a null check first.
        return outwardNumStops;
    }

    /**
     * 
     * @param outwardNumStops
     *     The outward_num_stops
     */
    public void setOutwardNumStops(Integer outwardNumStops) {
        this.outwardNumStops = outwardNumStops;
    }

    /**
     * 
     * @return
     *     The outwardDuration
     */
    public Integer getOutwardDuration() {
        return outwardDuration;
    }

    /**
     * 
     * @param outwardDuration
     *     The outward_duration
     */
    public void setOutwardDuration(Integer outwardDuration) {
        this.outwardDuration = outwardDuration;
    }

    /**
     * 
     * @return
     *     The returnOrigin
     */
    public String getReturnOrigin() {
        return returnOrigin;
    }

    /**
     * 
     * @param returnOrigin
     *     The return_origin
     */
    public void setReturnOrigin(String returnOrigin) {
        this.returnOrigin = returnOrigin;
    }

    /**
     * 
     * @return
     *     The returnOriginCity
     */
    public String getReturnOriginCity() {
        return returnOriginCity;
    }

    /**
     * 
     * @param returnOriginCity
     *     The return_origin_city
     */
    public void setReturnOriginCity(String returnOriginCity) {
        this.returnOriginCity = returnOriginCity;
    }

    /**
     * 
     * @return
     *     The returnDestination
     */
    public String getReturnDestination() {
        return returnDestination;
    }

    /**
     * 
     * @param returnDestination
     *     The return_destination
     */
    public void setReturnDestination(String returnDestination) {
        this.returnDestination = returnDestination;
    }

    /**
     * 
     * @return
     *     The returnDestinationCity
     */
    public String getReturnDestinationCity() {
        return returnDestinationCity;
    }

    /**
     * 
     * @param returnDestinationCity
     *     The return_destination_city
     */
    public void setReturnDestinationCity(String returnDestinationCity) {
        this.returnDestinationCity = returnDestinationCity;
    }

    /**
     * 
     * @return
     *     The returnDepartDate
     */
    public String getReturnDepartDate() {
        return returnDepartDate;
    }

    /**
     * 
     * @param returnDepartDate
     *     The return_depart_date
     */
    public void setReturnDepartDate(String returnDepartDate) {
        this.returnDepartDate = returnDepartDate;
    }

    /**
     * 
     * @return
     *     The returnDepartDateFormatted
     */
    public String getReturnDepartDateFormatted() {
        return returnDepartDateFormatted;
    }

    /**
     * 
     * @param returnDepartDateFormatted
     *     The return_depart_date_formatted
     */
    public void setReturnDepartDateFormatted(String returnDepartDateFormatted) {
        this.returnDepartDateFormatted = returnDepartDateFormatted;
    }

    /**
     * 
     * @return
     *     The returnDepartDateDayofweek
     */
    public String getReturnDepartDateDayofweek() {
        return returnDepartDateDayofweek;
    }

    /**
     * 
     * @param returnDepartDateDayofweek
     *     The return_depart_date_dayofweek
     */
    public void setReturnDepartDateDayofweek(String returnDepartDateDayofweek) {
        this.returnDepartDateDayofweek = returnDepartDateDayofweek;
    }

    /**
     * 
     * @return
     *     The returnDepartTime
     */
    public String getReturnDepartTime() {
        return returnDepartTime;
    }

    /**
     * 
     * @param returnDepartTime
     *     The return_depart_time
     */
    public void setReturnDepartTime(String returnDepartTime) {
        this.returnDepartTime = returnDepartTime;
    }

    /**
     * 
     * @return
     *     The returnArriveTime
     */
    public String getReturnArriveTime() {
        return returnArriveTime;
    }

    /**
     * 
     * @param returnArriveTime
     *     The return_arrive_time
     */
    public void setReturnArriveTime(String returnArriveTime) {
        this.returnArriveTime = returnArriveTime;
    }

    /**
     * 
     * @return
     *     The returnArriveNextDay
     */
    public Boolean getReturnArriveNextDay() {
        return returnArriveNextDay;
    }

    /**
     * 
     * @param returnArriveNextDay
     *     The return_arrive_next_day
     */
    public void setReturnArriveNextDay(Boolean returnArriveNextDay) {
        this.returnArriveNextDay = returnArriveNextDay;
    }

    /**
     * 
     * @return
     *     The returnNumStops
     */
    public Integer getReturnNumStops() {
        return returnNumStops;
    }

    /**
     * 
     * @param returnNumStops
     *     The return_num_stops
     */
    public void setReturnNumStops(Integer returnNumStops) {
        this.returnNumStops = returnNumStops;
    }

    /**
     * 
     * @return
     *     The returnDuration
     */
    public Integer getReturnDuration() {
        // Returned exactly as received; no unit conversion or total with the outward duration is
        // done here.
        return returnDuration;
    }

    /**
     * 
     * @param returnDuration
     *     The return_duration
     */
    public void setReturnDuration(Integer returnDuration) {
        this.returnDuration = returnDuration;
    }

    /**
     * 
     * @return
     *     The linkBook
     */
    public String getLinkBook() {
        return linkBook;
    }

    /**
     * 
     * @param linkBook
     *     The link_book
     */
    public void setLinkBook(String linkBook) {
        this.linkBook = linkBook;
    }

    /**
     * 
     * @return
     *     The linkInfo
     */
    public String getLinkInfo() {
        return linkInfo;
    }

    /**
     * 
     * @param linkInfo
     *     The link_info
     */
    public void setLinkInfo(String linkInfo) {
        this.linkInfo = linkInfo;
    }

    /**
     * 
     * @return
     *     The price
     */
    public Price getPrice() {
        // Returns the same Price instance the deal holds, so changes made through it alter this
        // deal.
        return price;
    }

    /**
     * 
     * @param price
     *     The price
     */
    public void setPrice(Price price) {
        // Accepts null, which replaces the default instance, after which getPrice returns null.
        this.price = price;
    }

    /**
     * 
     * @return
     *     The provider
     */
    public Provider getProvider() {
        return provider;
    }

    /**
     * 
     * @param provider
     *     The provider
     */
    public void setProvider(Provider provider) {
        // Accepts null as well, dropping the Provider created at construction.
        this.provider = provider;
    }

    /**
     * 
     * @return
     *     The friendsLiveCount
     */
    public Integer getFriendsLiveCount() {
        return friendsLiveCount;
    }

    /**
     * 
     * @param friendsLiveCount
     *     The friends_live_count
     */
    public void setFriendsLiveCount(Integer friendsLiveCount) {
        this.friendsLiveCount = friendsLiveCount;
    }

    /**
     * 
     * @return
     *     The friendsWantCount
     */
    public Integer getFriendsWantCount() {
        return friendsWantCount;
    }

    /**
     * 
     * @param friendsWantCount
     *     The friends_want_count
     */
    public void setFriendsWantCount(Integer friendsWantCount) {
        this.friendsWantCount = friendsWantCount;
    }

    /**
     * 
     * @return
     *     The friendsBeenCount
     */
    public Integer getFriendsBeenCount() {
        return friendsBeenCount;
    }

    /**
     * 
     * @param friendsBeenCount
     *     The friends_been_count
     */
    public void setFriendsBeenCount(Integer friendsBeenCount) {
        this.friendsBeenCount = friendsBeenCount;
    }

    /**
     * 
     * @return
     *     The friendsLiveSample
     */
    public List<Object> getFriendsLiveSample() {
        // Returns the backing list itself rather than a copy, so adding to or clearing it changes
        // this object and what Gson would write.
        return friendsLiveSample;
    }

    /**
     * 
     * @param friendsLiveSample
     *     The friends_live_sample
     */
    public void setFriendsLiveSample(List<Object> friendsLiveSample) {
        // Stores the caller's list reference, so the caller's later edits show up here, and null
        // is accepted.
        this.friendsLiveSample = friendsLiveSample;
    }

    /**
     * 
     * @return
     *     The friendsWantSample
     */
    public List<FriendsWantSample> getFriendsWantSample() {
        return friendsWantSample;
    }

    /**
     * 
     * @param friendsWantSample
     *     The friends_want_sample
     */
    public void setFriendsWantSample(List<FriendsWantSample> friendsWantSample) {
        this.friendsWantSample = friendsWantSample;
    }

    /**
     * 
     * @return
     *     The friendsBeenSample
     */
    public List<FriendsBeenSample> getFriendsBeenSample() {
        // Same sharing as the other sample getters: the list returned is the one stored in the
        // field.
        return friendsBeenSample;
    }

    /**
     * 
     * @param friendsBeenSample
     *     The friends_been_sample
     */
    public void setFriendsBeenSample(List<FriendsBeenSample> friendsBeenSample) {
        this.friendsBeenSample = friendsBeenSample;
    }

    /**
     * 
     * @return
     *     The shares
     */
    public Shares getShares() {
        // Returns the held Shares instance, so setting its strings through the result updates this
        // deal.
        return shares;
    }

    /**
     * 
     * @param shares
     *     The shares
     */
    public void setShares(Shares shares) {
        // Null is accepted and replaces the empty Shares created at construction.
        this.shares = shares;
    }

}
