// Stand-in for the company backend, which can't be had here: customers (prospects), welcome-mail
// ("ESS") prospects, region lookup, tasks / offers and products of the stand-in server.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubs.backend.Store.*;

final class SalesApi {
    private static final String[] CUSTOMER_FIELDS = {"customer_type", "email", "name", "address", "telp", "phone", "contact_person",
            "code_propinsi", "code_kota", "code_kecamatan", "code_kelurahan", "nama_propinsi", "nama_kota", "nama_kecamatan",
            "nama_kelurahan", "note", "business_type_id", "email_cc"};
    /** Task status: 0 open prospect, 1 taken / draft of user_id, 2 offer sent. */
    private static final int OPEN = 0, TAKEN = 1, SENT = 2, MAX_TAKEN = 3;

    private final BackendServer srv;
    private final Store st;

    SalesApi(BackendServer srv) {
        this.srv = srv;
        this.st = srv.store;
    }

    void register() {
        Map<String, BackendServer.Api> a = srv.api;
        a.put("customer/get_customer_dev", this::customers);
        a.put("customer/check_email_customer", this::checkEmail);
        a.put("customer/request_reseller", r -> verifyStatus(r, "3", "request_dealer_by"));
        a.put("customer/get_business_type", r -> ok(st.t("business_types")));
        a.put("customer/update_business_type", this::updateBusinessType);
        a.put("customer/get_mailer", r -> ok(sorted(st.where("mails", m -> s(m, "customer_id").equals(r.s("customer_id"))), "created_at")));
        a.put("customer/mailer", this::mailer);
        a.put("customer/get_verify_customer", r -> ok(sorted(custList(st.where("customers", c -> s(c, "verify_reseller_status").equals("3"))), "created_at")));
        a.put("customer/verify_reseller", this::verifyReseller);
        a.put("customer/add_customer", r -> addCustomer(r, null));
        a.put("customer/get_customer_ess", this::essList);
        a.put("customer/save_customer_ess", this::saveEss);
        a.put("customer/convert_ess_customer", r -> addCustomer(r, need(st.find("customers_ess", "customer_id", r.s("customer_id_ess")), "KS_SER_8")));
        a.put("location/master_data/province", r -> ok(st.t("provinces")));
        a.put("location/master_data/city", r -> ok(st.where("cities", c -> s(c, "province").equals(r.s("kode")))));
        a.put("location/master_data/sub_district", r -> ok(st.where("sub_districts", c -> s(c, "city").equals(r.s("kode")))));
        a.put("task/create_task_email", r -> createTask(r, "1"));
        a.put("task/create_guestbook_email", r -> createTask(r, "2"));
        a.put("task/choose_task", this::chooseTask);
        a.put("task/choose_task_email", this::chooseTaskEmail);
        a.put("task/get_task", r -> ok(tasks(t -> i(t, "status") == OPEN)));
        a.put("task/get_my_task", r -> ok(tasks(t -> s(t, "user_id").equals(r.s("user_id")) && i(t, "status") == TAKEN)));
        a.put("task/get_task_history", r -> ok(tasks(t -> s(t, "customer_id").equals(r.s("customer_id")) && i(t, "status") == SENT)));
        a.put("task/get_task_detail", r -> ok(tasks(t -> s(t, "offer_id").equals(r.s("offer_id")))));
        a.put("task/delete_task_email", this::deleteTask);
        a.put("offer/customer_offer", this::customerOffer);
        a.put("product/get_category_kitasatu", r -> ok(st.t("product_categories")));
        a.put("product/get_category", r -> ok(st.t("product_categories")));
        a.put("product/get_product_kitasatu", r -> ok(products(p -> r.s("product_category_id").isEmpty()
                || r.s("product_category_id").equals("0") || s(p, "product_category_id").equals(r.s("product_category_id")))));
        a.put("product/get_product_group", r -> ok(packages(p -> true)));
        a.put("product/get_product_detail", r -> ok(products(p -> vals(r.b, "product_id").contains(s(p, "product_id")))));
        a.put("product/get_product_group_detail", r -> ok(packages(p -> vals(r.b, "product_group_id").contains(s(p, "product_group_id")))));
        a.put("product/add_product", r -> saveProduct(r, null));
        a.put("product/edit_product", r -> saveProduct(r, need(st.find("products", "product_id", r.s("product_id")), "KS_SER_8")));
        srv.pages.put(java.util.regex.Pattern.compile("product/(\\d+)/(\\d+)"), (r, m) -> productPage(m.group(1)));
        srv.pages.put(java.util.regex.Pattern.compile("files/offer/(\\d+)/(id|en)"), (r, m) -> offerPage(m.group(1), m.group(2)));
    }

