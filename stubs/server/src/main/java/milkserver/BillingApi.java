package milkserver;

import milkserver.MilkServer.Reply;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * The stand-in's endpoints for daily milk, bills, history and the dashboard, all computed from the table
 * "deliveries": {DeliveryId, OwnerId, RequestId, CustomerId, Date "yyyy-MM-dd", MilkItemId, MilkCount, Rate}.
 * A line's milk is the item's ml × count, its amount rate × count; the delivery charge is the owner's DeliveryCharges
 * once per customer served in a month.
 */
class BillingApi {

    static void register(MilkServer server) {
        Store s = server.store;
        server.route("api/AddDailyMilk", true, r -> addDailyMilk(s, r.json()));
        server.route("api/GetOwnerWiseMilkDetails", true, r -> customerBill(s, r.form()));
        server.route("api/get_last_three_monthsHistoryCustomer", true, r -> customerMonths(s, r.form()));
        server.route("api/get_daywise_report", true, r -> dayReport(s, r.form()));
        server.route("api/TotalMonthCustomer", true, r -> customerTotals(s, r.form(), 7));
        server.route("api/get_last_three_monthsForowner", true, r -> ownerMonths(s, r.rest));
        server.route("api/GetDashboardDatavalues", true, r -> dashboard(s, r.rest));
    }

