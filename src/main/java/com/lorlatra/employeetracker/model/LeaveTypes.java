/*
 * Pairs a leave description with its id string; both are plain Strings set by constructor or
 * setters and returned unchanged.
 */
package com.lorlatra.employeetracker.model;

public class LeaveTypes {
    private String leaveDesc, leaveDescId;
    
    public LeaveTypes(){}

    /**
     * Arguments go description first, id second; the no-argument form leaves both null.
     */
    public LeaveTypes(String leaveDesc, String leaveDescId)
    {
        this.leaveDesc = leaveDesc;
        this.leaveDescId = leaveDescId;
    }

    public String getLeaveDesc() {
        return leaveDesc;
    }

    public void setLeaveDesc(String leaveDesc) {
        this.leaveDesc = leaveDesc;
    }

    public String getLeaveDescId() {
        return leaveDescId;
    }

    public void setLeaveDescId(String leaveDescId) {
        this.leaveDescId = leaveDescId;
    }


}
