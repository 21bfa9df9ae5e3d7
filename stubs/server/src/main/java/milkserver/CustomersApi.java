package milkserver;

import milkserver.MilkServer.Reply;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The stand-in's endpoints for customers: the customer backend's token and add-customer (base "customer/"), the
 * owner's customer list (confirmed requests), the update of a request's milk items and the customer-wise milk of
 * one day. Table "customers": {CustomerId, Name, PrimaryMobileNumber, SecondaryMobileNumber, Email, CreatedOn}.
 */
class CustomersApi {

    /** The one token the customer backend issues (stable, so an older copy in the app stays valid). */
    static final String CUSTOMER_TOKEN = "customer-5f2b9c1e7a";

    static void register(MilkServer server) {
        Store s = server.store;
        server.route("customer/AUTHURL_CUSTOMER", false, r -> customerToken(s, r.json()));
        server.route("customer/post_url_add_customerfromowner", true, r -> addCustomer(s, r.form()));
        server.route("api/get_customer_list", true, r -> customerList(s, r.rest));
        server.route("api/UpdateMilkBrandbyOwner", true, r -> updateMilkBrand(s, r.json()));
        server.route("api/get_customerwise_record", true, r -> BillingApi.customerTotals(s, r.form(), 10));
    }

    /** JSON {UserName:"YOUR_USERNAME", Password:"YOUR_PASSWORD"} → [{"Token": …}]. */
    private static Reply customerToken(Store s, JSONObject b) throws JSONException {
        if (!b.optString("UserName").equals("YOUR_USERNAME") || !b.optString("Password").equals("YOUR_PASSWORD")) {
            return new Reply(400, JSONObject.quote("Invalid user name or password"));
        }
        s.addToken(CUSTOMER_TOKEN);
        return Reply.ok(new JSONArray().put(new JSONObject().put("Token", CUSTOMER_TOKEN)));
    }

    /** Form PrimaryMobileNumber, SecondaryMobileNumber, Name, Email → {CustomerId, Message, Name}. */
    private static Reply addCustomer(Store s, Map<String, String> f) throws JSONException {
        String mobile = f.getOrDefault("PrimaryMobileNumber", "").trim();
        if (mobile.isEmpty()) {
            return Reply.ok(new JSONObject().put("CustomerId", "0").put("Message", "Enter mobile number").put("Name", ""));
        }
        JSONObject c = s.find("customers", "PrimaryMobileNumber", mobile);
        if (c != null) {
            return Reply.ok(new JSONObject().put("CustomerId", c.getInt("CustomerId")).put("Message", "Phone No. Exists").put("Name", c.optString("Name")));
        }
        c = s.insert("customers", new JSONObject().put("CustomerId", s.nextId("customers", "CustomerId"))
                .put("Name", f.getOrDefault("Name", "")).put("PrimaryMobileNumber", mobile)
                .put("SecondaryMobileNumber", f.getOrDefault("SecondaryMobileNumber", "")).put("Email", f.getOrDefault("Email", ""))
                .put("CreatedOn", RequestsApi.now()));
        return Reply.ok(new JSONObject().put("CustomerId", c.getInt("CustomerId")).put("Message", "Successs").put("Name", c.optString("Name")));
    }

    /** POST …/get_customer_list/<OwnerId> → the owner's confirmed requests, active and deactivated. */
    private static Reply customerList(Store s, String owner) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject q : s.where("requests", "OwnerId", owner)) {
            if (q.getInt("StatusId") == 3 && q.optString("IsActive").equals("true")) {
                out.put(RequestsApi.requestJson(s, q));
            }
        }
        return Reply.ok(out);
    }

    /** PUT JSON {RequestId, ItemId "12,15", MilkCount "1,2", …} → replaces the request's items; true. */
    private static Reply updateMilkBrand(Store s, JSONObject b) throws JSONException {
        JSONObject q = s.find("requests", "RequestId", b.optString("RequestId"));
        if (q == null) {
            return new Reply(404, JSONObject.quote("Request not found"));
        }
        q.put("Items", RequestsApi.items(s, b.optString("ItemId"), b.optString("MilkCount"))).put("UpdatedOn", RequestsApi.now());
        return Reply.ok(true);
    }
}
