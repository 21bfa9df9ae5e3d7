package milkserver;

import milkserver.MilkServer.Reply;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's endpoints for customers' milk requests (list, confirm/reject, add, activate, edit), the owner–customer
 * chat and the ratings. Table "requests": {RequestId, RequestParallelId, OwnerId, CustomerId, CustomerName,
 * CustomerPhone, Comment, CreatedOn, UpdatedOn, IsActive, StatusId (1 new, 2 rejected, 3 confirmed), StatusComment,
 * ActiveStatus ("true"/"false"), Address, Locality, Pincode, CityId, Lat, Long, SocietyName, FlatNumber,
 * Items: [{MilkItemId, MilkCount}]}; "comments": {CommentId, OwnerId, CustomerId, Comment, CreatedOn, UpdatedOn,
 * IsActive, IsCustomer}; "ratings": {RatingId, OwnerId, CustomerId, Rating, Review, CreatedOn, UpdatedOn, IsActive}.
 */
class RequestsApi {

    static final String[] STATUS = {"", "New", "Rejected", "Confirmed"};
    private static final DateTimeFormatter T_FORM = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    static void register(MilkServer server) {
        Store s = server.store;
        server.route("api/request_list", true, r -> requestList(s, r.form()));
        server.route("api/update_request_status", true, r -> updateStatus(s, r.form()));
        server.route("api/add_req_and_brand", true, r -> addRequest(s, r.json()));
        server.route("api/SetActiveDetactiveStatus", true, r -> setActive(s, r.json()));
        server.route("api/UpdateRequestDetails", true, r -> updateDetails(s, r.json()));
        server.route("api/GetRequestComment", true, r -> comments(s, r.form()));
        server.route("api/AddRequestComment", true, r -> addComment(s, r.form()));
        server.route("api/GetMilkRatingList", true, r -> ratings(s, r.rest));
    }

