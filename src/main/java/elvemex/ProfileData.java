/*
 * A plain mutable holder of strings with no logic. Each getter returns exactly what its setter
 * stored, with no checks or conversion, and every field is null until it is set. Callers that
 * reuse it as a message report must keep to the field mapping themselves, because nothing here
 * enforces it.
 */
package elvemex;

/**
 * Address-like record fields, also used to carry the report of a group message taken back
 * (group in name, operator in city, sender in country/zipCode, type in state, content in street,
 * sequence in phone, server mId in title, source in description).
 */
public class ProfileData {
    /**
     * Written by setMsgId and read back through getMId. There is no getMsgId.
     */
    private String msgId;
    /**
     * In the report this carries the server mId, while msgId holds the IM message id. Keep the two
     * apart when filling or reading a report.
     */
    private String title;
    private String name;
    private String city;
    private String country;
    private String zipCode;
    /**
     * In the report the type is stored as a string, with no numeric conversion here.
     */
    private String state;
    private String street;
    /**
     * In the report the sequence travels here as a string and is not parsed.
     */
    private String phone;
    private String description;
    private String appVersion;
    private String smallGroupId;
    private String operatorInviteCode;

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    /** The IM message id set by setMsgId. */
    public String getMId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getSmallGroupId() {
        return smallGroupId;
    }

    public void setSmallGroupId(String smallGroupId) {
        this.smallGroupId = smallGroupId;
    }

    public String getOperatorInviteCode() {
        return operatorInviteCode;
    }
}
