/*
 * Carries one attendance record in two shapes. The display shape is fetch date, in-time and
 * out-time, which AttendanceList reads. The fuller shape holds company code, user, date, employee,
 * verification, card, location, device and status fields. Each constructor fills only its own
 * shape and leaves the other fields null, and keyId is set only through its setter. Every field
 * has a plain getter and setter with no checks.
 */
package com.lorlatra.employeetracker.model;

public class Attendance {

    private String inTime, outTime, fetchDate,  cardno, latlongs = null ,verfby, verfstate, devid, deviceserial;
    /**
     * These four are public as well as having getters and setters, so other code may read or write
     * them directly, bypassing the accessors.
     */
    public String cmpcd, userid, attdate, empid;
    private int keyId;
    // this record's own status
    public String Status = null;

    /**
     * Fills only the three display fields that AttendanceList shows; all other fields, including
     * Status, stay null.
     */
    public Attendance(String fetchDate, String inTime, String outTime)
    {
        this.fetchDate = fetchDate;
        this.inTime = inTime;
        this.outTime = outTime;
    }
    /**
     * Fills eleven fields positionally; all are Strings, so swapped arguments compile unnoticed.
     * fetchDate, inTime and outTime stay null, so an object built here shows empty text if placed
     * in AttendanceList.
     */
    public Attendance( String cmpcd, String userid, String attdate,
                      String empid, String verfby, String cardno,
                      String latlongs, String verfstate, String devid,
                      String deviceserial, String Status ){

        this.cmpcd = cmpcd;
        this.userid = userid;
        this.attdate = attdate;
        this.empid = empid;
        this.verfby = verfby;
        this.cardno = cardno;
        this.latlongs = latlongs;
        this.verfstate = verfstate;
        this.devid = devid;
        this.deviceserial = deviceserial;
        this.Status = Status;

    }

    public Attendance(){}

    /**
     * Sets Status alone; every other field stays null and keyId stays 0.
     */
    public Attendance(String status) {
        this.Status = status;
    }

    public int getKeyId() {
        return keyId;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    public String getCmpcd() {
        return cmpcd;
    }

    public void setCmpcd(String cmpcd) {
        this.cmpcd = cmpcd;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getAttdate() {
        return attdate;
    }

    public void setAttdate(String attdate) {
        this.attdate = attdate;
    }

    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public String getVerfby() {
        return verfby;
    }

    public void setVerfby(String verfby) {
        this.verfby = verfby;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public String getLatlongs() {
        return latlongs;
    }

    public void setLatlongs(String latlongs) {
        this.latlongs = latlongs;
    }

    public String getVerfstate() {
        return verfstate;
    }

    public void setVerfstate(String verfstate) {
        this.verfstate = verfstate;
    }

    public String getDevid() {
        return devid;
    }

    public void setDevid(String devid) {
        this.devid = devid;
    }

    public String getDeviceserial() {
        return deviceserial;
    }

    public void setDeviceserial(String deviceserial) {
        this.deviceserial = deviceserial;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getInTime() {
        return inTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public String getFetchDate() {
        return fetchDate;
    }

    public void setFetchDate(String fetchDate) {
        this.fetchDate = fetchDate;
    }
}
