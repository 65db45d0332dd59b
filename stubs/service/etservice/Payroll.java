// Stand-in replacement of the company web service, for running and testing the Employee Tracker app.
// This file: getPaySlipData, the month's pay slip computed from the employee's salary structure
// (seed) and the leaves stored for that month.
//
// Rule:
//  - A month before the month of joining is refused, and so is a month after the current one.
//  - WorkDays = the month's days on the rolls (from the date of joining in the joining month).
//  - Leave days: each leave covers 1 day on every date from its start to its end, except the last
//    date, which takes the rest of LeaveDays (0.5 for a half day). Going through the employee's
//    leaves of that calendar year in date order, pending (N) and approved (A) days of a paid type
//    are paid leave while that type's yearly allowance lasts; days beyond it, days of an unpaid
//    type (e.g. Leave Without Pay) and days of a discarded (D) request are absent.
//  - DaysPaid = WorkDays - AbsentDays. Each earning head earns amount x DaysPaid / days of month.
//  - Deductions: a percent head is that percent of an earning head's earned amount (PF = 12% of
//    Basic), a fixed head is prorated like the earnings. TDS is given apart (TdsAmt), not in the
//    Deductions list; TotDedAmt = the listed deductions + TDS; NetSalary = GrossSalary - TotDedAmt.
//  - Amounts are text with two decimals, e.g. "24193.55".
package etservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import static etservice.Service.Refusal;
import static etservice.Service.s;

final class Payroll {
    private final Service svc;

    Payroll(Service svc) { this.svc = svc; }

    JsonObject paySlip(JsonObject d) {
        Seed.Company c = svc.company(s(d, "CmpCD"));
        Seed.Employee e = svc.employee(c, s(d, "EmpID"));
        int year, month;
        try {
            year = Integer.parseInt(s(d, "ForYear"));
            month = Integer.parseInt(s(d, "ForMonth"));
        } catch (NumberFormatException ex) {
            throw new Refusal("ForYear and ForMonth must be numbers");
        }
        if (month < 0 || month > 11) throw new Refusal("ForMonth must be 0 (January) to 11 (December)");
        if (year < 1900 || year > 9999) throw new Refusal("ForYear " + year + " is out of range");
        YearMonth ym = YearMonth.of(year, month + 1);
        LocalDate joined = e.joined();
        if (ym.isBefore(YearMonth.from(joined)))
            throw new Refusal("No pay slip for " + Service.monthName(ym) + ": " + e.name + " joined on " + joined.format(Service.SHOWN));
        if (ym.isAfter(YearMonth.from(svc.now())))
            throw new Refusal("The pay slip for " + Service.monthName(ym) + " is not due yet");

        int monthDays = ym.lengthOfMonth();
        LocalDate start = joined.isAfter(ym.atDay(1)) ? joined : ym.atDay(1), end = ym.atEndOfMonth();
        int workDays = (int) (end.toEpochDay() - start.toEpochDay() + 1);
        double[] leave = leaveDays(c, e, start, end);
        double paidLeaves = leave[0], absent = Math.min(leave[1], workDays);
        double daysPaid = workDays - absent;

        JsonArray earnings = new JsonArray();
        Map<String, BigDecimal> earnedBy = new HashMap<>();
        BigDecimal gross = BigDecimal.ZERO;
        for (Seed.Pay p : e.earnings) {
            BigDecimal earned = prorate(p.amount, daysPaid, monthDays);
            earnedBy.put(p.code, earned);
            gross = gross.add(earned);
            JsonArray row = new JsonArray();
            row.add(p.head);
            row.add(p.code);
            row.add(earned.toPlainString());
            row.add(money(p.amount).toPlainString());
            earnings.add(row);
        }
        JsonArray deductions = new JsonArray();
        BigDecimal total = BigDecimal.ZERO, tds = money(0);
        for (Seed.Pay p : e.deductions) {
            BigDecimal amt = p.percent != 0
                    ? earnedBy.getOrDefault(p.of, BigDecimal.ZERO).multiply(BigDecimal.valueOf(p.percent))
                            .divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP)
                    : prorate(p.amount, daysPaid, monthDays);
            total = total.add(amt);
            if ("TDS".equalsIgnoreCase(p.code)) {
                tds = tds.add(amt);
                continue;
            }
            JsonArray row = new JsonArray();
            row.add(p.head);
            row.add(p.code);
            row.add(amt.toPlainString());
            deductions.add(row);
        }

        JsonObject o = new JsonObject();
        o.addProperty("EmpId", e.empId);
        o.addProperty("EmpName", e.name);
        o.addProperty("Desig", nz(e.desig));
        o.addProperty("DeptName", nz(e.dept));
        o.addProperty("DOJ", joined.format(Service.SHOWN));
        o.addProperty("OffName", nz(e.offName));
        o.addProperty("PfNo", nz(e.pfNo));
        o.addProperty("PanNo", nz(e.panNo));
        o.addProperty("PayMonth", Service.monthName(ym));
        o.addProperty("WorkDays", String.valueOf(workDays));
        o.addProperty("PaidLeaves", Service.num(paidLeaves));
        o.addProperty("AbsentDays", Service.num(absent));
        o.addProperty("DaysPaid", Service.num(daysPaid));
        o.addProperty("GrossSalary", gross.toPlainString());
        o.addProperty("TdsAmt", tds.toPlainString());
        o.addProperty("TotDedAmt", total.toPlainString());
        o.addProperty("NetSalary", gross.subtract(total).toPlainString());
        o.add("Earnings", earnings);
        o.add("Deductions", deductions);
        JsonArray data = new JsonArray();
        data.add(o);
        JsonObject r = Service.status("OK");
        r.add("DataArray", data);
        return r;
    }

    /** {paid leave days, absent days} of the employee between start and end (one month), by the rule above. */
    private double[] leaveDays(Seed.Company c, Seed.Employee e, LocalDate start, LocalDate end) {
        Map<String, Seed.LeaveType> types = new HashMap<>();
        c.leaveTypes.forEach(t -> types.put(t.id, t));
        Map<String, Double> taken = new HashMap<>();
        double paid = 0, absent = 0;
        int year = start.getYear();
        for (Service.Leave l : svc.leaves.stream()
                .filter(l -> l.cmp.equals(c.code.toUpperCase()) && l.empId.equals(e.empId))
                .sorted(Comparator.comparing((Service.Leave l) -> l.from).thenComparing(l -> l.no)).toList()) {
            for (LocalDate day = l.from; !day.isAfter(l.to) && !day.isAfter(end); day = day.plusDays(1)) {
                if (day.getYear() != year || day.isBefore(e.joined())) continue;
                double share = Service.share(l, day), paidPart = 0;
                if (!l.status.equalsIgnoreCase("D")) {
                    Seed.LeaveType t = types.get(l.type);
                    double before = taken.getOrDefault(l.type, 0.0);
                    if (t != null && t.paid) paidPart = Math.max(0, Math.min(share, t.perYear - before));
                    taken.put(l.type, before + share);
                }
                if (!day.isBefore(start)) {
                    paid += paidPart;
                    absent += share - paidPart;
                }
            }
        }
        return new double[]{paid, absent};
    }

    private static BigDecimal prorate(double amount, double daysPaid, int monthDays) {
        return BigDecimal.valueOf(amount).multiply(BigDecimal.valueOf(daysPaid))
                .divide(BigDecimal.valueOf(monthDays), 2, RoundingMode.HALF_UP);
    }

    private static BigDecimal money(double v) { return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP); }

    private static String nz(String v) { return v == null ? "" : v; }
}
