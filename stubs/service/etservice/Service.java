// Stand-in replacement of the company web service, for running and testing the Employee Tracker app.
// This file: the service's methods. The JSON methods of /ETWebService take one string property
// holding {"<Dtls>":{...}} and answer {"response":{"Status":...}}; the /WS_GPS_Attendance methods
// take plain properties and answer an XML text <response><STATUS><CODE>..</CODE>...</STATUS></response>.
// Everything is computed from the seed and from what was sent before (kept in memory).
package etservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

final class Service {
    static final String ET_PATH = "/ETWebService", GPS_PATH = "/WS_GPS_Attendance";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm:ss").withResolverStyle(ResolverStyle.STRICT);
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("uuuu-MM-dd").withResolverStyle(ResolverStyle.STRICT);
    static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd MMM uuuu", Locale.ENGLISH);

    /** JSON methods: name -> {SOAP property, key of the object inside its JSON}. */
    private static final Map<String, String[]> ET_METHODS = Map.ofEntries(
            Map.entry("getDeviceLD", new String[]{"deviceDetails", "DevDtls"}),
            Map.entry("getPhotograph", new String[]{"reqDetails", "EmpDtls"}),
            Map.entry("insAttendance", new String[]{"attDetails", "AttDtls"}),
            Map.entry("getAttReport", new String[]{"reqDetails", "ReqDtls"}),
            Map.entry("insActivity", new String[]{"actDetails", "ActDtls"}),
            Map.entry("updActivity", new String[]{"actDetails", "ActDtls"}),
            Map.entry("getLeaveTypes", new String[]{"reqDetails", "ReqDtls"}),
            Map.entry("getEmpLeaveInfo", new String[]{"reqDetails", "ReqDtls"}),
            Map.entry("insLeave", new String[]{"reqDetails", "LeaveDtls"}),
            Map.entry("getLeavesInfo", new String[]{"reqDetails", "ReqDtls"}),
            Map.entry("getPaySlipData", new String[]{"empDetails", "EmpDtls"}),
            Map.entry("getAccHeads", new String[]{"reqDetails", "ReqDtls"}),
            Map.entry("insVoucher", new String[]{"reqDetails", "ReqDtls"}),
            Map.entry("insEmpDocs", new String[]{"actDetails", "ActDtls"}));
    private static final java.util.Set<String> REASON_IN_STATUS = java.util.Set.of("insLeave", "getAttReport");
    /** XML methods: name -> the properties they need. */
    private static final Map<String, String[]> GPS_METHODS = Map.of(
            "IPH", new String[]{"cmp_cd", "login_id", "pass_wd", "emp_id", "phg_str"},
            "getPhoto", new String[]{"cmp_cd", "login_id", "pass_wd", "emp_id"},
            "getDate", new String[]{"CmpCd"});

