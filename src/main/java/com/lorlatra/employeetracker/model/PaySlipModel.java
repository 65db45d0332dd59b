/*
 * Holds one pay slip as a plain value object: every field is public and mutable, and the single
 * constructor copies each argument into the matching field in declaration order. Amounts and day
 * counts are kept as strings, except earned and totalCTC, which are doubles.
 */
package com.lorlatra.employeetracker.model;

import org.json.JSONArray;

public class PaySlipModel {
    public String MonthYear,CompName,CompLogo,EmpId,Empname,Desig,Deprt,DOJ,
            LocName,PfAcc,PanNum,ModePay,BalPL,workDays,
            weeklyOff,CompOff,PaidHoliday,PaidLeave,Absent,PaybleDays,
            GrossSalary,NetSalary,TotDedAmt, TdsAmt;
    /**
     * Earnings and Deductions keep the JSONArray references passed in, so later changes the caller
     * makes to those arrays show through here.
     */
    public JSONArray Earnings;
    public JSONArray Deductions;
    public double earned,totalCTC;
    public String OffName;

    /**
     * Takes 29 arguments: 24 strings, then the two arrays, two doubles and OffName. Because most
     * share the String type, a swapped argument still compiles and lands in the wrong field.
     */
    public PaySlipModel(String monthYear, String compName, String compLogo, String empId, String empname, String desig, String deprt, String DOJ, String locName, String pfAcc, String panNum, String modePay, String balPL, String workDays, String weeklyOff, String compOff, String paidHoliday, String paidLeave, String absent, String paybleDays, String grossSalary, String netSalary, String totDedAmt, String tdsAmt, JSONArray earnings, JSONArray deductions, double earned, double totalCTC,String OffName) {
        MonthYear = monthYear;
        CompName = compName;
        CompLogo = compLogo;
        EmpId = empId;
        Empname = empname;
        Desig = desig;
        Deprt = deprt;
        this.DOJ = DOJ;
        LocName = locName;
        PfAcc = pfAcc;
        PanNum = panNum;
        ModePay = modePay;
        BalPL = balPL;
        this.workDays = workDays;
        this.weeklyOff = weeklyOff;
        CompOff = compOff;
        PaidHoliday = paidHoliday;
        PaidLeave = paidLeave;
        Absent = absent;
        PaybleDays = paybleDays;
        GrossSalary = grossSalary;
        NetSalary = netSalary;
        TotDedAmt = totDedAmt;
        TdsAmt = tdsAmt;
        Earnings = earnings;
        Deductions = deductions;
        this.earned = earned;
        this.totalCTC = totalCTC;
        this.OffName = OffName;
    }
}
