/*
 * Holds the student's profile as flat fields: int yes/no codes, birth month and year, and strings
 * for age, contacts, level and keys into other lists. Accessors only store and return values;
 * nothing checks formats or ranges, or that a key exists in its list. Strings start null and ints
 * start at 0, so an unsaved profile reads as month 0, year 0 and both flags 0.
 */
package com.dalvelor.lingceed.entity;

/**
 * The student's personal information. Texts are Strings so setText never takes them
 * for resource ids.
 */
public class PersonalInformationBean implements AppType {

    /**
     * 1 yes, 0 no.
     */
    private int adoptivFamily;
    /**
     * 1 yes, 0 no.
     */
    private int chineseOrigin;
    /**
     * 0 when unset.
     */
    private int birthMonth;
    /**
     * 0 when unset, like birthMonth; there is no range check, so any int is kept.
     */
    private int birthYear;
    /**
     * Text, and separate from birthYear; the bean never derives one from the other, so the two can
     * disagree.
     */
    private String age;
    private String job;
    /**
     * No format check; any text, whether empty or null, is stored as given.
     */
    private String email;
    /**
     * A number as text (1-based level); callers parse it, so it must be set.
     */
    private String englishLevel;
    private String firstName;
    /**
     * Each phone number has its own zone code field; the home, mobile, parent and work pairs are
     * stored separately and never joined here.
     */
    private String homeTelZoneCode;
    private String homeTel;
    /**
     * A CountryBean key; callers compare it, so it must be set.
     */
    private String liveCountry;
    /**
     * Plain strings, so leading zeros or a plus sign are kept exactly as typed.
     */
    private String mobile;
    private String mobileZoneCode;
    /**
     * A LanguageBean key.
     */
    private String mothertongue;
    private String parentTelZoneCode;
    private String parentTel;
    /**
     * Each parent contact field stays null until set, and none is linked to another.
     */
    private String parentName;
    private String parentEmail;
    private String skype;
    private String streetAddress;
    /**
     * A TimeZoneBean key.
     */
    private String timeZone;
    private String weChat;
    private String workTel;
    private String workTelZoneCode;

    public int getAdoptivFamily() {
        return adoptivFamily;
    }

    /**
     * Accepts any int, not only 1 or 0; a value such as 2 is stored unchanged.
     */
    public void setAdoptivFamily(int adoptivFamily) {
        this.adoptivFamily = adoptivFamily;
    }

    public int getChineseOrigin() {
        return chineseOrigin;
    }

    /**
     * Like setAdoptivFamily, stores any int as given.
     */
    public void setChineseOrigin(int chineseOrigin) {
        this.chineseOrigin = chineseOrigin;
    }

    public int getBirthMonth() {
        return birthMonth;
    }

    /**
     * No 1 to 12 check; 13 or a negative month is stored as given.
     */
    public void setBirthMonth(int birthMonth) {
        this.birthMonth = birthMonth;
    }

    public int getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEnglishLevel() {
        return englishLevel;
    }

    /**
     * Stored as text with no check, so a non-numeric value is accepted here.
     */
    public void setEnglishLevel(String englishLevel) {
        this.englishLevel = englishLevel;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getHomeTelZoneCode() {
        return homeTelZoneCode;
    }

    public void setHomeTelZoneCode(String homeTelZoneCode) {
        this.homeTelZoneCode = homeTelZoneCode;
    }

    public String getHomeTel() {
        return homeTel;
    }

    public void setHomeTel(String homeTel) {
        this.homeTel = homeTel;
    }

    public String getLiveCountry() {
        return liveCountry;
    }

    /**
     * Any text is accepted; the bean does not look the key up in the country list.
     */
    public void setLiveCountry(String liveCountry) {
        this.liveCountry = liveCountry;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobileZoneCode() {
        return mobileZoneCode;
    }

    public void setMobileZoneCode(String mobileZoneCode) {
        this.mobileZoneCode = mobileZoneCode;
    }

    public String getMothertongue() {
        return mothertongue;
    }

    /**
     * No lookup against the language list; an unknown key is stored as given.
     */
    public void setMothertongue(String mothertongue) {
        this.mothertongue = mothertongue;
    }

    public String getParentTelZoneCode() {
        return parentTelZoneCode;
    }

    public void setParentTelZoneCode(String parentTelZoneCode) {
        this.parentTelZoneCode = parentTelZoneCode;
    }

    public String getParentTel() {
        return parentTel;
    }

    public void setParentTel(String parentTel) {
        this.parentTel = parentTel;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getParentEmail() {
        return parentEmail;
    }

    public void setParentEmail(String parentEmail) {
        this.parentEmail = parentEmail;
    }

    public String getSkype() {
        return skype;
    }

    public void setSkype(String skype) {
        this.skype = skype;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public String getTimeZone() {
        return timeZone;
    }

    /**
     * Stored as given; nothing checks that the key exists in the time zone list.
     */
    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getWeChat() {
        return weChat;
    }

    public void setWeChat(String weChat) {
        this.weChat = weChat;
    }

    public String getWorkTel() {
        return workTel;
    }

    public void setWorkTel(String workTel) {
        this.workTel = workTel;
    }

    public String getWorkTelZoneCode() {
        return workTelZoneCode;
    }

    public void setWorkTelZoneCode(String workTelZoneCode) {
        this.workTelZoneCode = workTelZoneCode;
    }
}
