/*
 * Holds the user fields that Gson reads from the login reply by their SerializedName keys and
 * writes back when the object is cached. Renaming a Java field is harmless, but changing a key
 * breaks both parsing of new replies and reading of copies already cached. success, authorization,
 * bidderType, user_id, pcp_user_id and statelist have getters only. The profile fields and
 * bidDurationTime also have setters, so the cached copy can be changed after an edit, as the
 * account tests check for names, state, image and bid duration.
 */
package com.valvoto.cannon_auction.Login_SignUp.Login.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The login reply, cached whole under the "login_response" pref. A Java bean, because Kotlin
 * callers both read its properties and call its setters.
 */
public class LoginResponse {
    @SerializedName("success")
    private int success;
    /**
     * Read from the capitalised JSON key "Authorization".
     */
    @SerializedName("Authorization")
    private String authorization;
    @SerializedName("BidderType")
    private String bidderType;
    @SerializedName("UserID")
    private String user_id;
    @SerializedName("PcpUserID")
    private String pcp_user_id;
    @SerializedName("DisplayName")
    private String displayName;
    @SerializedName("FirstName")
    private String firstName;
    @SerializedName("LastName")
    private String lastName;
    @SerializedName("Email")
    private String email;
    @SerializedName("Phone")
    private String phone;
    @SerializedName("CompanyName")
    private String companyName;
    @SerializedName("CityName")
    private String cityName;
    @SerializedName("Zip")
    private String zip;
    @SerializedName("UserImage")
    private String userImage;
    @SerializedName("StateID")
    private String stateID;
    /**
     * A whole number; in the tests it reads 30 at first and 45 after the settings screen saves a
     * new value.
     */
    @SerializedName("BidDurationTime")
    private int bidDurationTime;
    /**
     * Stays null if the reply has no "statelist" key.
     */
    @SerializedName("statelist")
    private List<Statelist> statelist;

    public int getSuccess() { return success; }
    public String getAuthorization() { return authorization; }
    public String getBidderType() { return bidderType; }
    public String getUser_id() { return user_id; }
    public String getPcp_user_id() { return pcp_user_id; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getCompanyName() { return companyName; }
    public void setCompanyName(String companyName) { this.companyName = companyName; }
    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public String getZip() { return zip; }
    public void setZip(String zip) { this.zip = zip; }
    public String getUserImage() { return userImage; }
    public void setUserImage(String userImage) { this.userImage = userImage; }
    public String getStateID() { return stateID; }
    public void setStateID(String stateID) { this.stateID = stateID; }
    public int getBidDurationTime() { return bidDurationTime; }
    public void setBidDurationTime(int bidDurationTime) { this.bidDurationTime = bidDurationTime; }
    public List<Statelist> getStatelist() { return statelist; }

    /** One state of the list that the profile and bidder forms offer. */
    public static class Statelist {
        @SerializedName("StateTitle")
        private String stateTitle;
        /**
         * Same kind of ID as the outer stateID, which a user's chosen state is stored under.
         */
        @SerializedName("StateID")
        private String stateID;
        @SerializedName("CountryCode")
        private String countryCode;

        public String getStateTitle() { return stateTitle; }
        public String getStateID() { return stateID; }
        public String getCountryCode() { return countryCode; }
    }
}
