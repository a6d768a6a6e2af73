// Stand-in for the company backend, which can't be had here: guestbook, activity messages, device
// registration, form letters, presentations, playbooks and service bookings of the stand-in server.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import static stubs.backend.Store.*;

final class ToolsApi {
    private static final String NEVER = "0000-00-00 00:00:00";

    private final BackendServer srv;
    private final Store st;

    ToolsApi(BackendServer srv) {
        this.srv = srv;
        this.st = srv.store;
    }

    void register() {
        Map<String, BackendServer.Api> a = srv.api;
        a.put("guestbook/get_guestbook", r -> ok(st.where("guestbooks", g -> i(g, "active") == 1)));
        a.put("guestbook/get_guestbook_product", this::guestbookProducts);
        a.put("tools/get_message", this::messages);
        a.put("tools/get_message_source", r -> ok(st.t("message_sources")));
        a.put("tools/get_message_category", r -> ok(st.where("message_categories", c -> i(c, "active") == 1)));
        a.put("tools/get_office", r -> ok(st.t("locations")));
        a.put("tools/get_office_emp", this::officeEmployees);
        a.put("tools/send_message", this::sendMessage);
        a.put("tools/respon_message", this::respond);
        a.put("tools/get_device_type", r -> ok(st.t("device_types")));
        a.put("tools/get_device_master_reason", r -> ok(st.t("device_reasons")));
        a.put("tools/save_device_master_non_cloud", r -> saveDevice(r, false));
        a.put("tools/save_device_master", r -> saveDevice(r, true));
        a.put("tools/request_design", this::requestDesign);
        a.put("tools/get_form_letter", r -> ok(listed(st.t("form_letters"), "content")));
        a.put("tools/get_file_presentation", r -> ok(listed(st.t("presentations"), "content")));
        a.put("playbook/get_playbook", r -> ok(playbooks("0")));
        a.put("playbook/get_playbook_child_1", r -> ok(playbooks(r.s("parent"))));
        a.put("playbook/get_playbook_child_2", r -> ok(playbooks(r.s("parent"))));
        a.put("playbook/get_playbook_child_3", r -> ok(playbooks(r.s("parent"))));
        a.put("playbook/get_playbook_detail", r -> ok(st.where("playbook_details", d -> s(d, "parent").equals(r.s("parent")))));
        a.put("playbook/set_playbook_log", this::playbookLog);
        a.put("booking_service/get_booking_service_kitasatu", r -> ok(st.where("bookings", b -> s(b, "location_id").equals(r.s("location_id")))));
        srv.pages.put(Pattern.compile("guestbook/(\\d+)/(\\d+)"), (r, m) -> guestbookPage(m.group(1)));
        srv.pages.put(Pattern.compile("tools/buletin/(\\d+)/(\\d+)"), (r, m) -> docPage("form_letters", "form_letter_id", "title", m));
        srv.pages.put(Pattern.compile("tools/file_presentation/(\\d+)/(\\d+)"), (r, m) -> docPage("presentations", "file_presentation_id", "name", m));
    }

