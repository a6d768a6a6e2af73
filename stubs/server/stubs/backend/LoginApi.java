// Stand-in for the company backend, which can't be had here: login and session, employees, attendance
// logs (the four Retrofit lists), filter data and meal coupons of the stand-in server.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static stubs.backend.Store.*;

final class LoginApi {
    private final BackendServer srv;
    private final Store st;

    LoginApi(BackendServer srv) {
        this.srv = srv;
        this.st = srv.store;
    }

    void register() {
        srv.api.put("login", this::legacyLogin);
        srv.api.put("login/check_company", r -> ok(need(st.find("companies", "company_id", r.s("company_id")), "KS_SER_LOGIN_SCAN_1").deepCopy()));
        srv.api.put("login/verification_data", this::verify);
        srv.api.put("login/logout", this::logout);
        srv.api.put("login/update_token", this::updateToken);
        srv.api.put("filter_data/attendance", this::filterData);
        srv.api.put("filter_data/employee", this::filterData);
        srv.api.put("attendance/get_my_attendance", this::myAttendance);
        srv.api.put("attendance/get_staff_attendance", this::staffAttendance);
        srv.api.put("attendance/save_attendance", this::saveAttendance);
        srv.api.put("attendance/approve_attendance", this::approveAttendance);
        srv.api.put("employee/get_employee", this::employees);
        srv.api.put("employee/get_timeline", r -> paged(timeline(r), r.i("page"), PER_PAGE));
        srv.api.put("employee/timeline_map_view", r -> ok(timeline(r)));
        srv.api.put("employee/update", this::updateEmployee);
        srv.api.put("meal_coupon/confirmation", this::couponConfirm);
        srv.api.put("meal_coupon/activated", this::couponActivate);
        srv.api.put("meal_coupon/list", this::couponList);
    }

    // ---- login

    /** The employee (row) of a company identified by its PIN. */
    private JsonObject employee(String companyId, String pin) {
        for (JsonObject e : st.t("employees")) {
            if (s(e, "company_id").equals(companyId) && !pin.isEmpty() && pin.equals(s(e, "emp_pin"))) return e;
        }
        return null;
    }

    JsonObject empByUser(String userId) {
        return st.find("employees", "user_id", userId);
    }

    /** DataEmp / EmployeeRecordsData shape: the row without its secrets, plus position and location names. */
    JsonObject empJson(JsonObject e) {
        JsonObject o = without(e, "emp_password", "user");
        JsonObject p = st.find("positions", "position_id", s(e, "position_id"));
        JsonObject l = st.find("locations", "location_id", s(e, "location_id"));
        o.addProperty("position_name", s(p, "position_name"));
        o.addProperty("location_name", s(l, "location_name"));
        o.addProperty("location_latitude", l == null ? 0 : l.get("location_latitude").getAsDouble());
        o.addProperty("location_longitude", l == null ? 0 : l.get("location_longitude").getAsDouble());
        o.addProperty("location_radius", i(l, "location_radius"));
        o.addProperty("zone_name", s(l, "zone_name"));
        o.addProperty("wilayah", s(l, "wilayah"));
        o.addProperty("user_id", i(e, "user_id"));
        return o;
    }

