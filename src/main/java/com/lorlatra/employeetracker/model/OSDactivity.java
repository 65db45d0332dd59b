/*
 * Holds one activity record of fourteen String fields and an integer od_Id, stored and returned
 * through getters and setters without checks or derived values. The twelve-argument constructor
 * fills every field except KEY_OSD_ID and KEY_OSD_WHOMETOMEET. Those two, like od_Id, can only be
 * set afterwards through setters. Its where-to-go, company name, person name and purpose fields
 * and od_Id mirror the fields of AttActivity, though nothing here converts between the two.
 */
package com.lorlatra.employeetracker.model;

public class OSDactivity {
    
    /**
     * Leaves every String null and od_Id at 0, so all values must then come from setters.
     */
    public OSDactivity() {}

    /**
     * These hold per-object values, not shared constants: despite the KEY_ prefix they are
     * private, non-static and reassigned by setters.
     */
    private String KEY_OSD_ID, KEY_OSD_DATE, KEY_OSD_LAT_LNG, KEY_OSD_LOC_NAME, KEY_OSD_DESC;
    private String KEY_OSD_NARRATION, KEY_OSD_IMAGE;
    private String KEY_OSD_WHERETOGO, KEY_OSD_WHOMETOMEET, KEY_OSD_COMPANYNAME;
    private String KEY_OSD_PERSONNAME, KEY_OSD_STATUS, KEY_OSD_UPLOAD_STATUS;
    private  String  KEY_OSD_PURPOSE;
    /**
     * Integer id kept separately from the String KEY_OSD_ID; the two are never linked, so setting
     * one leaves the other unchanged.
     */
    private int od_Id;
    
    /**
     * Takes positional Strings in this order: date, lat-lng, location name, description,
     * narration, image, where to go, company name, person name, purpose, status, upload status.
     * Purpose sits after person name here, although it is declared last among the String fields. A
     * swapped pair compiles silently.
     */
    public OSDactivity( String KEY_OSD_DATE, String KEY_OSD_LAT_LNG, String KEY_OSD_LOC_NAME, String KEY_OSD_DESC,
                        String KEY_OSD_NARRATION, String KEY_OSD_IMAGE, String KEY_OSD_WHERETOGO, String KEY_OSD_COMPANYNAME,
                        String KEY_OSD_PERSONNAME, String KEY_OSD_PURPOSE, String KEY_OSD_STATUS, String KEY_OSD_UPLOAD_STATUS )
    {
        this.KEY_OSD_DATE = KEY_OSD_DATE;
        this.KEY_OSD_LAT_LNG = KEY_OSD_LAT_LNG;
        this.KEY_OSD_LOC_NAME = KEY_OSD_LOC_NAME;
        this.KEY_OSD_DESC = KEY_OSD_DESC;
        this.KEY_OSD_NARRATION = KEY_OSD_NARRATION;
        this.KEY_OSD_IMAGE = KEY_OSD_IMAGE;
        this.KEY_OSD_WHERETOGO = KEY_OSD_WHERETOGO;
        this.KEY_OSD_COMPANYNAME = KEY_OSD_COMPANYNAME;
        this.KEY_OSD_PERSONNAME = KEY_OSD_PERSONNAME;
        this.KEY_OSD_PURPOSE = KEY_OSD_PURPOSE;
        this.KEY_OSD_STATUS = KEY_OSD_STATUS;
        this.KEY_OSD_UPLOAD_STATUS = KEY_OSD_UPLOAD_STATUS;
    }

    public int getOd_Id() {
        return od_Id;
    }

    public void setOd_Id(int od_Id) {
        this.od_Id = od_Id;
    }

    /**
     * KEY_OSD_ID is filled only through its setter, so this returns null on a constructed object
     * until setKEY_OSD_ID is called.
     */
    public String getKEY_OSD_ID() {
        return KEY_OSD_ID;
    }

    public void setKEY_OSD_ID(String KEY_OSD_ID) {
        this.KEY_OSD_ID = KEY_OSD_ID;
    }

