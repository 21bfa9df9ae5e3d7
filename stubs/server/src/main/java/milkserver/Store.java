package milkserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

/**
 * The stand-in's data: named tables of JSON rows, loaded from the seed file milkserver/seed.json (each top-level
 * key of the seed is a table, but for "seedDate", the day its dates were written for) and changed in memory by the
 * endpoints. Callers hold the store's lock.
 */
public class Store {

    private final JSONObject tables;
    private final Set<String> tokens = new HashSet<>();

    private Store(JSONObject tables) {
        this.tables = tables;
    }

    static Store fromSeed() {
        try (InputStream in = Store.class.getResourceAsStream("/milkserver/seed.json")) {
            JSONObject tables = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            // The seed's dates belong to the month of its "seedDate": each (a text starting yyyy-MM-dd) moves by the
            // whole months from there to the current month, the day kept within the month's length.
            long months = ChronoUnit.MONTHS.between(YearMonth.parse(((String) tables.remove("seedDate")).substring(0, 7)), YearMonth.now());
            for (Iterator<String> names = tables.keys(); names.hasNext(); ) {
                JSONArray rows = tables.getJSONArray(names.next());
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        Object value = row.get(key);
                        if (value instanceof String && ((String) value).matches("\\d{4}-\\d{2}-\\d{2}.*")) {
                            row.put(key, LocalDate.parse(((String) value).substring(0, 10)).plusMonths(months) + ((String) value).substring(10));
                        }
                    }
                }
            }
            return new Store(tables);
        } catch (java.io.IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The rows of a table; an unknown table starts empty. */
    public JSONArray table(String name) {
        JSONArray rows = tables.optJSONArray(name);
        if (rows == null) {
            rows = new JSONArray();
            try {
                tables.put(name, rows);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return rows;
    }

    /** The rows of a table whose field key has this value (compared as text). */
    public List<JSONObject> where(String table, String key, Object value) {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray all = table(table);
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = all.optJSONObject(i);
            if (String.valueOf(value).equals(row.optString(key, null))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The first row whose field key has this value, or null. */
    public JSONObject find(String table, String key, Object value) {
        List<JSONObject> rows = where(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** One more than the largest integer in field key of the table. */
    public int nextId(String table, String key) {
        int max = 0;
        JSONArray all = table(table);
        for (int i = 0; i < all.length(); i++) {
            max = Math.max(max, all.optJSONObject(i).optInt(key));
        }
        return max + 1;
    }

    /** Adds a row and returns it. */
    public JSONObject insert(String table, JSONObject row) {
        table(table).put(row);
        return row;
    }

    void addToken(String token) {
        tokens.add(token);
    }

    boolean isToken(String token) {
        return token != null && tokens.contains(token);
    }

    /** Forgets the tokens handed out so far, as a backend does whose tokens expired: requests carrying them are refused. */
    public void forgetTokens() {
        tokens.clear();
    }
}
