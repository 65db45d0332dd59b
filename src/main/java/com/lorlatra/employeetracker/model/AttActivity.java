/*
 * Plain holder for an activity entry: where to go, purpose, company name, person name and an
 * integer od_Id. Values are filled through constructors or setters and read back through getters,
 * with no checks or derived values.
 */
package com.lorlatra.employeetracker.model;

public class AttActivity {
    
    public AttActivity(){}
    
    private String whereTogo, perpose, companyName, personName;
    private int od_Id;

    
    /**
     * Leaves od_Id at 0, so an object built this way has no id until setOd_Id is called.
     */
    public AttActivity(String whereTogo, String perpose, String companyName, String personName)
    {
        this.whereTogo = whereTogo;
        this.perpose = perpose;
        this.companyName = companyName;
        this.personName = personName;

    }

    
    /**
     * Same as the four-argument form but also sets od_Id; the four strings share a type, so
     * passing them out of order compiles silently.
     */
    public AttActivity(int od_Id, String whereTogo, String perpose, String companyName, String personName){
        this.od_Id = od_Id;
        this.whereTogo = whereTogo;
        this.perpose = perpose;
        this.companyName = companyName;
        this.personName = personName;
    }
    public String getWhereTogo() {
        return whereTogo;
    }

    public void setWhereTogo(String whereTogo) {
        this.whereTogo = whereTogo;
    }

    public String getPerpose() {
        return perpose;
    }

    public void setPerpose(String perpose) {
        this.perpose = perpose;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public int getOd_Id() {
        return od_Id;
    }

    public void setOd_Id(int od_Id) {
        this.od_Id = od_Id;
    }
}
