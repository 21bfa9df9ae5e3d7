package milkserver;

import milkserver.MilkServer.Reply;
import milkserver.MilkServer.Request;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in's endpoints for the milk catalogue (tables "milkTypes" → "brands" → "milkItems", an item being a pack
 * size in ml) and each owner's own items with his rates (table "ownerItems", ItemID unique across owners).
 */
class MilkOptionsApi {

    static void register(MilkServer server) {
        Store s = server.store;
        server.route("api/Milkoptions", true, r -> catalogue(s));
        server.route("api/Addselectedmilkoption", true, r -> add(s, r));
        server.route("api/selectedAddedItem", true, r -> ownerItems(s, r));
        server.route("api/UpdateMilkselectedoption", true, r -> update(s, r));
        server.route("api/Deleteseletedmilkoptions", true, r -> delete(s, r));
    }

    /** GET → [{MilkTypeId, MilkType, BrandItemDTO:[{BrandId, BrandName, MilkItemDTO:[{MilkItemId, ItemQuntity}]}]}]. */
    static Reply catalogue(Store s) throws JSONException {
        return Reply.ok(tree(s, "MilkTypeId", "BrandItemDTO", "BrandId", "MilkItemDTO",
                item -> new JSONObject().put("MilkItemId", item.getInt("MilkItemId")).put("ItemQuntity", item.optString("ItemQuntity"))));
    }

    /**
     * GET selectedAddedItem/{OwnerId} → the owner's active items as [{MilkTypeID, MilkType, OwnerBrandItemDTO:[{BrandID,
     * BrandName, OwnerMilkItemDTO:[{ItemID, MilkItemID, ItemQuntity, Rate}]}]}].
     */
    static Reply ownerItems(Store s, Request r) throws JSONException {
        return Reply.ok(tree(s, "MilkTypeID", "OwnerBrandItemDTO", "BrandID", "OwnerMilkItemDTO", item -> {
            JSONObject own = active(s, r.rest, item.getInt("MilkItemId"));
            return own == null ? null : new JSONObject().put("ItemID", own.getInt("ItemID")).put("MilkItemID", item.getInt("MilkItemId"))
                    .put("ItemQuntity", item.optString("ItemQuntity")).put("Rate", own.getDouble("Rate"));
        }));
    }

    /** Makes a tree's leaf from a catalogue item (null leaves it out). */
    interface Leaf {
        JSONObject apply(JSONObject item) throws JSONException;
    }

    /** The catalogue as type → brand → item, with leaves made by leaf (null leaves out); no empty brand or type. */
    static JSONArray tree(Store s, String typeKey, String brandsKey, String brandKey, String itemsKey, Leaf leaf) throws JSONException {
        JSONArray types = new JSONArray();
        for (JSONObject type : rows(s, "milkTypes")) {
            JSONArray brands = new JSONArray();
            for (JSONObject brand : s.where("brands", "MilkTypeId", type.get("MilkTypeId"))) {
                JSONArray items = new JSONArray();
                for (JSONObject item : s.where("milkItems", "BrandId", brand.get("BrandId"))) {
                    JSONObject out = leaf.apply(item);
                    if (out != null) {
                        items.put(out);
                    }
                }
                if (items.length() > 0) {
                    brands.put(new JSONObject().put(brandKey, brand.getInt("BrandId")).put("BrandName", brand.optString("Name")).put(itemsKey, items));
                }
            }
            if (brands.length() > 0) {
                types.put(new JSONObject().put(typeKey, type.getInt("MilkTypeId")).put("MilkType", type.optString("Name")).put(brandsKey, brands));
            }
        }
        return types;
    }