    private static List<JsonObject> listed(List<JsonObject> rows, String... hidden) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) out.add(without(o, hidden));
        return out;
    }

    // ---- guestbook

    /** guestbook_id comes as "(3,7,9)". */
    private JsonObject guestbookProducts(Req r) {
        List<String> ids = vals(r.b, "guestbook_id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : st.where("guestbook_categories", c -> ids.contains(s(c, "guestbook_id")))) {
            JsonObject o = c.deepCopy();
            // "product" is JSON text of the category's products (GuestbookCategoryAdapter lists them as ProductAdapter rows).
            o.addProperty("product", "[" + st.find("products", "product_id", s(c, "product_id")) + "]");
            out.add(o);
        }
        return ok(out);
    }

    private String guestbookPage(String id) {
        JsonObject g = st.find("guestbooks", "guestbook_id", id);
        if (g == null) return null;
        StringBuilder b = new StringBuilder("<p>" + BackendServer.esc(s(g, "description")) + "</p><ul>");
        for (JsonObject c : st.where("guestbook_categories", c -> s(c, "guestbook_id").equals(id))) {
            b.append("<li>").append(BackendServer.esc(s(c, "guestbook_category_name"))).append(": ")
                    .append(BackendServer.esc(s(st.find("products", "product_id", s(c, "product_id")), "product_name"))).append("</li>");
        }
        return BackendServer.html(s(g, "guestbook_name"), b + "</ul>");
    }

    private String docPage(String table, String key, String title, java.util.regex.Matcher m) {
        JsonObject d = st.find(table, key, m.group(1));
        if (d == null) return null;
        JsonObject e = st.find("employees", "emp_id", m.group(2));
        return BackendServer.html(s(d, title), s(d, "content") + (e == null ? "" : "<p><i>" + BackendServer.esc(s(e, "emp_name")) + "</i></p>"));
    }

    // ---- messages

    /** Messages the employee sent, or that were sent to them, to their office (emp 0) or to everyone (office 0 and emp 0). */
    private JsonObject messages(Req r) {
        JsonObject me = need(st.find("employees", "emp_id", r.s("emp_id")), "KS_SER_7");
        JsonObject f = obj(r.b, "filter");
        boolean on = i(f, "filter") == 1;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject msg : st.t("messages")) {
            boolean mine = s(msg, "created_by").equals(s(me, "emp_id")) || s(msg, "emp_id").equals(s(me, "emp_id"))
                    || i(msg, "emp_id") == 0 && (i(msg, "location_id") == 0 || s(msg, "location_id").equals(s(me, "location_id")));
            boolean keep = !on || (i(f, "filter_source") != 1 || vals(f, "source_id").contains(s(msg, "messages_source_id")))
                    && (i(f, "filter_category") != 1 || vals(f, "category_id").contains(s(msg, "messages_category_id")))
                    && (i(f, "filter_date") != 1 || inDates(msg, "created_at", s(f, "start_date"), s(f, "end_date")));
            if (mine && keep) out.add(msg);
        }
        sortDesc(out, "created_at");
        int per = r.i("items_per_page") > 0 ? r.i("items_per_page") : PER_PAGE;
        JsonObject p = paged(out, r.i("page"), per);
        JsonObject o = ok(p.get("data"));
        o.add("total_page", p.get("total_page"));
        o.add("total_data", p.get("total_data"));
        return o;
    }

    private JsonObject officeEmployees(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : st.where("employees", e -> s(e, "location_id").equals(r.s("location_id")) && i(e, "status") == 1)) {
            out.add(pick(e, "emp_id", "emp_name", "emp_pin", "emp_photo", "location_id", "company_id"));
        }
        return ok(out);
    }

    /** A memo (to an office / employee, optional files "file" and "photo") or a prospect message (returns its new messages_id). */
    private JsonObject sendMessage(Req r) {
        JsonObject from = need(st.find("employees", "emp_id", r.s("emp_id")), "KS_SER_7");
        JsonObject cat = need(st.find("message_categories", "messages_category_id", r.s("category_id")), "KS_SER_7");
        JsonObject src = need(st.find("message_sources", "messages_source_id", r.s("source_id")), "KS_SER_7");
        boolean prospect = i(cat, "messages_category_type") == 1;
        need(prospect || !r.s("message").isEmpty(), "KS_SER_7");
        int id = st.nextId("messages", "messages_id");
        JsonObject m = new JsonObject();
        m.addProperty("messages_id", id);
        m.addProperty("messages_source_id", i(src, "messages_source_id"));
        m.addProperty("source_name", s(src, "messages_source_name"));
        m.addProperty("messages_category_id", i(cat, "messages_category_id"));
        m.addProperty("category_name", s(cat, "messages_category_name"));
        copy(cat, m, "messages_category_type", "messages_category_respon_type", "messages_category_template", "messages_category_respon_template");
        m.addProperty("location_id", r.i("location_id"));
        m.addProperty("location_name", r.s("location_name"));
        m.addProperty("emp_id", r.i("to"));
        m.addProperty("emp_name", r.s("to_name"));
        m.addProperty("to_name", r.s("to_name"));
        m.addProperty("position_name", s(st.find("positions", "position_id", s(from, "position_id")), "position_name"));
        m.addProperty("message", r.s("message"));
        m.addProperty("message_prospect", "[]");
        m.addProperty("file", "-");
        m.addProperty("photo", "-");
        for (String k : new String[]{"file", "photo"}) {
            Req.Part p = r.files.get(k);
            if (p != null) m.addProperty(k, srv.storeFile("message/" + id + "/" + p.filename, p.bytes));
        }
        m.addProperty("respond_message", "");
        m.addProperty("respond_by", 0);
        m.addProperty("respond_name", "");
        m.addProperty("respond_at", NEVER);
        m.addProperty("status", 0);
        m.addProperty("created_at", now());
        m.addProperty("created_by", i(from, "emp_id"));
        m.addProperty("created_by_name", s(from, "emp_name"));
        m.addProperty("created_by_location", s(st.find("locations", "location_id", s(from, "location_id")), "location_name"));
        m.addProperty("responded_by_location", "");
        m.addProperty("updated_at", now());
        st.t("messages").add(m);
        JsonObject o = ok((JsonObject) null);
        o.addProperty("data", id);
        return o;
    }

    /** status 2 reply, 3 approve, 4 decline; only the addressee (or their office) answers, once. */
    private JsonObject respond(Req r) {
        JsonObject m = need(st.find("messages", "messages_id", r.s("message_id")), "KS_SER_8");
        JsonObject e = need(st.find("employees", "emp_id", r.s("emp_id")), "KS_SER_7");
        boolean addressee = i(m, "emp_id") != 0 ? s(m, "emp_id").equals(s(e, "emp_id"))
                : i(m, "location_id") == 0 || s(m, "location_id").equals(s(e, "location_id"));
        need(addressee && !s(m, "created_by").equals(s(e, "emp_id")), "KS_SER_7");
        need(r.i("status") >= 2 && r.i("status") <= 4 && i(m, "status") < 2, "KS_SER_7");
        m.addProperty("status", r.i("status"));
        m.addProperty("respond_message", r.s("respon_message"));
        m.addProperty("respond_by", i(e, "emp_id"));
        m.addProperty("respond_name", s(e, "emp_name"));
        m.addProperty("respond_at", now());
        m.addProperty("responded_by_location", s(st.find("locations", "location_id", s(e, "location_id")), "location_name"));
        m.addProperty("updated_at", now());
        return ok(m.deepCopy());
    }

    // ---- devices

    /** A device's serial number is registered once; a failed QC needs a reason. */
    private JsonObject saveDevice(Req r, boolean cloud) {
        need(st.find("device_types", "device_type_id", r.s("device_type_id")), "KS_SER_7");
        need(!r.s("sn").trim().isEmpty() && st.find("devices", "sn", r.s("sn").trim()) == null, "KS_SER_7");
        need(r.i("lolos_qc") == 1 || !r.s("reason_qc").isEmpty(), "KS_SER_7");
        need(!cloud || !r.s("cloud").isEmpty(), "KS_SER_7");
        JsonObject d = new JsonObject();
        d.addProperty("device_id", st.nextId("devices", "device_id"));
        for (String k : new String[]{"user_id", "emp_id", "company_id", "device_type_id", "lolos_qc", "reason_qc", "cloud"}) d.addProperty(k, r.s(k));
        d.addProperty("sn", r.s("sn").trim());
        d.addProperty("is_cloud", cloud ? 1 : 0);
        d.addProperty("created_at", now());
        st.t("devices").add(d);
        return ok(d.deepCopy());
    }

    /** RequestDesignActivity's endpoint (named by the app's helper): title and description, recorded. */
    private JsonObject requestDesign(Req r) {
        need(!r.s("title").trim().isEmpty() && !r.s("description").trim().isEmpty(), "KS_SER_7");
        JsonObject d = new JsonObject();
        d.addProperty("request_design_id", st.nextId("design_requests", "request_design_id"));
        for (String k : new String[]{"user_id", "emp_id", "company_id", "title", "description"}) d.addProperty(k, r.s(k));
        d.addProperty("created_at", now());
        st.t("design_requests").add(d);
        return ok(d.deepCopy());
    }

    // ---- playbooks

    /** One level of the tree: rows under parent, the_last "1" when nothing lies below. */
    private List<JsonObject> playbooks(String parent) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : st.where("playbooks", p -> s(p, "parent").equals(parent))) {
            JsonObject o = p.deepCopy();
            String idx = s(p, "idx");
            o.addProperty("the_last", st.find("playbooks", "parent", idx) == null ? "1" : "0");
            out.add(o);
        }
        return out;
    }

    private JsonObject playbookLog(Req r) {
        JsonElement data = r.b.get("data");
        JsonArray logs = data != null && data.isJsonArray() ? data.getAsJsonArray() : null;
        if (logs == null && data != null) logs = new com.google.gson.JsonParser().parse(data.getAsString()).getAsJsonArray();
        need(logs != null, "KS_SER_7");
        for (JsonElement e : logs) {
            JsonObject l = e.getAsJsonObject().deepCopy();
            l.addProperty("staff_id", r.s("staff_id"));
            l.addProperty("received_at", now());
            st.t("playbook_logs").add(l);
        }
        JsonObject o = ok((JsonObject) null);
        o.addProperty("data", logs.size());
        return o;
    }
}