    /** JSON {RequestId, CustomerId, OwnerId, MilkTypeId, BrandId, MilkQuntity, MilkCount, Rate (comma lists), CreatedOn MM-dd-yyyy} → true. */
    private static Reply addDailyMilk(Store s, JSONObject b) throws JSONException {
        String[] types = b.optString("MilkTypeId").split(","), brands = b.optString("BrandId").split(","),
                ml = b.optString("MilkQuntity").split(","), counts = b.optString("MilkCount").split(","),
                rates = b.optString("Rate").split(",");
        if (brands.length != types.length || ml.length != types.length || counts.length != types.length || rates.length != types.length) {
            throw new IllegalArgumentException("The item lists differ in length");
        }
        int request = b.getInt("RequestId");
        String date = day(b.optString("CreatedOn"));
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            rows.add(new JSONObject().put("OwnerId", b.getInt("OwnerId")).put("RequestId", request)
                    .put("CustomerId", b.getInt("CustomerId")).put("Date", date)
                    .put("MilkItemId", milkItemId(s, types[i], brands[i], ml[i]))
                    .put("MilkCount", Integer.parseInt(counts[i].trim())).put("Rate", Double.parseDouble(rates[i].trim())));
        }
        JSONArray all = s.table("deliveries");
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject d = all.getJSONObject(i);
            if (d.getInt("RequestId") == request && d.getString("Date").equals(date)) {
                all.remove(i);
            }
        }
        for (JSONObject row : rows) {
            s.insert("deliveries", row.put("DeliveryId", s.nextId("deliveries", "DeliveryId")));
        }
        return Reply.ok(true);
    }

    /** Form OwnerID, CustId, Date → the customer's bill for the month of Date, day by day; "Record not found" if none. */
    private static Reply customerBill(Store s, Map<String, String> f) throws JSONException {
        String month = day(f.get("Date")).substring(0, 7), customer = f.get("CustId");
        List<JSONObject> lines = lines(s, f.get("OwnerID"), l -> l.optString("Date").startsWith(month) && l.optString("CustomerId").equals(customer));
        if (lines.isEmpty()) {
            return Reply.ok("Record not found");
        }
        JSONArray days = new JSONArray();
        for (Map.Entry<String, List<JSONObject>> e : group(lines, l -> l.optString("Date")).entrySet()) {
            JSONArray items = new JSONArray();
            for (JSONObject l : e.getValue()) {
                items.put(new JSONObject().put("Amounts", l.getDouble("Amount")).put("MilkQuntity", l.getInt("Ml"))
                        .put("MilkTypeName", l.getString("MilkTypeName")).put("BrandName", l.getString("BrandName"))
                        .put("MilkCount", l.getInt("MilkCount")));
            }
            Sum day = new Sum(e.getValue());
            days.put(new JSONObject().put("Quntity", day.ml).put("Amount", day.amount())
                    .put("MyProperty", e.getKey() + "T00:00:00").put("OutPutBrandDetails", items));
        }
        Sum total = new Sum(lines);
        return Reply.ok(new JSONArray().put(new JSONObject().put("MonthAmount", total.amount()).put("MonthQuntity", total.ml)
                .put("DeliveryCharges", charge(s, f.get("OwnerID"))).put("OutputDailyData", days)));
    }

    /** Form OwnerID, CustID → the customer's three months before the current one that have deliveries, newest first. */
    private static Reply customerMonths(Store s, Map<String, String> f) throws JSONException {
        String customer = f.get("CustID");
        JSONArray out = new JSONArray();
        for (int back = 1; back <= 3; back++) {
            String month = YearMonth.now().minusMonths(back).toString();
            Sum sum = new Sum(lines(s, f.get("OwnerID"), l -> l.optString("Date").startsWith(month) && l.optString("CustomerId").equals(customer)));
            if (sum.lines > 0) {
                out.put(new JSONObject().put("BrandName", String.join(", ", sum.brands)).put("TotalMilk", sum.ml)
                        .put("TotalAmount", sum.amount()).put("Months", month + "-01T00:00:00").put("DeliveryCharges", charge(s, f.get("OwnerID"))));
            }
        }
        return Reply.ok(out);
    }

    /** Form OwnerID, Date → one row per delivery day of that month, in date order. */
    private static Reply dayReport(Store s, Map<String, String> f) throws JSONException {
        String month = day(f.get("Date")).substring(0, 7);
        JSONArray out = new JSONArray();
        for (Map.Entry<String, List<JSONObject>> e : group(lines(s, f.get("OwnerID"), l -> l.optString("Date").startsWith(month)), l -> l.optString("Date")).entrySet()) {
            Sum sum = new Sum(e.getValue());
            out.put(new JSONObject().put("TotalCustomer", sum.customers.size()).put("TotalMilk", sum.ml)
                    .put("TotalAmount", sum.amount()).put("Date", e.getKey() + "T00:00:00"));
        }
        return Reply.ok(out);
    }

    /** Form OwnerID, Date → one row per customer for the month (length 7) or the day (length 10) of Date. */
    static Reply customerTotals(Store s, Map<String, String> f, int length) throws JSONException {
        String period = day(f.get("Date")).substring(0, length);
        JSONArray out = new JSONArray();
        for (List<JSONObject> lines : group(lines(s, f.get("OwnerID"), l -> l.optString("Date").startsWith(period)), l -> l.optString("CustomerId")).values()) {
            Sum sum = new Sum(lines);
            out.put(new JSONObject().put("CustName", lines.get(0).getString("CustomerName")).put("TotalMilk", sum.ml)
                    .put("TotalAmount", sum.amount()).put("BrandName", String.join(", ", sum.brands)));
        }
        return Reply.ok(out);
    }

    /** GET …/get_last_three_monthsForowner/<OwnerId> → the three months before the current one that have deliveries, newest first. */
    private static Reply ownerMonths(Store s, String owner) throws JSONException {
        JSONArray out = new JSONArray();
        for (int back = 1; back <= 3; back++) {
            String month = YearMonth.now().minusMonths(back).toString();
            Sum sum = new Sum(lines(s, owner, l -> l.optString("Date").startsWith(month)));
            if (sum.lines > 0) {
                out.put(new JSONObject().put("TotalCustomer", sum.customers.size()).put("TotalMilk", sum.ml).put("TotalAmount", sum.amount())
                        .put("Months", month + "-01T00:00:00").put("DeliveryCharges", sum.customerMonths.size() * charge(s, owner)));
            }
        }
        return Reply.ok(out);
    }

    /** GET …/GetDashboardDatavalues/<OwnerId> → [current month, previous month, all time]. */
    private static Reply dashboard(Store s, String owner) throws JSONException {
        String[] periods = {YearMonth.now().toString(), YearMonth.now().minusMonths(1).toString(), ""};
        JSONArray out = new JSONArray();
        for (String period : periods) {
            Sum sum = new Sum(lines(s, owner, l -> l.optString("Date").startsWith(period)));
            int added = 0;
            for (JSONObject q : s.where("requests", "OwnerId", owner)) {
                added += q.getInt("StatusId") == 3 && q.getString("CreatedOn").startsWith(period) ? 1 : 0;
            }
            out.put(new JSONObject().put("TotalCustomers", sum.customers.size()).put("TotalAmount", sum.amount())
                    .put("TotalMilk", sum.ml).put("TotalNewCustomer", added).put("DeliveryCharges", sum.customerMonths.size() * charge(s, owner)));
        }
        return Reply.ok(out);
    }

    // ---- helpers ----

    /** The owner's delivery lines that pass the test, each with Ml, Amount, MilkTypeName, BrandName and CustomerName. */
    private static List<JSONObject> lines(Store s, String owner, Predicate<JSONObject> test) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : s.where("deliveries", "OwnerId", owner)) {
            JSONObject item = s.find("milkItems", "MilkItemId", d.get("MilkItemId"));
            JSONObject request = s.find("requests", "RequestId", d.get("RequestId"));
            int count = d.getInt("MilkCount");
            JSONObject l = new JSONObject(d.toString())
                    .put("Ml", (int) Math.round(Double.parseDouble(item.optString("ItemQuntity")) * count))
                    .put("Amount", Math.round(d.getDouble("Rate") * count * 100) / 100.0)
                    .put("MilkTypeName", RequestsApi.text(s, "milkTypes", "MilkTypeId", item.get("MilkTypeId"), "Name"))
                    .put("BrandName", RequestsApi.text(s, "brands", "BrandId", item.get("BrandId"), "Name"))
                    .put("CustomerName", request != null ? request.getString("CustomerName")
                            : RequestsApi.text(s, "customers", "CustomerId", d.get("CustomerId"), "Name"));
            if (test.test(l)) {
                out.add(l);
            }
        }
        return out;
    }

    private static TreeMap<String, List<JSONObject>> group(List<JSONObject> lines, Function<JSONObject, String> key) {
        TreeMap<String, List<JSONObject>> groups = new TreeMap<>();
        for (JSONObject l : lines) {
            groups.computeIfAbsent(key.apply(l), k -> new ArrayList<>()).add(l);
        }
        return groups;
    }

    /** Totals of some delivery lines. */
    private static final class Sum {
        int lines, ml;
        double amount;
        final Set<String> customers = new TreeSet<>(), customerMonths = new TreeSet<>(), brands = new LinkedHashSet<>();

        Sum(List<JSONObject> all) throws JSONException {
            for (JSONObject l : all) {
                lines++;
                ml += l.getInt("Ml");
                amount += l.getDouble("Amount");
                customers.add(l.optString("CustomerId"));
                customerMonths.add(l.optString("CustomerId") + "@" + l.getString("Date").substring(0, 7));
                brands.add(l.getString("BrandName"));
            }
        }

        double amount() {
            return Math.round(amount * 100) / 100.0;
        }
    }

    /** The catalogue item of this type, brand and ml. */
    private static int milkItemId(Store s, String type, String brand, String ml) throws JSONException {
        for (JSONObject item : s.where("milkItems", "MilkTypeId", type.trim())) {
            if (item.optString("BrandId").equals(brand.trim())
                    && Double.parseDouble(item.optString("ItemQuntity")) == Double.parseDouble(ml.trim())) {
                return item.getInt("MilkItemId");
            }
        }
        throw new IllegalArgumentException("No milk item of type " + type + ", brand " + brand + ", " + ml + " ml");
    }

    /** The owner's delivery charge per customer and month. */
    private static int charge(Store s, String owner) {
        String text = RequestsApi.text(s, "owners", "Id", owner, "DeliveryCharges").trim();
        return text.isEmpty() ? 0 : (int) Double.parseDouble(text);
    }

    /** "MM-dd-yyyy…", "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-ddTHH:mm:ss" → "yyyy-MM-dd". */
    static String day(String text) {
        String t = text == null ? "" : text.trim();
        if (t.matches("\\d{2}-\\d{2}-\\d{4}.*")) {
            return t.substring(6, 10) + "-" + t.substring(0, 2) + "-" + t.substring(3, 5);
        }
        if (t.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            return t.substring(0, 10);
        }
        throw new IllegalArgumentException("Bad date: " + text);
    }
}
