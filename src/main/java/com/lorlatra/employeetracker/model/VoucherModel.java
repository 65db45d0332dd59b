/*
 * Holds one voucher entry as a bean of string fields with a getter and setter for each. The full
 * constructor fills every field except vid, which only setVid assigns, and the empty constructor
 * leaves every field null. Amount and date are kept as text, so any parsing or formatting happens
 * in the code that reads them.
 */
package com.lorlatra.employeetracker.model;

public class VoucherModel {
    /**
     * Every field is a String, including vAmount and vDate, so nothing here checks their format or
     * range.
     */
    private String vid,vCmpCD,vUserID,vUserPW,vOffCD,vDate,vempID,vEmpName,
            vHeadCode,vAmount,vNarration,vVoucherNo;
    private String baseImage;
    private String vstatus;

    /**
     * Thirteen String parameters in a fixed order. Since all share one type, a misplaced argument
     * compiles and silently goes into the wrong field, and vid is not among them.
     */
    public VoucherModel(String vCmpCD, String vUserID, String vUserPW, String vOffCD, String vDate, String vempID, String vEmpName, String vHeadCode, String vAmount, String vNarration, String vVoucherNo, String baseImage,String vstatus) {
        this.vCmpCD = vCmpCD;
        this.vUserID = vUserID;
        this.vUserPW = vUserPW;
        this.vOffCD = vOffCD;
        this.vDate = vDate;
        this.vempID = vempID;
        this.vEmpName = vEmpName;
        this.vHeadCode = vHeadCode;
        this.vAmount = vAmount;
        this.vNarration = vNarration;
        this.vVoucherNo = vVoucherNo;
        this.baseImage = baseImage;
        this.vstatus = vstatus;
    }

    /**
     * Every field stays null until its setter is called.
     */
    public VoucherModel() {
    }

    public String getvCmpCD() {
        return vCmpCD;
    }

    public void setvCmpCD(String vCmpCD) {
        this.vCmpCD = vCmpCD;
    }

    public String getvUserID() {
        return vUserID;
    }

    public void setvUserID(String vUserID) {
        this.vUserID = vUserID;
    }

    public String getvUserPW() {
        return vUserPW;
    }

    public void setvUserPW(String vUserPW) {
        this.vUserPW = vUserPW;
    }

    public String getvOffCD() {
        return vOffCD;
    }

    public void setvOffCD(String vOffCD) {
        this.vOffCD = vOffCD;
    }

    public String getvDate() {
        return vDate;
    }

    public void setvDate(String vDate) {
        this.vDate = vDate;
    }

    /**
     * The accessor names follow the field name vempID, so they read getVempID rather than the
     * getvX pattern the other accessors use.
     */
    public String getVempID() {
        return vempID;
    }

    public void setVempID(String vempID) {
        this.vempID = vempID;
    }

    public String getvEmpName() {
        return vEmpName;
    }

    public void setvEmpName(String vEmpName) {
        this.vEmpName = vEmpName;
    }

    public String getvHeadCode() {
        return vHeadCode;
    }

    public void setvHeadCode(String vHeadCode) {
        this.vHeadCode = vHeadCode;
    }

    public String getvAmount() {
        return vAmount;
    }

    public void setvAmount(String vAmount) {
        this.vAmount = vAmount;
    }

    public String getvNarration() {
        return vNarration;
    }

    public void setvNarration(String vNarration) {
        this.vNarration = vNarration;
    }

    public String getvVoucherNo() {
        return vVoucherNo;
    }

    public void setvVoucherNo(String vVoucherNo) {
        this.vVoucherNo = vVoucherNo;
    }

    public String getVstatus() {
        return vstatus;
    }

    public void setVstatus(String vstatus) {
        this.vstatus = vstatus;
    }

    /**
     * vid has no constructor parameter, so this setter is the only way it gets a value; otherwise
     * it returns null.
     */
    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getBaseImage() {
        return baseImage;
    }

    public void setBaseImage(String baseImage) {
        this.baseImage = baseImage;
    }
}
