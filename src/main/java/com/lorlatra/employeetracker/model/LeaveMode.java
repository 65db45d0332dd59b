/*
 * Holds either an activity entry or a leave request, as two separate field groups in one class.
 * The six-argument constructor fills the l_ activity fields: description, type, place, lat-long
 * text, date and record id. The nine-argument one fills the leave fields: employee name and id,
 * type, days, reason, half-day value, to and from dates, and status. Each constructor leaves the
 * other group null. toString reads only the activity group, and id is set only through setId.
 */
package com.lorlatra.employeetracker.model;

public class LeaveMode {
    public LeaveMode(){

    }

    /**
     * All six are Strings taken in positional order; the leave-request fields stay null and id
     * stays 0.
     */
    public LeaveMode(String l_actDesc, String l_Acttype, String l_place, String l_latlongs, String l_actDate, String l_recId){
        this.l_actDesc = l_actDesc;
        this.l_Acttype = l_Acttype;
        this.l_place = l_place;
        this.l_latlongs = l_latlongs;
        this.l_actDate = l_actDate;
        this.l_recId = l_recId;
    }

    public String getL_actDesc(){

        return l_actDesc;
    }

    public String getL_Acttype(){
        return l_Acttype;
    }

    public String getL_place(){
        return l_place;
    }

    public String getL_latlongs(){
        return l_latlongs;
    }

    public String getL_actDate(){
        return l_actDate;
    }

    public String getL_recId(){
        return l_recId;
    }

    public void setL_actDesc(String s){
        this.l_actDesc = s;
    }

    public void setL_Acttype(String s){
        this.l_Acttype = s;
    }

    public void setL_place(String s){
        this.l_place = s;
    }
    public void setL_latlongs(String s){
        this.l_latlongs = s;
    }
    public void setL_actDate(String s){
        this.l_actDate = s;
    }
    public void setL_recId(String s){
        this.l_recId = s;
    }
    /**
     * Joins date and description with a comma and a space: date D and description Site visit give
     * "D, Site visit". Java concatenation turns null into the text null, so an object made with
     * the leave-request constructor prints "null, null".
     */
    @Override
    public String toString(){
        return this.l_actDate+", "+this.l_actDesc;
    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Declared after the methods that use them; field order does not affect access in Java, and
     * all fields start at 0 or null.
     */
    private int id;
    private String empName, empId, leaveType, leaveDays, leaveReason, leaveHaldDay, toDate, fromDate, leaveStatus;
    private String l_actDesc, l_Acttype, l_place, l_latlongs, l_actDate, l_recId;
    /**
     * toDate comes before fromDate in the argument list. All nine are Strings, so swapping any two
     * compiles without error.
     */
    public LeaveMode(String empName, String empId, String leaveType, String leaveDays, String leaveReason, String leaveHaldDay, String toDate, String fromDate, String leaveStatus){
        this.empName = empName;
        this.empId = empId;
        this.leaveType = leaveType;
        this.leaveDays = leaveDays;
        this.leaveReason = leaveReason;
        this.leaveHaldDay = leaveHaldDay;
        this.toDate = toDate;
        this.fromDate = fromDate;
        this.leaveStatus = leaveStatus;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getLeaveType() {
        return leaveType;
    }

    public void setLeaveType(String leaveType) {
        this.leaveType = leaveType;
    }

    public String getLeaveDays() {
        return leaveDays;
    }

    public void setLeaveDays(String leaveDays) {
        this.leaveDays = leaveDays;
    }

    public String getLeaveReason() {
        return leaveReason;
    }

    public void setLeaveReason(String leaveReason) {
        this.leaveReason = leaveReason;
    }

    public String getLeaveHaldDay() {
        return leaveHaldDay;
    }

    public void setLeaveHaldDay(String leaveHaldDay) {
        this.leaveHaldDay = leaveHaldDay;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getLeaveStatus() {
        return leaveStatus;
    }

    public void setLeaveStatus(String leaveStatus) {
        this.leaveStatus = leaveStatus;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }
}
