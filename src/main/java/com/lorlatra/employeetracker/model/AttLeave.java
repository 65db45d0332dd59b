/*
 * Holds a leave feedback text and its integer leave_id; of the declared fields, only these two
 * have constructors and accessors.
 */
package com.lorlatra.employeetracker.model;

public class AttLeave {
    public AttLeave()
    {

    }
    private String leaveFrom, leaveTo, dayTypes, AttleaveDesc, AttleaveDescId, feedback;
    private int leave_id;
    private double noOfDays;

    public AttLeave(String feedback)
    {
        this.feedback = feedback;
    }

    /**
     * The one-argument form leaves leave_id at 0; this one sets both.
     */
    public AttLeave(int leave_id, String feedback) {
        this.leave_id = leave_id;
        this.feedback = feedback;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public int getLeave_id() {
        return leave_id;
    }

    public void setLeave_id(int leave_id) {
        this.leave_id = leave_id;
    }
}