    /** A refusal, answered inside the reply: ErrDtls of a JSON method, or STATUS/CODE + MSG of an XML one. */
    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;
        Refusal(String code, String message) { super(message); this.code = code; }
        Refusal(String message) { this("99", message); }
    }

    // What the service keeps, per company code (upper case) where it matters.
    record Punch(String cmp, String empId, String userId, String recId, String devId, String devSNo,
                 String latLongs, String verfBy, String verfStat, String cardNo, LocalDateTime at) {}

    static final class Visit {
        String cmp, empId, userId, recId, devId, devSNo, latLongs, place, recType, desc, photo, narration, updType;
        LocalDateTime at, updatedAt;
    }

    /** A leave request; status N (pending), A (approved) or D (discarded). */
    static final class Leave {
        int no;
        String cmp, empId, type, reason, half, status;
        LocalDate from, to;
        double days;
    }

    record Voucher(String cmp, int no, String empId, String empName, String userId, String offCd, LocalDate date,
                   String accHead, BigDecimal amount, String desc, String image, LocalDateTime at) {}

    record Doc(String cmp, int no, String empId, String type, String fileName, byte[] content, LocalDateTime at) {}

    private final Seed seed;
    private final List<Punch> punches = new ArrayList<>();
    private final List<Visit> visits = new ArrayList<>();
    final List<Leave> leaves = new ArrayList<>();
    private final List<Voucher> vouchers = new ArrayList<>();
    private final List<Doc> docs = new ArrayList<>();
    private final Map<String, String> photos = new HashMap<>();          // CMP|EmpId -> Base64 image
    private final Payroll payroll = new Payroll(this);

    Service(Seed seed) {
        this.seed = seed;
        for (Seed.Company c : seed.companies)
            for (Seed.Employee e : c.employees)
                for (Seed.SeedLeave s : e.leaves) {
                    Leave l = new Leave();
                    l.no = leaves.size() + 1;
                    l.cmp = c.code.toUpperCase();
                    l.empId = e.empId;
                    l.type = s.type;
                    l.reason = s.reason == null ? "" : s.reason;
                    l.half = s.half == null || s.half.equalsIgnoreCase("NA") ? "" : s.half;
                    l.status = s.status == null ? "N" : s.status;
                    l.from = LocalDate.parse(s.from);
                    l.to = LocalDate.parse(s.to);
                    l.days = Double.parseDouble(s.days);
                    leaves.add(l);
                }
    }

    LocalDateTime now() { return LocalDateTime.now().withNano(0); }

    // ---------------------------------------------------------------- dispatch

    synchronized String call(String path, String method, Map<String, String> props) throws Main.Fault {
        String[] et = ET_METHODS.get(method), gps = GPS_METHODS.get(method);
        if (et == null && gps == null) throw new Main.Fault("Client", "unknown method " + method);
        String home = et != null ? ET_PATH : GPS_PATH;
        if (!home.equals(path)) throw new Main.Fault("Client", "method " + method + " is served on " + home + ", not " + path);
        for (String p : et != null ? new String[]{et[0]} : gps)
            if (!props.containsKey(p)) throw new Main.Fault("Client", method + " needs the property " + p);
        if (gps != null) {
            Map<String, String> out = new java.util.LinkedHashMap<>();
            String code = "00";
            try {
                switch (method) {
                    case "IPH" -> storePhoto(props, out);
                    case "getPhoto" -> readPhoto(props, out);
                    default -> {            // getDate: the service's clock, for a known company
                        company(props.get("CmpCd"));
                        out.put("DATE", now().format(DATE_TIME));
                    }
                }
            } catch (Refusal r) {
                code = r.code;
                out.clear();
                out.put("MSG", r.getMessage());
            }
            StringBuilder x = new StringBuilder("<response><STATUS><CODE>").append(code).append("</CODE>");
            out.forEach((k, v) -> x.append('<').append(k).append('>').append(Main.esc(v)).append("</").append(k).append('>'));
            return x.append("</STATUS></response>").toString();
        }
        JsonObject res;
        try {
            JsonObject d = details(props.get(et[0]), et[1]);
            res = switch (method) {
                case "getDeviceLD" -> deviceLogin(d);
                case "getPhotograph" -> photograph(d);
                case "insAttendance" -> insAttendance(d);
                case "getAttReport" -> attReport(d);
                case "insActivity" -> insActivity(d);
                case "updActivity" -> updActivity(d);
                case "getLeaveTypes" -> leaveTypes(d);
                case "getEmpLeaveInfo" -> empLeaveInfo(d);
                case "insLeave" -> insLeave(d);
                case "getLeavesInfo" -> leavesInfo(d);
                case "getPaySlipData" -> payroll.paySlip(d);
                case "getAccHeads" -> accHeads(d);
                case "insVoucher" -> insVoucher(d);
                default -> insEmpDocs(d);
            };
        } catch (Refusal r) {
            // insLeave's and getAttReport's callers show Status itself (not ErrDtls), so there it
            // carries the reason too; "Ok" is kept out of it, since those callers test contains("Ok").
            res = status(REASON_IN_STATUS.contains(method) ? "Error: " + r.getMessage().replace("Ok", "OK") : "Error");
            JsonArray why = new JsonArray();
            why.add(r.getMessage());
            res.add("ErrDtls", why);
        }
        JsonObject top = new JsonObject();
        top.add("response", res);
        return GSON.toJson(top);
    }

    private static JsonObject details(String raw, String key) {
        JsonElement e;
        try {
            e = JsonParser.parseString(raw == null ? "" : raw);
        } catch (RuntimeException ex) {
            throw new Refusal("Request is not valid JSON");
        }
        if (!e.isJsonObject() || !e.getAsJsonObject().has(key) || !e.getAsJsonObject().get(key).isJsonObject())
            throw new Refusal("Request must be {\"" + key + "\":{...}}");
        return e.getAsJsonObject().getAsJsonObject(key);
    }

    static JsonObject status(String s) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", s);
        return o;
    }

    // ---------------------------------------------------------------- shared checks

    static String s(JsonObject d, String key) {
        JsonElement e = d.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    Seed.Company company(String code) {
        if (code == null || code.isBlank()) throw new Refusal("01", "Company code is missing");
        for (Seed.Company c : seed.companies) if (c.code.equalsIgnoreCase(code.trim())) return c;
        throw new Refusal("01", "Invalid company code " + code.trim());
    }

    Seed.Employee employee(Seed.Company c, String empId) {
        if (empId == null || empId.isBlank()) throw new Refusal("03", "Employee ID is missing");
        for (Seed.Employee e : c.employees) if (e.empId.equalsIgnoreCase(empId.trim())) return e;
        throw new Refusal("03", "Employee " + empId.trim() + " is not on the rolls of " + c.code);
    }

    /** The company user with this id (user id, or the registered mobile number) and password. */
    static Seed.Employee login(Seed.Company c, String id, String pw) {
        if (id == null || id.isBlank() || pw == null || pw.isEmpty())
            throw new Refusal("02", "User ID and password are required");
        for (Seed.Employee e : c.employees)
            if ((e.userId.equalsIgnoreCase(id.trim()) || e.mobile.equals(id.trim())) && e.password.equals(pw))
                return e;
        throw new Refusal("02", "Invalid user ID or password for company " + c.code);
    }

    /** A user acts for himself; an admin user may also act for others of the company. */
    static void mayActFor(Seed.Employee user, Seed.Employee target) {
        if (user != target && !user.admin)
            throw new Refusal("02", "User " + user.userId + " may not act for employee " + target.empId);
    }

    /** Calls that carry a user id but no password: the id must be the employee's own. */
    static void ownUser(Seed.Employee emp, String userId) {
        if (userId.isBlank()) throw new Refusal("User ID is missing");
        if (!emp.userId.equalsIgnoreCase(userId))
            throw new Refusal("User ID " + userId + " does not belong to employee " + emp.empId);
    }

    static LocalDateTime dateTime(String v, String field) {
        try {
            return LocalDateTime.parse(v, DATE_TIME);
        } catch (DateTimeParseException e) {
            throw new Refusal(field + " '" + v + "' is not a date and time yyyy-MM-dd HH:mm:ss");
        }
    }

    /** A day given as yyyy-MM-dd or yyyy-MM-dd HH:mm:ss. */
    static LocalDate day(String v, String field) {
        if (v.length() > 10) return dateTime(v, field).toLocalDate();
        try {
            return LocalDate.parse(v, DATE);
        } catch (DateTimeParseException e) {
            throw new Refusal(field + " '" + v + "' is not a date yyyy-MM-dd");
        }
    }

    /** Base64 text (line breaks allowed) decoded, or null when empty, "null" or not Base64. */
    static byte[] base64(String v) {
        if (v == null || v.isBlank() || v.equals("null")) return null;
        try {
            byte[] b = Base64.getDecoder().decode(v.replaceAll("\\s", ""));
            return b.length == 0 ? null : b;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static String num(double v) {
        return BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
    }

    static String key(Seed.Company c, String empId) { return c.code.toUpperCase() + "|" + empId; }

    // ---------------------------------------------------------------- login, photos, clock

    /** getDeviceLD: the employee of the company whose registered mobile number is DevSNo. */
    private JsonObject deviceLogin(JsonObject d) {
        Seed.Company c = company(s(d, "CmpCD"));
        String mobile = s(d, "DevSNo");
        if (mobile.isEmpty()) throw new Refusal("Mobile number is missing");
        Seed.Employee e = c.employees.stream().filter(x -> x.mobile.equals(mobile)).findFirst()
                .orElseThrow(() -> new Refusal("Mobile number " + mobile + " is not registered with " + c.code));
        JsonObject u = new JsonObject();
        // The app shows LocName as the person's name (dashboard card, "Welcome ...", voucher EmpName).
        u.addProperty("LocName", e.name);
        u.addProperty("DeviceNo", e.deviceNo == null ? "" : e.deviceNo);
        u.addProperty("UserName", e.name);
        u.addProperty("CmpName", c.name);
        u.addProperty("OffCd", e.offCd == null ? "" : e.offCd);
        u.addProperty("UserId", e.userId);
        u.addProperty("UserPw", e.password);
        u.addProperty("EmpId", e.empId);
        u.addProperty("PermRad", String.valueOf(e.permRad));
        u.addProperty("DoNotAllowOSD", String.valueOf(e.doNotAllowOSD));
        u.addProperty("OffAddr", e.offAddr == null || e.offAddr.isBlank() ? c.address : e.offAddr);
        u.addProperty("Desig", e.desig == null || e.desig.isBlank() ? "NOT AVAILABLE" : e.desig);
        u.addProperty("EMail", e.email == null || e.email.isBlank() ? "NOT AVAILABLE" : e.email);
        u.addProperty("DoNotAllowAttn", String.valueOf(e.doNotAllowAttn));
        u.addProperty("AllowVchr", String.valueOf(e.allowVchr));
        u.addProperty("CmpLogo", c.logo == null ? "" : c.logo);
        // SQL time text; the app puts "23:59:59.0000000" in place of an empty one.
        u.addProperty("AllowedInTime", e.allowedInTime == null || e.allowedInTime.isBlank() ? "" : e.allowedInTime + ".0000000");
        JsonArray types = new JsonArray();
        for (Seed.DocType t : c.docTypes) {
            JsonObject o = new JsonObject();
            o.addProperty("name", t.name);
            o.addProperty("code", t.code);
            types.add(o);
        }
        u.add("DocTypes", types);
        JsonObject r = status("Ok");
        r.add("UserDtls", u);
        return r;
    }

    /** IPH: stores the employee's photo (credentials of that employee, or of an admin). */
    private void storePhoto(Map<String, String> p, Map<String, String> out) {
        Seed.Company c = company(p.get("cmp_cd"));
        Seed.Employee user = login(c, p.get("login_id"), p.get("pass_wd"));
        Seed.Employee e = employee(c, p.get("emp_id"));
        mayActFor(user, e);
        if (base64(p.get("phg_str")) == null) throw new Refusal("04", "Photo is missing or not Base64");
        photos.put(key(c, e.empId), p.get("phg_str").replaceAll("\\s", ""));
        out.put("MSG", "Photo saved for " + e.empId);
    }

    /** getPhoto: the photo stored for the employee. */
    private void readPhoto(Map<String, String> p, Map<String, String> out) {
        Seed.Company c = company(p.get("cmp_cd"));
        Seed.Employee user = login(c, p.get("login_id"), p.get("pass_wd"));
        Seed.Employee e = employee(c, p.get("emp_id"));
        mayActFor(user, e);
        String photo = photos.get(key(c, e.empId));
        if (photo == null) throw new Refusal("05", "No photo stored for " + e.empId);
        out.put("EMPIMG", photo);
    }

    /** getPhotograph: the photo stored for the employee (JSON form). */
    private JsonObject photograph(JsonObject d) {
        Seed.Company c = company(s(d, "CmpCD"));
        Seed.Employee e = employee(c, s(d, "EmpID"));
        String photo = photos.get(key(c, e.empId));
        if (photo == null) throw new Refusal("No photograph stored for employee " + e.empId);
        JsonObject r = status("Ok");
        r.addProperty("Photo", photo);
        return r;
    }

    // ---------------------------------------------------------------- attendance

    /** insAttendance: stores one punch; a punch sent again (same device, RecID and time) is kept once. */
    private JsonObject insAttendance(JsonObject d) {
        Seed.Company c = company(s(d, "CmpCD"));
        Seed.Employee e = employee(c, s(d, "EmpID"));
        ownUser(e, s(d, "UserID"));
        if (e.doNotAllowAttn) throw new Refusal("Attendance is not allowed for employee " + e.empId);
        String recId = s(d, "RecID");
        if (recId.isEmpty()) throw new Refusal("RecID is missing");
        LocalDateTime at = dateTime(s(d, "AttDT"), "AttDT");
        if (at.toLocalDate().isBefore(e.joined()))
            throw new Refusal("Attendance date " + at.toLocalDate() + " is before the date of joining " + e.doj);
        Punch p = new Punch(c.code.toUpperCase(), e.empId, s(d, "UserID"), recId, s(d, "DevID"), s(d, "DevSNo"),
                s(d, "LatLongs"), s(d, "VerfBy"), s(d, "VerfStat"), s(d, "CardNo"), at);
        boolean known = punches.stream().anyMatch(x -> x.cmp().equals(p.cmp()) && x.empId().equals(p.empId())
                && x.devId().equals(p.devId()) && x.recId().equals(recId) && x.at().equals(at));
        if (!known) punches.add(p);
        return status("Ok");
    }

    /** getAttReport: per day of the range that has punches, the employee's first and last punch. */
    private JsonObject attReport(JsonObject d) {
        Seed.Company c = company(s(d, "CmpCD"));
        Seed.Employee user = login(c, s(d, "AdminID"), s(d, "AdminPW"));
        Seed.Employee e = employee(c, s(d, "EmpID"));
        mayActFor(user, e);
        String repFor = s(d, "RepFor");
        if (!repFor.isEmpty() && !repFor.equalsIgnoreCase("P")) throw new Refusal("Unknown report type " + repFor);
        LocalDate from = day(s(d, "FromDT"), "FromDT"), to = day(s(d, "ToDT"), "ToDT");
        if (from.isAfter(to)) throw new Refusal("FromDT " + from + " is after ToDT " + to);
        TreeMap<LocalDate, LocalDateTime[]> days = new TreeMap<>();
        for (Punch p : punches) {
            LocalDate day = p.at().toLocalDate();
            if (!p.cmp().equals(c.code.toUpperCase()) || !p.empId().equals(e.empId) || day.isBefore(from) || day.isAfter(to))
                continue;
            LocalDateTime[] io = days.computeIfAbsent(day, k -> new LocalDateTime[]{p.at(), p.at()});
            if (p.at().isBefore(io[0])) io[0] = p.at();
            if (p.at().isAfter(io[1])) io[1] = p.at();
        }
        JsonArray arr = new JsonArray();
        days.forEach((day, io) -> {
            JsonObject o = new JsonObject();
            o.addProperty("AttDT", day.format(DATE));
            o.addProperty("InTime", io[0].format(DATE_TIME));
            o.addProperty("OutTime", io[1].format(DATE_TIME));
            arr.add(o);
        });
        JsonObject r = status("Ok");
        r.add("AttArray", arr);
        return r;
    }

    // ---------------------------------------------------------------- out-station duty visits

    /** insActivity: stores a visit; the same visit sent again (device, RecID, time) is kept once. */
    private JsonObject insActivity(JsonObject d) {
        Seed.Company c = company(s(d, "CmpCD"));
        Seed.Employee e = employee(c, s(d, "EmpID"));
        ownUser(e, s(d, "UserID"));
        if (e.doNotAllowOSD) throw new Refusal("Out-station duty is not allowed for employee " + e.empId);
        Visit v = new Visit();
        v.cmp = c.code.toUpperCase();
        v.empId = e.empId;
        v.userId = s(d, "UserID");
        v.recId = s(d, "RecID");
        v.devId = s(d, "DevID");
        v.devSNo = s(d, "DevSNo");
        v.latLongs = s(d, "LatLongs");
        v.place = s(d, "PlaceName");
        v.recType = s(d, "RecType");
        v.desc = s(d, "ActDesc");
        v.at = dateTime(s(d, "ActDT"), "ActDT");
        if (v.recId.isEmpty()) throw new Refusal("RecID is missing");
        if (v.devId.isEmpty()) throw new Refusal("DevID is missing");
        if (v.desc.isEmpty()) throw new Refusal("Visit description (ActDesc) is missing");
        boolean known = visits.stream().anyMatch(x -> x.cmp.equals(v.cmp) && x.devId.equals(v.devId)
                && x.recId.equals(v.recId) && x.at.equals(v.at));
        if (!known) visits.add(v);
        return status("Ok");
    }

    /** updActivity: attaches photo and narration to a stored visit (company, DevID, RecID). */
    private JsonObject updActivity(JsonObject d) {
        Seed.Company c = company(s(d, "CmpCD"));
        String devId = s(d, "DevID"), recId = s(d, "RecID"), actDt = s(d, "ActDT");
        Visit v = null;
        for (Visit x : visits)   // the latest visit with that id; one with the same ActDT first
            if (x.cmp.equals(c.code.toUpperCase()) && x.devId.equals(devId) && x.recId.equals(recId)
                    && (v == null || !v.at.format(DATE_TIME).equals(actDt)))
                v = x;
        if (v == null) throw new Refusal("No visit RecID " + recId + " from device " + devId + " is on record");
        String img = s(d, "ActImg");
        if (base64(img) == null) throw new Refusal("A photo (ActImg, Base64) is required to update the visit");
        String note = s(d, "updDesc");
        v.photo = img.replaceAll("\\s", "");
        v.narration = note.equals("null") ? "" : note;
        v.updType = s(d, "ActType");
        v.updatedAt = now();
        return status("Ok");
    }

    // ---------------------------------------------------------------- leaves

    static List<Seed.LeaveType> typesByIdText(Seed.Company c) {
        List<Seed.LeaveType> l = new ArrayList<>(c.leaveTypes);
        l.sort(Comparator.comparing(t -> t.id));
        return l;
    }

    /** getLeaveTypes: the company's leave types, LeaveId ascending as text (the app's spinner order). */
    private JsonObject leaveTypes(JsonObject d) {
        Seed.Company c = company(s(d, "CmpCD"));
        login(c, s(d, "AdminID"), s(d, "AdminPW"));
        JsonArray arr = new JsonArray();
        for (Seed.LeaveType t : typesByIdText(c)) {
            JsonObject o = new JsonObject();
            o.addProperty("LeaveDesc", t.desc);
            o.addProperty("LeaveId", t.id);
            arr.add(o);
        }
        JsonObject r = status("Ok");
        r.add("LeaveTypes", arr);
        return r;
    }

    /** Leaves that hold days: pending (N) and approved (A); discarded (D) ones do not. */
    List<Leave> activeLeaves(Seed.Company c, Seed.Employee e) {
        return leaves.stream().filter(l -> l.cmp.equals(c.code.toUpperCase()) && l.empId.equals(e.empId)
                && !l.status.equalsIgnoreCase("D")).toList();
    }

    /** The share of a leave falling on one of its days: 1, and the rest of LeaveDays on its last day. */
    static double share(Leave l, LocalDate d) {
        long span = l.to.toEpochDay() - l.from.toEpochDay() + 1;
        return d.equals(l.to) ? l.days - (span - 1) : 1;
    }

    /** Days of this type taken in that calendar year (pending and approved). */
    double used(Seed.Company c, Seed.Employee e, String type, int year) {
        double sum = 0;
        for (Leave l : activeLeaves(c, e))
            if (l.type.equals(type))
                for (LocalDate d = l.from; !d.isAfter(l.to); d = d.plusDays(1))
                    if (d.getYear() == year) sum += share(l, d);
        return sum;
    }

    /** The earliest day a new leave may start: today, or the day after the latest leave held. */
    LocalDate earliestStart(Seed.Company c, Seed.Employee e) {
        LocalDate first = now().toLocalDate();
        for (Leave l : activeLeaves(c, e)) if (!l.to.isBefore(first)) first = l.to.plusDays(1);
        return first;
    }

    /** getEmpLeaveInfo: per type (spinner order) the days used this year, the days left, the earliest start. */
    private JsonObject empLeaveInfo(JsonObject d) {
        Seed.Company c = company(s(d, "CmpCD"));
        Seed.Employee e = employee(c, s(d, "EmpID"));
        int year = now().getYear();
        String from = earliestStart(c, e).atStartOfDay().format(DATE_TIME);
        JsonArray arr = new JsonArray();
        for (Seed.LeaveType t : typesByIdText(c)) {
            double used = used(c, e, t.id, year);
            JsonObject o = new JsonObject();
            o.addProperty("LeavesUsed", num(used));
            o.addProperty("LeaveType", t.desc);
            o.addProperty("MaxLeaves", num(Math.max(0, t.perYear - used)));
            o.addProperty("FromDT", from);
            arr.add(o);
        }
        JsonObject r = status("Ok");
        r.add("LeaveInfo", arr);
        return r;
    }

    /** insLeave: checks type, reason, days, dates and balance, then stores the request as pending (N). */
    private JsonObject insLeave(JsonObject d) {
        Seed.Company c = company(s(d, "CmpCD"));
        Seed.Employee e = employee(c, s(d, "EmpID"));
        ownUser(e, s(d, "UserID"));
        String typeId = s(d, "LeaveType");
        Seed.LeaveType type = c.leaveTypes.stream().filter(t -> t.id.equals(typeId)).findFirst()
                .orElseThrow(() -> new Refusal(typeId.isEmpty() || typeId.equals("0") ? "Please select a leave type"
                        : "Unknown leave type " + typeId));
        String reason = s(d, "LeaveReason");
        if (reason.isEmpty()) throw new Refusal("Leave reason is missing");
        double days;
        try {
            days = Double.parseDouble(s(d, "LeaveDays"));
        } catch (NumberFormatException ex) {
            throw new Refusal("LeaveDays '" + s(d, "LeaveDays") + "' is not a number");
        }
        if (!(days > 0) || days * 2 != Math.floor(days * 2))
            throw new Refusal("LeaveDays must be more than 0, in whole or half days");
        boolean halfDay = days != Math.floor(days);
        String half = s(d, "HalfDayStat").toUpperCase();
        if (halfDay && !half.equals("F") && !half.equals("S"))
            throw new Refusal("Choose the first or second half for a half day leave");
        LocalDate from = day(s(d, "LeaveDtFr"), "LeaveDtFr"), to = day(s(d, "LeaveDtTo"), "LeaveDtTo");
        if (from.isAfter(to)) throw new Refusal("Leave start " + from.format(SHOWN) + " is after its end " + to.format(SHOWN));
        long span = to.toEpochDay() - from.toEpochDay() + 1;
        if (span != (long) Math.ceil(days))
            throw new Refusal(num(days) + " day(s) do not fit " + from.format(SHOWN) + " to " + to.format(SHOWN));
        if (from.isBefore(e.joined())) throw new Refusal("Leave starts before the date of joining " + e.joined().format(SHOWN));
        LocalDate earliest = earliestStart(c, e);
        if (from.isBefore(earliest))
            throw new Refusal("Leave can start from " + earliest.format(SHOWN) + " at the earliest");
        Leave l = new Leave();
        l.no = leaves.size() + 1;
        l.cmp = c.code.toUpperCase();
        l.empId = e.empId;
        l.type = type.id;
        l.reason = reason;
        l.half = halfDay ? half : "";
        l.status = "N";
        l.from = from;
        l.to = to;
        l.days = days;
        for (int y = from.getYear(); y <= to.getYear(); y++) {
            double asked = 0;
            for (LocalDate x = from; !x.isAfter(to); x = x.plusDays(1)) if (x.getYear() == y) asked += share(l, x);
            double left = Math.max(0, type.perYear - used(c, e, type.id, y));
            if (asked > left)
                throw new Refusal("Only " + num(left) + " day(s) of " + type.desc + " left for " + y + ", asked " + num(asked));
        }
        leaves.add(l);
        JsonObject r = status("Ok");
        r.addProperty("LeaveNo", l.no);
        return r;
    }

    /** getLeavesInfo: the employee's requests overlapping the range, with their status. */
    private JsonObject leavesInfo(JsonObject d) {
        Seed.Company c = company(s(d, "CmpCD"));
        Seed.Employee user = login(c, s(d, "AdminID"), s(d, "AdminPW"));
        Seed.Employee e = employee(c, s(d, "EmpID"));
        mayActFor(user, e);
        LocalDate from = day(s(d, "FromDT"), "FromDT"), to = day(s(d, "ToDT"), "ToDT");
        if (from.isAfter(to)) throw new Refusal("FromDT " + from + " is after ToDT " + to);
        String want = s(d, "LeaveStatus").toUpperCase();
        if (want.isEmpty()) want = "ALL";
        if (!List.of("ALL", "N", "A", "D").contains(want)) throw new Refusal("LeaveStatus must be ALL, N, A or D");
        Map<String, String> desc = new HashMap<>();
        c.leaveTypes.forEach(t -> desc.put(t.id, t.desc));
        JsonArray arr = new JsonArray();
        for (Leave l : leaves.stream().sorted(Comparator.comparing((Leave x) -> x.from).thenComparing(x -> x.no)).toList()) {
            if (!l.cmp.equals(c.code.toUpperCase()) || !l.empId.equals(e.empId) || l.to.isBefore(from) || l.from.isAfter(to)
                    || !(want.equals("ALL") || want.equalsIgnoreCase(l.status)))
                continue;
            JsonObject o = new JsonObject();
            o.addProperty("EmpName", e.name);
            o.addProperty("EmpID", e.empId);
            o.addProperty("FromDT", l.from.format(SHOWN));
            o.addProperty("ToDt", l.to.format(SHOWN));
            o.addProperty("LeaveDays", num(l.days));
            o.addProperty("LeaveType", desc.getOrDefault(l.type, l.type));
            o.addProperty("LeaveReason", l.reason);
            o.addProperty("HalfDayStat", l.half);
            o.addProperty("LeaveStatus", l.status);
            arr.add(o);
        }
        JsonObject r = status("Ok");
        r.add("LeaveInfo", arr);
        return r;
    }

    // ---------------------------------------------------------------- vouchers and documents

    /** getAccHeads: the company's account heads. */
    private JsonObject accHeads(JsonObject d) {
        Seed.Company c = company(s(d, "CmpCD"));
        login(c, s(d, "UserID"), s(d, "UserPW"));
        JsonArray arr = new JsonArray();
        for (Seed.AccHead h : c.accHeads) {
            JsonObject o = new JsonObject();
            o.addProperty("JLName", h.name);
            o.addProperty("JLCd", h.code);
            arr.add(o);
        }
        JsonObject r = status("Ok");
        r.add("AccHeads", arr);
        return r;
    }

    /** insVoucher: checks and stores the voucher under the company's next number (from 1). */
    private JsonObject insVoucher(JsonObject d) {
        Seed.Company c = company(s(d, "CmpCD"));
        Seed.Employee user = login(c, s(d, "UserID"), s(d, "UserPW"));
        Seed.Employee e = employee(c, s(d, "EmpID"));
        mayActFor(user, e);
        if (!e.allowVchr) throw new Refusal("Vouchers are not allowed for employee " + e.empId);
        String off = s(d, "OffCD");
        if (!off.equalsIgnoreCase(e.offCd == null ? "" : e.offCd))
            throw new Refusal("Office " + off + " is not employee " + e.empId + "'s office");
        LocalDate date = day(s(d, "VchrDT"), "VchrDT");
        if (date.isAfter(now().toLocalDate())) throw new Refusal("Voucher date " + date.format(SHOWN) + " is in the future");
        String head = s(d, "AccHead");
        Seed.AccHead h = c.accHeads.stream().filter(x -> x.code.equals(head)).findFirst()
                .orElseThrow(() -> new Refusal(head.isEmpty() ? "Account head is missing" : "Unknown account head " + head));
        BigDecimal amount;
        try {
            amount = new BigDecimal(s(d, "Amount"));
        } catch (NumberFormatException ex) {
            throw new Refusal("Amount '" + s(d, "Amount") + "' is not a number");
        }
        if (amount.signum() <= 0) throw new Refusal("Amount must be more than 0");
        String desc = s(d, "VchrDesc");
        if (desc.isEmpty()) throw new Refusal("Narration (VchrDesc) is missing");
        String img = s(d, "ImgStr");
        if (!img.isEmpty() && !img.equals("null") && base64(img) == null) throw new Refusal("Voucher image is not Base64");
        int no = 1 + (int) vouchers.stream().filter(v -> v.cmp().equals(c.code.toUpperCase())).count();
        vouchers.add(new Voucher(c.code.toUpperCase(), no, e.empId, s(d, "EmpName"), user.userId, off, date, h.code,
                amount, desc, base64(img) == null ? "" : img, now()));
        JsonObject r = status("VNo:" + no);
        r.addProperty("VchrNo", no);
        return r;
    }

    /** insEmpDocs: stores the uploaded file under the employee. */
    private JsonObject insEmpDocs(JsonObject d) {
        Seed.Company c = company(s(d, "CmpCD"));
        Seed.Employee user = login(c, s(d, "UserID"), s(d, "UserPW"));
        Seed.Employee e = employee(c, s(d, "EmpID"));
        mayActFor(user, e);
        String type = s(d, "DocType");
        Seed.DocType t = c.docTypes.stream().filter(x -> x.code.equals(type)).findFirst()
                .orElseThrow(() -> new Refusal(type.isEmpty() ? "Document type is missing" : "Unknown document type " + type));
        String name = s(d, "FileName").replaceAll(".*[/\\\\]", "");
        if (name.isEmpty()) throw new Refusal("File name is missing");
        byte[] content = base64(s(d, "FileStream"));
        if (content == null) throw new Refusal("File content (FileStream) is empty or not Base64");
        int no = 1 + (int) docs.stream().filter(x -> x.cmp().equals(c.code.toUpperCase())).count();
        docs.add(new Doc(c.code.toUpperCase(), no, e.empId, t.code, name, content, now()));
        JsonObject r = status("OK");
        r.addProperty("DocID", no);
        r.addProperty("Bytes", content.length);
        return r;
    }

    static String monthName(YearMonth m) {
        return m.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + m.getYear();
    }
}
