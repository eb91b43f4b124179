/*
 * Gson model holding three URLs for one destination image, in card, thumbnail and details
 * variants; it implements Serializable, so it can be placed in a Bundle.
 */
package com.solvilia.hitlist.api.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Photo implements Serializable {

    @SerializedName("photo_card")
    public String photoCard;

    /**
     * Read first by MyFlightListAdapter; an empty string there switches it to Destination.photo.
     */
    @SerializedName("photo_thumb")
    public String photoThumb;

    @SerializedName("photo_details")
    public String photoDetails;

    public String getPhotoDetails() {
        return photoDetails;
    }

    public void setPhotoDetails(String photoDetails) {
        this.photoDetails = photoDetails;
    }

    public String getPhotoCard() {
        return photoCard;
    }

    public void setPhotoCard(String photoCard) {
        this.photoCard = photoCard;
    }

    public String getPhotoThumb() {
        return photoThumb;
    }

    public void setPhotoThumb(String photoThumb) {
        this.photoThumb = photoThumb;
    }

}
