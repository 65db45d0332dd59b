/*
 * Holds a user's login and location record as a bean with a getter and setter for each field. Four
 * constructors cover different uses: one with a numeric _id but no empId, one with empId but no
 * _id, an empty one, and one that sets only the password.
 */
package com.lorlatra.employeetracker.model;

public class Users {
    /**
     * As an int, _id reads 0 whenever the constructor used does not set it.
     */
    private int _id;
    private String LocName;
    private String DeviceNo;
    private String UserName;
    private String CmpName;
    private String OffCd;
    private String UserId;
    private String UserPw;
    private String empId;

    /**
     * Leaves empId null, so a caller needing it must call setEmpId afterwards.
     */
    public Users(int _id, String LocName, String DeviceNo, String UserName, String CmpName, String OffCd,String UserId, String UserPw) {
        this._id = _id;
        this.LocName = LocName;
        this.DeviceNo = DeviceNo;
        this.UserName = UserName;
        this.CmpName = CmpName;
        this.OffCd = OffCd;
        this.UserId = UserId;
        this.UserPw = UserPw;
    }

    /**
     * Sets empId but not _id, which therefore stays 0 until set_id is called.
     */
    public Users(String LocName, String DeviceNo, String UserName, String CmpName, String OffCd,String UserId, String UserPw, String empId) {

        this.LocName = LocName;
        this.DeviceNo = DeviceNo;
        this.UserName = UserName;
        this.CmpName = CmpName;
        this.OffCd = OffCd;
        this.UserId = UserId;
        this.UserPw = UserPw;
        this.empId = empId;
    }

    /**
     * Every String field starts null and _id starts at 0.
     */
    public Users() {
    }

    /**
     * Only UserPw is set; every other field stays null and _id is 0.
     */
    public Users(String pass) {
        this.UserPw = pass;
    }

    public String getLocName() {
        return LocName;
    }

    public void setLocName(String locName) {
        LocName = locName;
    }

    public String getDeviceNo() {
        return DeviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        DeviceNo = deviceNo;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getCmpName() {
        return CmpName;
    }

    public void setCmpName(String cmpName) {
        CmpName = cmpName;
    }

    public String getOffCd() {
        return OffCd;
    }

    public void setOffCd(String offCd) {
        OffCd = offCd;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserPw() {
        return UserPw;
    }

    public void setUserPw(String userPw) {
        UserPw = userPw;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }
}