    /** DataUser shape (data/model/DataUser.java) for an employee; JSON-text fields as the app parses them. */
    private JsonObject dataUser(JsonObject e) {
        JsonObject u = e.getAsJsonObject("user");
        JsonObject c = st.find("companies", "company_id", s(e, "company_id"));
        JsonObject o = without(u, "privileges", "kitasatu");
        o.addProperty("user_id", i(e, "user_id"));
        o.addProperty("user_full_name", s(e, "emp_name"));
        o.addProperty("user_nickname", s(e, "emp_name").split(" ")[0]);
        o.addProperty("user_email", s(e, "emp_email"));
        o.addProperty("user_phone", s(e, "emp_phone"));
        o.addProperty("password", "");
        for (String k : new String[]{"app_scan_interval", "app_scan_timeout", "app_scan_photo", "app_scan_gps", "app_scan_note", "app_scan_attachment"}) {
            o.addProperty(k, i(c, k));
        }
        o.addProperty("app_scan_face_recognition", i(c, "app_scan_face_recognition"));
        o.addProperty("app_screenlock", s(c, "app_screenlock"));
        o.addProperty("created_at", s(e, "created_at"));
        o.addProperty("updated_at", s(e, "updated_at"));
        o.add("data_face", new JsonArray());
        o.add("data_company", c.deepCopy());
        o.add("data_emp", empJson(e));
        o.add("data_menu_app", arr(st.t("menu_app")));
        JsonArray priv = new JsonArray();
        for (String m : vals(u, "privileges")) {
            JsonObject p = new JsonObject();
            p.addProperty("menu_id", Integer.parseInt(m));
            priv.add(p);
        }
        o.addProperty("data_privilege_emp", priv.toString());
        o.addProperty("data_kitasatu_emp", u.has("kitasatu") ? u.get("kitasatu").toString() : "[]");
        return o;
    }

    /** Legacy login screen: {app_id, app_imei, app_android_id} → DataUser (pref DataUser), as login/verification_data gives it. */
    private JsonObject legacyLogin(Req r) {
        JsonObject e = null;
        for (JsonObject x : st.t("employees")) if (s(x.getAsJsonObject("user"), "app_id").equals(r.s("app_id"))) e = x;
        need(e != null && !r.s("app_id").isEmpty(), "KS_SER_LOGIN_SCAN_2");
        need(i(e, "status") == 1, "KS_SER_LOGIN_SCAN_4");
        JsonObject u = e.getAsJsonObject("user");
        u.addProperty("app_imei", r.s("app_imei"));
        u.addProperty("app_android_id", r.s("app_android_id"));
        st.endedSessions.remove(s(e, "user_id"));
        return ok(dataUser(e));
    }

    /**
     * QR login, second step: {company_id, emp_pin, emp_password, fcm_token, optional app_imei, app_android_id} → DataUser.
     * The password must match.
     */
    private JsonObject verify(Req r) {
        JsonObject c = need(st.find("companies", "company_id", r.s("company_id")), "KS_SER_LOGIN_SCAN_1");
        JsonObject e = need(employee(s(c, "company_id"), r.s("emp_pin")), "KS_SER_LOGIN_SCAN_2");
        need(r.s("emp_password").equals(s(e, "emp_password")), "KS_SER_LOGIN_SCAN_3");
        need(i(e, "status") == 1, "KS_SER_LOGIN_SCAN_4");
        JsonObject u = e.getAsJsonObject("user");
        if (r.b.has("fcm_token")) u.addProperty("app_fcm_token", r.s("fcm_token"));
        for (String k : new String[]{"app_imei", "app_android_id"}) if (r.b.has(k)) u.addProperty(k, r.s(k));
        u.addProperty("app_is_logged_in", 1);
        st.endedSessions.remove(s(e, "user_id"));
        u.addProperty("last_login", now());
        e.addProperty("last_login", now());
        return ok(dataUser(e));
    }

    /** The logged-in employee of user_id/emp_id/emp_pin (what the signed-in screens send). */
    private JsonObject session(Req r) {
        JsonObject e = empByUser(r.s("user_id"));
        need(e != null && (r.s("emp_id").isEmpty() || s(e, "emp_id").equals(r.s("emp_id"))), "KS_SER_7");
        need(r.s("emp_pin").isEmpty() || s(e, "emp_pin").equals(r.s("emp_pin")), "KS_SER_7");
        return e;
    }

    private JsonObject logout(Req r) {
        JsonObject u = session(r).getAsJsonObject("user");
        u.addProperty("app_is_logged_in", 0);
        st.endedSessions.add(r.s("user_id"));
        u.addProperty("app_fcm_token", "");
        return ok((JsonObject) null);
    }

    private JsonObject updateToken(Req r) {
        need(!r.s("token").isEmpty(), "KS_SER_7");
        session(r).getAsJsonObject("user").addProperty("app_fcm_token", r.s("token"));
        return ok((JsonObject) null);
    }

