/*
 * Carries the text and link strings used when a deal is shared, filled by Gson from the nine keys
 * named below and exposed through getters and setters. No field has an initializer, so each stays
 * null until JSON or a setter supplies it. No method combines or formats the strings; for example,
 * the social_twitter_url value is never joined onto the social_twitter text.
 */
package com.solvilia.hitlist.dom.exclusive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Relies on the implicit no-argument constructor for Gson, which leaves all nine strings null
 * until they are assigned.
 */
public class Shares {

    @SerializedName("email_subject")
    @Expose
    private String emailSubject;
    @SerializedName("email_body")
    @Expose
    private String emailBody;
    @SerializedName("social_fb_description")
    @Expose
    private String socialFbDescription;
    @SerializedName("social_fb_title")
    @Expose
    private String socialFbTitle;
    /**
     * The picture and URL strings are stored exactly as received and are not checked or parsed.
     */
    @SerializedName("social_fb_pic")
    @Expose
    private String socialFbPic;
    @SerializedName("social_fb_url")
    @Expose
    private String socialFbUrl;
    @SerializedName("social_twitter")
    @Expose
    private String socialTwitter;
    @SerializedName("social_twitter_url")
    @Expose
    private String socialTwitterUrl;
    /**
     * Like every other field in the class, this is null when its key is missing from the JSON.
     */
    @SerializedName("social_sms")
    @Expose
    private String socialSms;

    /**
     * 
     * @return
     *     The emailSubject
     */
    public String getEmailSubject() {
        return emailSubject;
    }

    /**
     * 
     * @param emailSubject
     *     The email_subject
     */
    public void setEmailSubject(String emailSubject) {
        this.emailSubject = emailSubject;
    }

    /**
     * 
     * @return
     *     The emailBody
     */
    public String getEmailBody() {
        return emailBody;
    }

    /**
     * 
     * @param emailBody
     *     The email_body
     */
    public void setEmailBody(String emailBody) {
        this.emailBody = emailBody;
    }

    /**
     * 
     * @return
     *     The socialFbDescription
     */
    public String getSocialFbDescription() {
        return socialFbDescription;
    }

    /**
     * 
     * @param socialFbDescription
     *     The social_fb_description
     */
    public void setSocialFbDescription(String socialFbDescription) {
        this.socialFbDescription = socialFbDescription;
    }

    /**
     * 
     * @return
     *     The socialFbTitle
     */
    public String getSocialFbTitle() {
        return socialFbTitle;
    }

    /**
     * 
     * @param socialFbTitle
     *     The social_fb_title
     */
    public void setSocialFbTitle(String socialFbTitle) {
        this.socialFbTitle = socialFbTitle;
    }

    /**
     * 
     * @return
     *     The socialFbPic
     */
    public String getSocialFbPic() {
        return socialFbPic;
    }

    /**
     * 
     * @param socialFbPic
     *     The social_fb_pic
     */
    public void setSocialFbPic(String socialFbPic) {
        this.socialFbPic = socialFbPic;
    }

    /**
     * 
     * @return
     *     The socialFbUrl
     */
    public String getSocialFbUrl() {
        return socialFbUrl;
    }

    /**
     * 
     * @param socialFbUrl
     *     The social_fb_url
     */
    public void setSocialFbUrl(String socialFbUrl) {
        this.socialFbUrl = socialFbUrl;
    }

    /**
     * 
     * @return
     *     The socialTwitter
     */
    public String getSocialTwitter() {
        return socialTwitter;
    }

    /**
     * 
     * @param socialTwitter
     *     The social_twitter
     */
    public void setSocialTwitter(String socialTwitter) {
        this.socialTwitter = socialTwitter;
    }

    /**
     * 
     * @return
     *     The socialTwitterUrl
     */
    public String getSocialTwitterUrl() {
        return socialTwitterUrl;
    }

    /**
     * 
     * @param socialTwitterUrl
     *     The social_twitter_url
     */
    public void setSocialTwitterUrl(String socialTwitterUrl) {
        this.socialTwitterUrl = socialTwitterUrl;
    }

    /**
     * 
     * @return
     *     The socialSms
     */
    public String getSocialSms() {
        return socialSms;
    }

    /**
     * 
     * @param socialSms
     *     The social_sms
     */
    public void setSocialSms(String socialSms) {
        // Stores any String including null or empty, with no length or content checks.
        this.socialSms = socialSms;
    }

}
