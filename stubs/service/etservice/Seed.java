// Stand-in replacement of the company web service, for running and testing the Employee Tracker app.
// This file: the seed data (companies, employees with credentials and salary structures, leave
// types, account heads, document types) read from seed.json with Gson, and checked on load.
package etservice;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class Seed {
    List<Company> companies = new ArrayList<>();

    static final class Company {
        String code, name, address, logo;
        List<LeaveType> leaveTypes = new ArrayList<>();
        List<AccHead> accHeads = new ArrayList<>();
        List<DocType> docTypes = new ArrayList<>();
        List<Employee> employees = new ArrayList<>();
    }

    /** A leave type; perYear is the yearly allowance, paid=false makes its days unpaid (absent). */
    static final class LeaveType {
        String id, desc;
        double perYear;
        boolean paid = true;
    }

    static final class AccHead { String code, name; }

    static final class DocType { String code, name; }

    static final class Employee {
        String empId, name, mobile, deviceNo, userId, password, desig, email, dept;
        String offCd, offName, offAddr, pfNo, panNo, doj, allowedInTime;
        int permRad;
        boolean doNotAllowAttn, doNotAllowOSD, allowVchr;
        /** An admin user may read other employees' reports of the same company. */
        boolean admin;
        List<Pay> earnings = new ArrayList<>();
        List<Pay> deductions = new ArrayList<>();
        /** Leave requests already on record when the service starts. */
        List<SeedLeave> leaves = new ArrayList<>();

        LocalDate joined() { return LocalDate.parse(doj); }
    }

    /** A monthly salary head: a fixed amount, or percent of an earning head's earned amount. */
    static final class Pay {
        String code, head, of;
        double amount, percent;
    }

    static final class SeedLeave { String type, from, to, days, half, reason, status; }

    static Seed load(Path file) throws IOException {
        Seed seed;
        try {
            seed = new Gson().fromJson(Files.readString(file, StandardCharsets.UTF_8), Seed.class);
        } catch (JsonParseException e) {
            throw new IOException("seed " + file + " is not valid JSON: " + e.getMessage(), e);
        }
        if (seed == null || seed.companies == null || seed.companies.isEmpty())
            throw new IOException("seed " + file + " has no companies");
        Set<String> codes = new HashSet<>();
        for (Company c : seed.companies) {
            need(c.code, "company code");
            need(c.name, "company name of " + c.code);
            if (!codes.add(c.code.toUpperCase())) throw new IOException("company " + c.code + " twice in seed");
            Set<String> ids = new HashSet<>(), mobiles = new HashSet<>(), users = new HashSet<>();
            for (Employee e : c.employees) {
                need(e.empId, "empId in " + c.code);
                need(e.mobile, "mobile of " + e.empId);
                need(e.userId, "userId of " + e.empId);
                need(e.password, "password of " + e.empId);
                need(e.doj, "doj of " + e.empId);
                e.joined();
                if (!ids.add(e.empId) || !mobiles.add(e.mobile) || !users.add(e.userId.toLowerCase()))
                    throw new IOException("employee id, mobile or user id repeated in " + c.code + ": " + e.empId);
            }
            for (LeaveType t : c.leaveTypes) need(t.id, "leave type id in " + c.code);
        }
        return seed;
    }

    private static void need(String v, String what) throws IOException {
        if (v == null || v.isBlank()) throw new IOException("seed: missing " + what);
    }
}