    private JsonObject filterData(Req r) {
        need(st.find("companies", "company_id", r.s("company_id")), "KS_SER_7");
        JsonObject d = new JsonObject();
        d.add("position", arr(st.where("positions", p -> s(p, "company_id").equals(r.s("company_id")))));
        d.add("location", arr(st.where("locations", p -> s(p, "company_id").equals(r.s("company_id")))));
        return ok(d);
    }

    // ---- attendance logs

    /** AttendanceRecordsData / TimelineRecordsData shape: the log plus the employee's details. */
    private JsonObject logJson(JsonObject log) {
        JsonObject o = log.deepCopy();
        JsonObject e = empJson(need(st.find("employees", "emp_id", s(log, "emp_id")), "KS_SER_8"));
        copy(e, o, "emp_photo", "emp_name", "emp_pin", "emp_nik", "emp_gender");
        o.addProperty("emp_position_name", s(e, "position_name"));
        o.addProperty("emp_location_name", s(e, "location_name"));
        JsonObject by = st.find("employees", "emp_id", s(log, "created_by"));
        o.addProperty("created_by_name", by == null ? s(e, "emp_name") : s(by, "emp_name"));
        return o;
    }

    private boolean logFilter(JsonObject f, JsonObject log) {
        if (i(f, "filter") != 1) return true;
        JsonObject e = st.find("employees", "emp_id", s(log, "emp_id"));
        return match(f, "filter_position", "position_id", e, "position_id")
                && match(f, "filter_location", "location_id", log, "location_id")
                && (i(f, "filter_date") != 1 || inDates(log, "app_date_time", s(f, "start_date"), s(f, "end_date")))
                && match(f, "filter_log_type", "log_type", log, "log_type")
                && match(f, "filter_log_verify", "log_verify", log, "log_verify")
                && match(f, "filter_log_source", "log_source", log, "log_source")
                && match(f, "filter_radius_status", "radius_status", log, "app_radius_status")
                && match(f, "filter_log_approved", "log_approved", log, "log_approved");
    }

