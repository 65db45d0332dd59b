/*
 * Holds an employee image record: employee id, company code, login id, employee name, image string
 * and status, plus an integer Id. Values go in through the six-argument or no-argument constructor
 * and through setters, and come back through getters unchanged.
 */
package com.lorlatra.employeetracker.model;

public class ImageModel{
	private String iEmpId, iCmpCD, iLoginID, iImage, iStatus, iEmpName;
	private int Id;
	/**
	 * Parameter order puts iEmpName before iImage, unlike the field declaration. All six are
	 * Strings, so a swapped pair compiles without error. Id stays 0 here.
	 */
	public ImageModel(String iEmpId, String iCmpCD, String iLoginID, String iEmpName, String iImage,
            String iStatus){
		this.iEmpId = iEmpId;
		this.iCmpCD = iCmpCD;
		this.iLoginID = iLoginID;
		this.iEmpName = iEmpName;
		this.iImage = iImage;
		this.iStatus = iStatus;
	}

    public String getiEmpId() {
        return iEmpId;
    }

    public void setiEmpId(String iEmpId) {
        this.iEmpId = iEmpId;
    }

    public String getiCmpCD() {
        return iCmpCD;
    }

    public void setiCmpCD(String iCmpCD) {
        this.iCmpCD = iCmpCD;
    }

    public String getiLoginID() {
        return iLoginID;
    }

    public void setiLoginID(String iLoginID) {
        this.iLoginID = iLoginID;
    }

    public String getiImage() {
        return iImage;
    }

    public void setiImage(String iImage) {
        this.iImage = iImage;
    }

    public String getiStatus() {
        return iStatus;
    }

    public void setiStatus(String iStatus) {
        this.iStatus = iStatus;
    }

    public ImageModel() {
	}

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getiEmpName() {
        return iEmpName;
    }

    public void setiEmpName(String iEmpName) {
        this.iEmpName = iEmpName;
    }
}