    /** Form OwnerID, StatusID → the owner's requests with that status (both ActiveStatus values). */
    private static Reply requestList(Store s, Map<String, String> f) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject q : s.where("requests", "OwnerId", f.get("OwnerID"))) {
            if (q.optString("StatusId").equals(f.get("StatusID")) && q.optString("IsActive").equals("true")) {
                out.put(requestJson(s, q));
            }
        }
        return Reply.ok(out);
    }

    /** Form RequestId, StatusId (3 confirm, 2 reject), StatusComment → true, or false for an unknown request. */
    private static Reply updateStatus(Store s, Map<String, String> f) throws JSONException {
        JSONObject q = s.find("requests", "RequestId", f.get("RequestId"));
        int status = Integer.parseInt(f.getOrDefault("StatusId", "0").trim());
        if (q == null || status < 1 || status > 3) {
            return Reply.ok(false);
        }
        q.put("StatusId", status).put("StatusComment", f.getOrDefault("StatusComment", "")).put("UpdatedOn", now());
        if (status == 3) {
            q.put("ActiveStatus", "true");
        }
        return Reply.ok(true);
    }

    /** JSON request made by the owner for a customer → {RequestID, Message}. */
    private static Reply addRequest(Store s, JSONObject b) throws JSONException {
        String owner = b.optString("OwnerId"), customer = b.optString("CustomerId");
        for (JSONObject q : s.where("requests", "OwnerId", owner)) {
            if (q.optString("CustomerId").equals(customer) && q.optString("ActiveStatus").equals("true")
                    && q.optString("IsActive").equals("true") && q.optInt("StatusId") != 2) {
                return Reply.ok(new JSONObject().put("RequestID", q.getInt("RequestId")).put("Message", "Request Already Present "));
            }
        }
        int id = s.nextId("requests", "RequestId");
        String created = tForm(b.optString("CreatedOn"));
        String city = b.optString("CityId").trim();
        s.insert("requests", new JSONObject()
                .put("RequestId", id).put("RequestParallelId", String.format("REQ%04d", id))
                .put("OwnerId", Integer.parseInt(owner)).put("CustomerId", Integer.parseInt(customer))
                .put("CustomerName", b.optString("CustomerName")).put("CustomerPhone", b.optString("CustomerPhone"))
                .put("Comment", b.optString("Comment")).put("CreatedOn", created).put("UpdatedOn", created)
                .put("IsActive", "true").put("StatusId", 1).put("StatusComment", "").put("ActiveStatus", "true")
                .put("Address", b.optString("Address")).put("Locality", b.optString("Locality"))
                .put("Pincode", b.optString("Pincode")).put("CityId", city.isEmpty() ? 0 : Integer.parseInt(city))
                .put("Lat", b.optString("Lat")).put("Long", b.optString("Long"))
                .put("SocietyName", b.optString("SocietyName")).put("FlatNumber", b.optString("FlatNumber"))
                .put("Items", items(s, b.optString("ItemId"), b.optString("MilkCount", "1"))));
        return Reply.ok(new JSONObject().put("RequestID", id).put("Message", "Success"));
    }

    /** JSON {ReqstID, StatusAorD "true"/"false"} → true, or false for an unknown request or value. */
    private static Reply setActive(Store s, JSONObject b) throws JSONException {
        JSONObject q = s.find("requests", "RequestId", b.optString("ReqstID"));
        String value = b.optString("StatusAorD");
        if (q == null || !(value.equals("true") || value.equals("false"))) {
            return Reply.ok(false);
        }
        q.put("ActiveStatus", value).put("UpdatedOn", now());
        return Reply.ok(true);
    }

    /** JSON with RequestId and the editable contact/address fields (CityId optional) → true; 404 for an unknown request. */
    private static Reply updateDetails(Store s, JSONObject b) throws JSONException {
        JSONObject q = s.find("requests", "RequestId", b.optString("RequestId"));
        if (q == null) {
            return new Reply(404, JSONObject.quote("Request not found"));
        }
        for (String key : new String[]{"CustomerName", "Address", "Locality", "Pincode", "CustomerPhone", "SocietyName", "FlatNumber"}) {
            if (b.has(key)) {
                q.put(key, b.optString(key));
            }
        }
        if (!b.optString("CityId").trim().isEmpty()) {
            q.put("CityId", Integer.parseInt(b.optString("CityId").trim()));
        }
        q.put("UpdatedOn", now());
        return Reply.ok(true);
    }

    /** Form OwnerID, CustID → the chat thread, oldest first. */
    private static Reply comments(Store s, Map<String, String> f) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : s.where("comments", "OwnerId", f.get("OwnerID"))) {
            if (c.optString("CustomerId").equals(f.get("CustID"))) {
                rows.add(c);
            }
        }
        rows.sort(Comparator.comparing((JSONObject c) -> c.optString("CreatedOn")).thenComparingInt(c -> c.optInt("CommentId")));
        JSONArray out = new JSONArray();
        for (JSONObject c : rows) {
            out.put(new JSONObject(c.toString())
                    .put("CustomerName", text(s, "customers", "CustomerId", c.get("CustomerId"), "Name"))
                    .put("OwnerName", text(s, "owners", "Id", c.get("OwnerId"), "Name")));
        }
        return Reply.ok(out);
    }

    /** Form CustomerId, OwnerId, Comment, CreatedOn, UpdatedOn, IsCustomer → true; false when a field is empty. */
    private static Reply addComment(Store s, Map<String, String> f) throws JSONException {
        String customer = f.getOrDefault("CustomerId", ""), owner = f.getOrDefault("OwnerId", "");
        String comment = f.getOrDefault("Comment", "");
        if (customer.isEmpty() || owner.isEmpty() || comment.trim().isEmpty()) {
            return Reply.ok(false);
        }
        s.insert("comments", new JSONObject().put("CommentId", s.nextId("comments", "CommentId"))
                .put("OwnerId", Integer.parseInt(owner)).put("CustomerId", Integer.parseInt(customer))
                .put("Comment", comment).put("CreatedOn", tForm(f.get("CreatedOn"))).put("UpdatedOn", tForm(f.get("UpdatedOn")))
                .put("IsActive", "true").put("IsCustomer", f.getOrDefault("IsCustomer", "false")));
        return Reply.ok(true);
    }

    /** GET …/GetMilkRatingList/<OwnerId> → the owner's ratings. */
    private static Reply ratings(Store s, String owner) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject r : s.where("ratings", "OwnerId", owner)) {
            if (r.optString("IsActive").equals("true")) {
                out.put(new JSONObject(r.toString())
                        .put("CustomerName", text(s, "customers", "CustomerId", r.get("CustomerId"), "Name"))
                        .put("MilkOwnerName", text(s, "owners", "Id", r.get("OwnerId"), "Name")));
            }
        }
        return Reply.ok(out);
    }

    // ---- shared with CustomersApi and BillingApi ----

    /** A stored request as the app reads it, in both spellings of the item list. */
    static JSONObject requestJson(Store s, JSONObject q) throws JSONException {
        JSONObject out = new JSONObject(q.toString());
        JSONArray items = new JSONArray();
        JSONArray stored = (JSONArray) out.remove("Items");
        for (int k = 0; k < stored.length(); k++) {
            JSONObject i = stored.getJSONObject(k);
            items.put(itemJson(s, q.get("OwnerId"), i.getInt("MilkItemId"), i.getInt("MilkCount")));
        }
        String status = STATUS[q.getInt("StatusId")];
        return out.put("Status", status).put("ApproveStatus", status)
                .put("OwnerName", text(s, "owners", "Id", q.get("OwnerId"), "Name"))
                .put("CityName", text(s, "cities", "CityId", q.get("CityId"), "Name"))
                .put("CustomerBrandJSON", items).put("CustomerBRandByOwnerID_JSON_DTO", items);
    }

    /** A catalogue item with its type and brand names and the owner's rate for it. */
    static JSONObject itemJson(Store s, Object owner, int milkItemId, int count) throws JSONException {
        JSONObject item = s.find("milkItems", "MilkItemId", milkItemId);
        if (item == null) {
            throw new IllegalArgumentException("Unknown milk item " + milkItemId);
        }
        double rate = 0;
        for (JSONObject o : s.where("ownerItems", "OwnerId", owner)) {
            if (o.optInt("MilkItemID") == milkItemId) {
                rate = o.optDouble("Rate", 0);
            }
        }
        return new JSONObject().put("MilkItemId", milkItemId)
                .put("MilkTypeId", item.getInt("MilkTypeId")).put("MilkType", text(s, "milkTypes", "MilkTypeId", item.get("MilkTypeId"), "Name"))
                .put("BrandId", item.getInt("BrandId")).put("BrandName", text(s, "brands", "BrandId", item.get("BrandId"), "Name"))
                .put("MilkQuntity", item.optString("ItemQuntity")).put("Rate", rate).put("MilkCount", count);
    }

    /** Comma-joined catalogue item ids and counts (one count for all, or one per id) → a request's item list. */
    static JSONArray items(Store s, String ids, String counts) throws JSONException {
        String[] id = ids.split(","), count = counts.split(",");
        JSONArray out = new JSONArray();
        for (int i = 0; i < id.length; i++) {
            int milkItemId = Integer.parseInt(id[i].trim());
            if (s.find("milkItems", "MilkItemId", milkItemId) == null) {
                throw new IllegalArgumentException("Unknown milk item " + milkItemId);
            }
            out.put(new JSONObject().put("MilkItemId", milkItemId)
                    .put("MilkCount", Integer.parseInt(count[count.length == id.length ? i : 0].trim())));
        }
        return out;
    }

    /** A field of the row whose key has this value, "" when there is none. */
    static String text(Store s, String table, String key, Object value, String field) {
        JSONObject row = s.find(table, key, value);
        return row == null ? "" : row.optString(field);
    }

    /** The app's "yyyy-MM-dd HH:mm:ss" (or empty: now) in the "yyyy-MM-ddTHH:mm:ss" form sent back. */
    static String tForm(String appTime) {
        return appTime == null || appTime.trim().isEmpty() ? now() : appTime.trim().replace(' ', 'T');
    }

    static String now() {
        return LocalDateTime.now().format(T_FORM);
    }
}