    static List<JSONObject> rows(Store s, String table) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < s.table(table).length(); i++) {
            rows.add(s.table(table).getJSONObject(i));
        }
        return rows;
    }

    /** The owner's row for a catalogue item (active or not), or null. */
    static JSONObject ownerItem(Store s, String ownerId, int milkItemId) throws JSONException {
        for (JSONObject row : s.where("ownerItems", "OwnerId", ownerId)) {
            if (row.getInt("MilkItemID") == milkItemId) {
                return row;
            }
        }
        return null;
    }

    static JSONObject active(Store s, String ownerId, int milkItemId) throws JSONException {
        JSONObject row = ownerItem(s, ownerId, milkItemId);
        return row != null && row.optBoolean("IsActive") ? row : null;
    }

    /** Comma-joined text as trimmed parts ("" gives none). */
    static String[] list(String text) {
        return text.trim().isEmpty() ? new String[0] : text.trim().split("\\s*,\\s*");
    }

    static boolean isRate(String text) {
        try {
            return Double.parseDouble(text) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * POST JSON {OwnerId, MilkItemID:"12,14", MilkRate:"40.0,55.0", CreatedOn:"yyyy-MM-dd HH:mm:ss", IsActive} → true
     * (each item added, or its earlier row re-activated with the new rate) or false (nothing changed).
     */
    static Reply add(Store s, Request r) throws JSONException {
        JSONObject b = r.json();
        String owner = b.optString("OwnerId");
        String[] ids = list(b.optString("MilkItemID")), rates = list(b.optString("MilkRate"));
        boolean ok = s.find("owners", "Id", owner) != null && ids.length > 0 && ids.length == rates.length;
        for (int i = 0; ok && i < ids.length; i++) {
            ok = ids[i].matches("\\d+") && s.find("milkItems", "MilkItemId", ids[i]) != null && isRate(rates[i]);
        }
        if (!ok) {
            return Reply.ok(false);
        }
        String createdOn = b.optString("CreatedOn").trim().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")
                ? b.optString("CreatedOn").trim().replace(' ', 'T') : AccountApi.now();
        for (int i = 0; i < ids.length; i++) {
            JSONObject row = ownerItem(s, owner, Integer.parseInt(ids[i]));
            if (row == null) {
                row = s.insert("ownerItems", new JSONObject().put("ItemID", s.nextId("ownerItems", "ItemID"))
                        .put("OwnerId", Integer.parseInt(owner)).put("MilkItemID", Integer.parseInt(ids[i])));
            }
            row.put("Rate", Double.parseDouble(rates[i])).put("CreatedOn", createdOn).put("IsActive", true);
        }
        return Reply.ok(true);
    }

    /** POST JSON {ItemId:"101,102", OwnerId, MilkRate:"42.0,60.0"} → true, or 400 false when a row is not the owner's. */
    static Reply update(Store s, Request r) throws JSONException {
        JSONObject b = r.json();
        String[] ids = list(b.optString("ItemId")), rates = list(b.optString("MilkRate"));
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < ids.length && ids.length == rates.length; i++) {
            JSONObject row = s.find("ownerItems", "ItemID", ids[i]);
            if (row != null && row.optBoolean("IsActive") && row.optString("OwnerId").equals(b.optString("OwnerId")) && isRate(rates[i])) {
                rows.add(row);
            }
        }
        if (ids.length == 0 || rows.size() != ids.length) {
            return new Reply(400, "false");
        }
        for (int i = 0; i < ids.length; i++) {
            rows.get(i).put("Rate", Double.parseDouble(rates[i]));
        }
        return Reply.ok(true);
    }

    /** PUT Deleteseletedmilkoptions/{ItemID,ItemID,...}, no body → true (rows made inactive), or 404 false. */
    static Reply delete(Store s, Request r) throws JSONException {
        String[] ids = list(r.rest);
        List<JSONObject> rows = new ArrayList<>();
        for (String id : ids) {
            JSONObject row = s.find("ownerItems", "ItemID", id);
            if (row != null) {
                rows.add(row);
            }
        }
        if (ids.length == 0 || rows.size() != ids.length) {
            return new Reply(404, "false");
        }
        for (JSONObject row : rows) {
            row.put("IsActive", false);
        }
        return Reply.ok(true);
    }
}