    private JsonObject attendance(Req r, boolean own) {
        JsonObject f = obj(r.b, "filter");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject log : st.t("attlogs")) {
            if (!s(log, "company_id").equals(r.s("company_id")) || own && !s(log, "emp_id").equals(r.s("emp_id"))) continue;
            JsonObject o = logJson(log);
            if (logFilter(f, log) && contains(o, r.s("search"), "emp_name", "emp_nik", "emp_pin", "device_location_name")) out.add(o);
        }
        sortDesc(out, "app_date_time");
        return paged(out, r.i("page"), PER_PAGE);
    }

    /**
     * AttendanceLocationActivity / AttendanceOtherEmployeeActivity: {company_id, emp_id, emp_pin (the employee
     * the log is for), created_by, location_id, log_type, log_verify, log_source, note, app_date_time (UTC),
     * app_timezone, app_network_status, app_build_info, app_latitude, app_longitude (when the phone knows its position)}
     * → a new attlog (waiting for approval), data = the row.
     */
    private JsonObject saveAttendance(Req r) {
        JsonObject e = need(employee(r.s("company_id"), r.s("emp_pin")), "KS_SER_7");
        need(s(e, "emp_id").equals(r.s("emp_id")), "KS_SER_7");
        JsonObject l = need(st.find("locations", "location_id", r.s("location_id")), "KS_SER_8");
        JsonObject log = new JsonObject();
        log.addProperty("log_id", st.nextId("attlogs", "log_id"));
        log.addProperty("company_id", i(e, "company_id"));
        log.addProperty("emp_id", i(e, "emp_id"));
        log.addProperty("location_id", i(l, "location_id"));
        log.addProperty("app_date_time", r.s("app_date_time").isEmpty() ? now() : r.s("app_date_time"));
        for (String k : new String[]{"log_type", "log_verify", "log_source", "app_network_status"}) log.addProperty(k, r.i(k));
        log.addProperty("log_approved", 0);
        log.addProperty("app_gps_status", 0);
        log.addProperty("app_radius_status", 0);
        log.addProperty("app_face_recognized", 0);
        log.addProperty("app_timezone_status", 1);
        log.addProperty("app_timezone", r.s("app_timezone"));
        log.addProperty("app_build_info", r.s("app_build_info"));
        copy(r.b, log, "app_latitude", "app_longitude");
        log.addProperty("device_location_name", s(l, "location_name"));
        log.addProperty("cloud_id", "");
        log.addProperty("note", r.s("note"));
        for (String k : new String[]{"app_front_photo_path", "app_rear_photo_path", "app_attachment_path", "app_face_path"}) log.addProperty(k, "-");
        log.addProperty("created_at", now());
        log.addProperty("created_by", r.s("created_by").isEmpty() ? i(e, "emp_id") : r.i("created_by"));
        st.t("attlogs").add(log);
        return ok(logJson(log));
    }

    /**
     * AttendanceDetailAppActivity (staff mode): {company_id, emp_id, emp_pin (the approver), log_emp_id,
     * log_date_time, log_type, log_approved 1|2} → the log's log_approved is set, only while it waits (0).
     */
    private JsonObject approveAttendance(Req r) {
        need(employee(r.s("company_id"), r.s("emp_pin")), "KS_SER_7");
        need(r.i("log_approved") == 1 || r.i("log_approved") == 2, "KS_SER_7");
        for (JsonObject log : st.t("attlogs")) {
            if (s(log, "company_id").equals(r.s("company_id")) && s(log, "emp_id").equals(r.s("log_emp_id"))
                    && s(log, "app_date_time").equals(r.s("log_date_time")) && s(log, "log_type").equals(r.s("log_type"))) {
                need(i(log, "log_approved") == 0, "KS_SER_7");
                log.addProperty("log_approved", r.i("log_approved"));
                return ok(logJson(log));
            }
        }
        return fail("KS_SER_8");
    }

    private JsonObject myAttendance(Req r) {
        need(employee(r.s("company_id"), r.s("emp_pin")), "KS_SER_7");
        return attendance(r, true);
    }

    private JsonObject staffAttendance(Req r) {
        need(employee(r.s("company_id"), r.s("emp_pin")), "KS_SER_7");
        return attendance(r, false);
    }

    private JsonObject employees(Req r) {
        JsonObject f = obj(r.b, "filter");
        boolean on = i(f, "filter") == 1;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : st.t("employees")) {
            if (!s(e, "company_id").equals(r.s("company_id"))) continue;
            JsonObject o = empJson(e);
            o.addProperty("has_finger", i(e, "device_finger") > 0 ? 1 : 0);
            o.addProperty("has_password", s(e, "device_password").isEmpty() ? 0 : 1);
            o.addProperty("has_card", i(e, "device_rfid") > 0 ? 1 : 0);
            o.addProperty("has_face", i(e, "device_face") > 0 ? 1 : 0);
            boolean keep = !on || match(f, "filter_position", "position_id", o, "position_id")
                    && match(f, "filter_location", "location_id", o, "location_id")
                    && (i(f, "filter_date") != 1 || inDates(o, "join_date", s(f, "start_date"), s(f, "end_date")))
                    && match(f, "filter_device_privilege", "device_privilege", o, "device_privilege")
                    && match(f, "filter_device_fingerprint", "device_fingerprint", o, "has_finger")
                    && match(f, "filter_device_password", "device_password", o, "has_password")
                    && match(f, "filter_device_card", "device_card", o, "has_card")
                    && match(f, "filter_device_face", "device_face", o, "has_face");
            for (String k : new String[]{"has_finger", "has_password", "has_card", "has_face"}) o.remove(k);
            if (keep && contains(o, r.s("search"), "emp_name", "emp_nik", "emp_pin", "position_name", "location_name")) out.add(o);
        }
        out.sort((a, b) -> s(a, "emp_name").compareToIgnoreCase(s(b, "emp_name")));
        return paged(out, r.i("page"), PER_PAGE);
    }

    /** One employee's logs of a day ("" = today), in time order. */
    private List<JsonObject> timeline(Req r) {
        JsonObject e = need(employee(r.s("company_id"), r.s("emp_pin")), "KS_SER_7");
        String day = r.s("date").isEmpty() ? today() : r.s("date");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject log : st.t("attlogs")) {
            if (s(log, "emp_id").equals(s(e, "emp_id")) && inDates(log, "app_date_time", day, day)) out.add(logJson(log));
        }
        out.sort((a, b) -> s(a, "app_date_time").compareTo(s(b, "app_date_time")));
        return out;
    }

    /** {company_id, emp_id, emp_pin, emp_photo: Base64 JPEG} → the photo is stored and becomes the employee's emp_photo URL. */
    private JsonObject updateEmployee(Req r) {
        JsonObject e = need(employee(r.s("company_id"), r.s("emp_pin")), "KS_SER_7");
        need(s(e, "emp_id").equals(r.s("emp_id")) && !r.s("emp_photo").isEmpty(), "KS_SER_7");
        byte[] photo;
        try {
            photo = Base64.getMimeDecoder().decode(r.s("emp_photo").replaceFirst("^data:[^,]*,", ""));
        } catch (IllegalArgumentException x) {
            throw new Fail(fail("KS_SER_7"));
        }
        e.addProperty("emp_photo", srv.storeFile("employee/" + s(e, "emp_id") + "/" + System.currentTimeMillis() + ".jpg", photo));
        e.addProperty("updated_at", now());
        return ok(empJson(e));
    }

    // ---- meal coupons: one coupon per employee and merchant a day; activation starts the merchant's countdown

    private JsonObject couponJson(JsonObject c) {
        JsonObject o = c.deepCopy();
        JsonObject m = st.find("merchants", "merchant_id", s(c, "merchant_id"));
        copy(m, o, "merchant_name", "merchant_photo", "description");
        long left = i(m, "valid_minutes") - (i(c, "status") == 1 ? minutesSince(s(c, "activated_at")) : 0);
        o.addProperty("countdown", (int) Math.max(0, left));
        return o;
    }

    private JsonObject coupon(String merchantId, String pin, String createdAt) {
        for (JsonObject c : st.t("coupons")) {
            if (s(c, "merchant_id").equals(merchantId) && s(c, "emp_pin").equals(pin) && s(c, "created_at").equals(createdAt)) return c;
        }
        return null;
    }

    private JsonObject couponConfirm(Req r) {
        JsonObject m = st.find("merchants", "merchant_id", r.s("merchant_id"));
        need(m != null && s(m, "company_id").equals(r.s("company_id")), "KS_SER_MC_1");
        need(employee(r.s("company_id"), r.s("emp_pin")), "KS_SER_7");
        for (JsonObject c : st.t("coupons")) {
            need(!(s(c, "merchant_id").equals(r.s("merchant_id")) && s(c, "emp_pin").equals(r.s("emp_pin"))
                    && inDates(c, "created_at", today(), today())), "KS_SER_MC_2");
        }
        JsonObject c = new JsonObject();
        c.addProperty("coupon_id", st.nextId("coupons", "coupon_id"));
        c.addProperty("company_id", r.i("company_id"));
        c.addProperty("merchant_id", r.s("merchant_id"));
        c.addProperty("emp_pin", r.s("emp_pin"));
        c.addProperty("created_at", now());
        c.addProperty("status", 0);
        c.addProperty("activated_at", "");
        st.t("coupons").add(c);
        return ok(couponJson(c));
    }

    private JsonObject couponActivate(Req r) {
        JsonObject c = need(coupon(r.s("merchant_id"), r.s("emp_pin"), r.s("created_at")), "KS_SER_MC_3");
        if (i(c, "status") == 0) {
            c.addProperty("status", 1);
            c.addProperty("activated_at", now());
        }
        return ok(couponJson(c));
    }

    private JsonObject couponList(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : st.t("coupons")) {
            if (s(c, "company_id").equals(r.s("company_id")) && s(c, "emp_pin").equals(r.s("emp_pin"))) out.add(couponJson(c));
        }
        sortDesc(out, "created_at");
        return ok(out);
    }
}