    public String getKEY_OSD_DATE() {
        return KEY_OSD_DATE;
    }

    public void setKEY_OSD_DATE(String KEY_OSD_DATE) {
        this.KEY_OSD_DATE = KEY_OSD_DATE;
    }

    public String getKEY_OSD_LAT_LNG() {
        return KEY_OSD_LAT_LNG;
    }

    public void setKEY_OSD_LAT_LNG(String KEY_OSD_LAT_LNG) {
        this.KEY_OSD_LAT_LNG = KEY_OSD_LAT_LNG;
    }

    public String getKEY_OSD_LOC_NAME() {
        return KEY_OSD_LOC_NAME;
    }

    public void setKEY_OSD_LOC_NAME(String KEY_OSD_LOC_NAME) {
        this.KEY_OSD_LOC_NAME = KEY_OSD_LOC_NAME;
    }

    public String getKEY_OSD_DESC() {
        return KEY_OSD_DESC;
    }

    public void setKEY_OSD_DESC(String KEY_OSD_DESC) {
        this.KEY_OSD_DESC = KEY_OSD_DESC;
    }

    public String getKEY_OSD_NARRATION() {
        return KEY_OSD_NARRATION;
    }

    public void setKEY_OSD_NARRATION(String KEY_OSD_NARRATION) {
        this.KEY_OSD_NARRATION = KEY_OSD_NARRATION;
    }

    public String getKEY_OSD_IMAGE() {
        return KEY_OSD_IMAGE;
    }

    public void setKEY_OSD_IMAGE(String KEY_OSD_IMAGE) {
        this.KEY_OSD_IMAGE = KEY_OSD_IMAGE;
    }

    public String getKEY_OSD_WHERETOGO() {
        return KEY_OSD_WHERETOGO;
    }

    public void setKEY_OSD_WHERETOGO(String KEY_OSD_WHERETOGO) {
        this.KEY_OSD_WHERETOGO = KEY_OSD_WHERETOGO;
    }

    /**
     * KEY_OSD_WHOMETOMEET has no constructor slot, so its setter is the only way to give it a
     * value.
     */
    public String getKEY_OSD_WHOMETOMEET() {
        return KEY_OSD_WHOMETOMEET;
    }

    public void setKEY_OSD_WHOMETOMEET(String KEY_OSD_WHOMETOMEET) {
        this.KEY_OSD_WHOMETOMEET = KEY_OSD_WHOMETOMEET;
    }

    public String getKEY_OSD_COMPANYNAME() {
        return KEY_OSD_COMPANYNAME;
    }

    public void setKEY_OSD_COMPANYNAME(String KEY_OSD_COMPANYNAME) {
        this.KEY_OSD_COMPANYNAME = KEY_OSD_COMPANYNAME;
    }

    public String getKEY_OSD_PERSONNAME() {
        return KEY_OSD_PERSONNAME;
    }

    public void setKEY_OSD_PERSONNAME(String KEY_OSD_PERSONNAME) {
        this.KEY_OSD_PERSONNAME = KEY_OSD_PERSONNAME;
    }

    public String getKEY_OSD_STATUS() {
        return KEY_OSD_STATUS;
    }

    public void setKEY_OSD_STATUS(String KEY_OSD_STATUS) {
        this.KEY_OSD_STATUS = KEY_OSD_STATUS;
    }

    public String getKEY_OSD_UPLOAD_STATUS() {
        return KEY_OSD_UPLOAD_STATUS;
    }

    public void setKEY_OSD_UPLOAD_STATUS(String KEY_OSD_UPLOAD_STATUS) {
        this.KEY_OSD_UPLOAD_STATUS = KEY_OSD_UPLOAD_STATUS;
    }

    public String getKEY_OSD_PURPOSE() {
        return KEY_OSD_PURPOSE;
    }

    public void setKEY_OSD_PURPOSE(String KEY_OSD_PURPOSE) {
        this.KEY_OSD_PURPOSE = KEY_OSD_PURPOSE;
    }
}