    private static List<JsonObject> sorted(List<JsonObject> rows, String key) {
        sortDesc(rows, key);
        return rows;
    }

    // ---- customers

    /** Customer shape: the row plus staff_name and the offer_id of a draft the customer has, if any. */
    private JsonObject custJson(JsonObject c) {
        JsonObject o = c.deepCopy();
        JsonObject staff = st.find("employees", "user_id", s(c, "created_by"));
        o.addProperty("staff_name", s(staff, "emp_name"));
        o.addProperty("offer_id", "");
        for (JsonObject t : st.t("tasks")) {
            if (s(t, "customer_id").equals(s(c, "customer_id")) && i(t, "status") == TAKEN) o.addProperty("offer_id", s(t, "offer_id"));
        }
        return o;
    }

    private List<JsonObject> custList(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : rows) out.add(custJson(c));
        return out;
    }

    /** The staff member's customers, filtered by province, city, date, type and reseller status (filter sent as JSON text). */
    private JsonObject customers(Req r) {
        JsonObject f = obj(r.b, "filter");
        boolean on = i(f, "filter") == 1;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : st.t("customers")) {
            if (!s(c, "created_by").equals(r.s("staff_id"))) continue;
            JsonObject v = new JsonObject();
            v.addProperty("verify", i(c, "verify_reseller_status") + 1);
            boolean keep = !on || (i(f, "filter_province") != 1 || s(f, "province_id").equals(s(c, "code_propinsi")))
                    && (i(f, "filter_city") != 1 || s(f, "city_id").equals(s(c, "code_kota")))
                    && (i(f, "filter_date") != 1 || inDates(c, "created_at", s(f, "start_date"), s(f, "end_date")))
                    && match(f, "filter_type", "type", c, "customer_type")
                    && match(f, "filter_verify", "log_verify", v, "verify");
            if (keep) out.add(custJson(c));
        }
        return ok(sorted(out, "created_at"));
    }

    private boolean sameEmail(JsonObject o, String key, String email) {
        return !email.isEmpty() && s(o, key).trim().equalsIgnoreCase(email.trim());
    }

    private JsonObject checkEmail(Req r) {
        String email = r.s("email");
        JsonObject o = ok(custList(st.where("customers", c -> sameEmail(c, "email", email))));
        List<JsonObject> ess = st.where("customers_ess", c -> sameEmail(c, "company_email", email));
        o.add("data_welcome", arr(ess));
        ess.removeIf(c -> !s(c, "staff_id").equals(r.s("staff_id")));
        o.add("data_welcome_staff", arr(ess));
        return o;
    }

    private JsonObject verifyStatus(Req r, String status, String byKey) {
        JsonObject c = need(st.find("customers", "customer_id", r.s("customer_id")), "KS_SER_8");
        c.addProperty("verify_reseller_status", status);
        c.addProperty(byKey, r.s("staff_id"));
        return ok(custJson(c));
    }

    /** status 1 accepts, 2 refuses a pending (3) dealer request. */
    private JsonObject verifyReseller(Req r) {
        JsonObject c = need(st.find("customers", "customer_id", r.s("customer_id")), "KS_SER_8");
        need((r.i("status") == 1 || r.i("status") == 2) && s(c, "verify_reseller_status").equals("3"), "KS_SER_7");
        return verifyStatus(r, String.valueOf(r.i("status")), "verified_by");
    }

    private JsonObject updateBusinessType(Req r) {
        JsonObject c = need(st.find("customers", "customer_id", r.s("customer_id")), "KS_SER_8");
        need(st.find("business_types", "business_type_id", r.s("business_type_id")), "KS_SER_7");
        c.addProperty("business_type_id", r.s("business_type_id"));
        c.addProperty("note", r.s("note"));
        return ok(custJson(c));
    }

    /** add_customer / convert_ess_customer: a used e-mail gives code 1 with the existing customers; a missing name or e-mail code 2. */
    private JsonObject addCustomer(Req r, JsonObject ess) {
        List<JsonObject> same = st.where("customers", c -> sameEmail(c, "email", r.s("email")));
        if (!same.isEmpty() || r.s("email").isEmpty() || r.s("name").isEmpty()) {
            JsonObject o = fail("KS_SER_7");
            o.addProperty("code", same.isEmpty() ? 2 : 1);
            o.add("data", arr(custList(same)));
            return o;
        }
        JsonObject c = new JsonObject();
        c.addProperty("customer_id", String.valueOf(st.nextId("customers", "customer_id")));
        for (String k : CUSTOMER_FIELDS) c.addProperty(k, r.s(k));
        c.addProperty("siup", "-");
        c.addProperty("verify_reseller_status", "0");
        c.addProperty("created_by", r.s("staff_id"));
        c.addProperty("created_at", now());
        st.t("customers").add(c);
        if (ess != null) st.t("customers_ess").remove(ess);
        JsonObject msg = st.find("messages", "messages_id", r.s("messages_id"));
        if (msg != null && r.i("messages_id") > 0) {
            JsonArray list = new JsonArray();
            try {
                list = new com.google.gson.JsonParser().parse(s(msg, "message_prospect")).getAsJsonArray();
            } catch (RuntimeException ignored) {
            }
            list.add(c.deepCopy());
            msg.addProperty("message_prospect", list.toString());
        }
        return ok(custJson(c));
    }

    private JsonObject essList(Req r) {
        JsonObject f = obj(r.b, "filter");
        boolean on = i(f, "filter") == 1;
        List<JsonObject> out = st.where("customers_ess", c -> s(c, "staff_id").equals(r.s("staff_id")) && (!on
                || (i(f, "filter_date") != 1 || inDates(c, "created_at", s(f, "start_date"), s(f, "end_date")))
                && match(f, "filter_business_type", "business_type", c, "business_type_id")));
        return ok(sorted(out, "created_at"));
    }

    private JsonObject saveEss(Req r) {
        need(!r.s("email").isEmpty() && !r.s("name").isEmpty(), "KS_SER_7");
        need(st.where("customers_ess", c -> sameEmail(c, "company_email", r.s("email"))).isEmpty()
                && st.where("customers", c -> sameEmail(c, "email", r.s("email"))).isEmpty(), "KS_SER_7");
        JsonObject e = new JsonObject();
        e.addProperty("customer_id", String.valueOf(st.nextId("customers_ess", "customer_id")));
        e.addProperty("company_name", r.s("name"));
        e.addProperty("company_address", r.s("address"));
        e.addProperty("company_email", r.s("email"));
        e.addProperty("company_phone", r.s("telp"));
        e.addProperty("contact_name", r.s("contact_person"));
        e.addProperty("contact_phone", r.s("phone"));
        e.addProperty("note", r.s("note"));
        e.addProperty("business_type_id", r.i("business_type_id"));
        e.addProperty("staff_id", r.s("staff_id"));
        e.addProperty("created_at", now());
        st.t("customers_ess").add(e);
        return ok(e.deepCopy());
    }

    /** customer/mailer: a mail to a customer with up to two files (file_1, file_2), listed later by get_mailer. */
    private JsonObject mailer(Req r) {
        need(st.find("customers", "customer_id", r.s("customer_id")), "KS_SER_8");
        need(!r.s("subject").isEmpty() && !r.s("message").isEmpty(), "KS_SER_7");
        int id = st.nextId("mails", "mailer_id");
        JsonObject m = new JsonObject();
        m.addProperty("mailer_id", id);
        for (String k : new String[]{"customer_id", "user_id", "emp_id", "company_id", "subject", "message"}) m.addProperty(k, r.s(k));
        m.addProperty("attachment", "-");
        m.addProperty("attachment_2", "-");
        Req.Part f1 = r.files.get("file_1"), f2 = r.files.get("file_2");
        if (f1 != null) m.addProperty("attachment", srv.storeFile("mail/" + id + "/" + f1.filename, f1.bytes));
        if (f2 != null) m.addProperty(f1 == null ? "attachment" : "attachment_2", srv.storeFile("mail/" + id + "/" + f2.filename, f2.bytes));
        m.addProperty("created_at", now());
        st.t("mails").add(m);
        return ok(m.deepCopy());
    }

    // ---- tasks and offers

    /** Task shape: the task plus its customer's details under the Task model's names. */
    private JsonObject taskJson(JsonObject t) {
        JsonObject o = t.deepCopy();
        JsonObject c = st.find("customers", "customer_id", s(t, "customer_id"));
        copy(c, o, "customer_type", "verify_reseller_status", "email", "address", "phone", "business_type_id", "note");
        o.addProperty("company_name", s(c, "name"));
        o.addProperty("contact_name", s(c, "contact_person"));
        o.addProperty("province_code", s(c, "code_propinsi"));
        o.addProperty("province_name", s(c, "nama_propinsi"));
        o.addProperty("city_code", s(c, "code_kota"));
        o.addProperty("city_name", s(c, "nama_kota"));
        o.addProperty("business_type_id", s(c, "business_type_id"));
        for (String k : new String[]{"attachment", "attachment_en"}) if (s(o, k).isEmpty()) o.addProperty(k, "-");
        return o;
    }

    private List<JsonObject> tasks(java.util.function.Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : st.where("tasks", p)) out.add(taskJson(t));
        return sorted(out, "created_at");
    }

    private int taken(String userId) {
        return st.where("tasks", t -> s(t, "user_id").equals(userId) && i(t, "status") == TAKEN).size();
    }

    private JsonObject createTask(Req r, String source) {
        need(st.find("customers", "customer_id", r.s("customer_id")), "KS_SER_8");
        need(taken(r.s("user_id")) < MAX_TAKEN, "KS_SER_5");
        JsonObject t = new JsonObject();
        t.addProperty("offer_id", String.valueOf(st.nextId("tasks", "offer_id")));
        t.addProperty("customer_id", r.s("customer_id"));
        t.addProperty("user_id", r.s("user_id"));
        t.addProperty("status", TAKEN);
        t.addProperty("source", source);
        t.addProperty("memo", "");
        t.addProperty("message", "");
        t.addProperty("branch_id", "0");
        t.addProperty("desired_product", r.s("desired_product"));
        t.addProperty("desired_product_total", r.s("desired_product").isEmpty() ? "" : r.s("desired_product").replaceAll("[^,]+", "1"));
        t.addProperty("desired_package", "");
        t.addProperty("desired_package_total", "");
        t.addProperty("created_at", now());
        st.t("tasks").add(t);
        return ok(taskJson(t));
    }

    /** Taking an open prospect: codes -1 unknown or taken by someone else, 4 too many drafts, 5 already sent. */
    private JsonObject chooseTask(Req r) {
        JsonObject t = st.find("tasks", "offer_id", r.s("offer_id"));
        int code = t == null ? -1 : i(t, "status") == SENT ? 5
                : i(t, "status") == TAKEN && !s(t, "user_id").equals(r.s("user_id")) ? -1
                : i(t, "status") == OPEN && taken(r.s("user_id")) >= MAX_TAKEN ? 4 : 0;
        if (code != 0) {
            JsonObject o = fail("KS_SER_5");
            o.addProperty("code", code);
            return o;
        }
        t.addProperty("user_id", r.s("user_id"));
        t.addProperty("location_id", r.s("location_id"));
        t.addProperty("status", TAKEN);
        t.addProperty("taken_at", now());
        return ok(taskJson(t));
    }

    private JsonObject chooseTaskEmail(Req r) {
        JsonObject t = need(st.find("tasks", "offer_id", r.s("offer_id")), "KS_SER_5");
        need(i(t, "status") == OPEN || i(t, "status") == TAKEN && s(t, "user_id").equals(r.s("user_id")), "KS_SER_5");
        t.addProperty("user_id", r.s("user_id"));
        t.addProperty("status", TAKEN);
        return ok(taskJson(t));
    }

    /** A draft the user made is deleted; a prospect taken from the open pool goes back to it. */
    private JsonObject deleteTask(Req r) {
        JsonObject t = need(st.find("tasks", "offer_id", r.s("offer_id")), "KS_SER_8");
        need(i(t, "status") == TAKEN && s(t, "user_id").equals(r.s("user_id")), "KS_SER_7");
        if (s(t, "source").equals("1") || s(t, "source").equals("2")) {
            st.t("tasks").remove(t);
        } else {
            t.addProperty("status", OPEN);
            t.addProperty("user_id", "0");
        }
        return ok((JsonObject) null);
    }

    /** Sending the offer mail: the draft (or a new task) becomes a sent offer with its items, datasheets and documents. */
    private JsonObject customerOffer(Req r) {
        need(st.find("customers", "customer_id", r.s("customer_id")), "KS_SER_8");
        JsonArray items = r.b.has("product") && r.b.get("product").isJsonArray() ? r.b.getAsJsonArray("product") : new JsonArray();
        need(items.size() > 0, "KS_SER_7");
        JsonObject t = st.find("tasks", "offer_id", r.s("offer_id"));
        if (t == null || i(t, "status") == SENT) {
            t = new JsonObject();
            t.addProperty("offer_id", String.valueOf(st.nextId("tasks", "offer_id")));
            t.addProperty("source", "1");
            t.addProperty("branch_id", "0");
            t.addProperty("created_at", now());
            st.t("tasks").add(t);
        }
        StringBuilder prod = new StringBuilder(), prodQty = new StringBuilder(), pack = new StringBuilder(), packQty = new StringBuilder();
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject();
            boolean isPack = i(it, "type") == 2;
            (isPack ? pack : prod).append(isPack && pack.length() > 0 || !isPack && prod.length() > 0 ? "," : "").append(s(it, "type_id"));
            (isPack ? packQty : prodQty).append(isPack && packQty.length() > 0 || !isPack && prodQty.length() > 0 ? "," : "").append(i(it, "qty"));
        }
        String id = s(t, "offer_id");
        t.addProperty("customer_id", r.s("customer_id"));
        t.addProperty("user_id", r.s("user_id"));
        t.addProperty("status", SENT);
        t.addProperty("desired_product", prod.toString());
        t.addProperty("desired_product_total", prodQty.toString());
        t.addProperty("desired_package", pack.toString());
        t.addProperty("desired_package_total", packQty.toString());
        for (String k : new String[]{"offer_type", "offer_template_type", "custom_subject", "custom_subject_en", "notes"}) t.addProperty(k, r.s(k));
        t.add("offer_product", items.deepCopy());
        t.add("offer_datasheet", r.b.has("datasheet") && r.b.get("datasheet").isJsonArray() ? r.b.get("datasheet").deepCopy() : new JsonArray());
        t.addProperty("message", r.s("notes"));
        t.addProperty("attachment", BASE + "files/offer/" + id + "/id");
        t.addProperty("attachment_en", r.s("custom_subject_en").isEmpty() ? "-" : BASE + "files/offer/" + id + "/en");
        t.addProperty("sent_at", now());
        return ok(taskJson(t));
    }

    /** The offer document a sent task's attachment points at. */
    private String offerPage(String offerId, String lang) {
        JsonObject t = st.find("tasks", "offer_id", offerId);
        if (t == null || i(t, "status") != SENT) return null;
        JsonObject c = st.find("customers", "customer_id", s(t, "customer_id"));
        StringBuilder rows = new StringBuilder("<table border=\"1\"><tr><th>Item</th><th>Qty</th><th>Price</th><th>Sub total</th></tr>");
        for (JsonElement e : t.getAsJsonArray("offer_product")) {
            JsonObject it = e.getAsJsonObject();
            JsonObject p = i(it, "type") == 2 ? st.find("product_groups", "product_group_id", s(it, "type_id")) : st.find("products", "product_id", s(it, "type_id"));
            String name = i(it, "type") == 2 ? s(p, "product_group_name") : s(p, "product_name");
            rows.append("<tr><td>").append(BackendServer.esc(name)).append("</td><td>").append(s(it, "qty")).append("</td><td>")
                    .append(s(it, "price")).append("</td><td>").append(s(it, "sub_total")).append("</td></tr>");
        }
        String subject = lang.equals("en") ? s(t, "custom_subject_en") : s(t, "custom_subject");
        return BackendServer.html(subject.isEmpty() ? "Penawaran " + offerId : subject, "<p>" + BackendServer.esc(s(c, "name")) + "<br>"
                + BackendServer.esc(s(c, "address")) + "</p>" + rows + "</table><p>" + BackendServer.esc(s(t, "notes")) + "</p><p>" + s(t, "sent_at") + "</p>");
    }

    // ---- products

    /** Product shape: the row plus its first attachment (file_id, nama_file, file). */
    private List<JsonObject> products(java.util.function.Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : st.where("products", p)) {
            JsonObject o = row.deepCopy();
            for (JsonObject att : st.t("attachments")) {
                if (s(att, "product_id").equals(s(row, "product_id")) && !o.has("file_id")) copy(att, o, "file_id", "nama_file", "file");
            }
            out.add(o);
        }
        return out;
    }

    /** PackageProduct shape: product_list and data_attach as JSON text. */
    private List<JsonObject> packages(java.util.function.Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : st.where("product_groups", p)) {
            JsonObject o = without(row, "items");
            JsonArray list = new JsonArray(), attach = new JsonArray();
            for (JsonElement e : row.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                for (JsonObject prod : products(x -> s(x, "product_id").equals(s(item, "product_id")))) {
                    prod.addProperty("total", i(item, "total"));
                    list.add(prod);
                }
                for (JsonObject att : st.where("attachments", x -> s(x, "product_id").equals(s(item, "product_id")))) {
                    attach.add(pick(att, "file_id", "nama_file", "file"));
                }
            }
            o.addProperty("product_list", list.toString());
            o.addProperty("data_attach", attach.toString());
            out.add(o);
        }
        return out;
    }

    private JsonObject saveProduct(Req r, JsonObject p) {
        need(!r.s("product_name").isEmpty(), "KS_SER_7");
        need(st.find("product_categories", "product_category_id", r.s("product_category")), "KS_SER_7");
        if (p == null) {
            p = new JsonObject();
            p.addProperty("product_id", String.valueOf(st.nextId("products", "product_id")));
            p.addProperty("company_id", r.s("company_id"));
            p.addProperty("price", "0");
            p.addProperty("price_promo", "0");
            p.addProperty("product_image", "-");
            p.addProperty("product_image_name", "-");
            p.addProperty("created_at", now());
            st.t("products").add(p);
        }
        String id = s(p, "product_id");
        p.addProperty("product_name", r.s("product_name"));
        p.addProperty("product_desc", r.s("product_desc"));
        p.addProperty("product_category_id", r.s("product_category"));
        p.addProperty("active", r.s("active"));
        p.addProperty("status", r.s("active"));
        p.addProperty("updated_at", now());
        if (!r.s("product_image").isEmpty()) {
            byte[] img;
            try {
                img = Base64.getMimeDecoder().decode(r.s("product_image"));
            } catch (IllegalArgumentException x) {
                throw new Fail(fail("KS_SER_7"));
            }
            String name = "p" + id + "_" + System.currentTimeMillis() + ".jpg";
            srv.storeFile("product/" + id + "/500_" + name, img);
            srv.storeFile("product/" + id + "/" + name, img);
            p.addProperty("product_image", "product/" + id + "/" + name);
            p.addProperty("product_image_name", name);
        }
        return ok(p.deepCopy());
    }

    private String productPage(String productId) {
        List<JsonObject> l = products(x -> s(x, "product_id").equals(productId));
        if (l.isEmpty()) return null;
        JsonObject p = l.get(0);
        String img = s(p, "product_image_name").isEmpty() || s(p, "product_image_name").equals("-") ? ""
                : "<img width=\"300\" src=\"" + BASE + "s3/product/" + productId + "/500_" + s(p, "product_image_name") + "\">";
        return BackendServer.html(s(p, "product_name"), img + "<p>" + BackendServer.esc(s(p, "product_desc")) + "</p><p>Harga: Rp "
                + String.format(Locale.US, "%,d", i(p, "price")) + "</p>" + (s(p, "file").isEmpty() ? ""
                : "<p><a href=\"" + s(p, "file") + "\">" + BackendServer.esc(s(p, "nama_file")) + "</a></p>"));
    }
}
