package milkserver;

import milkserver.MilkServer.Reply;
import milkserver.MilkServer.Request;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

/**
 * The stand-in's endpoints for the API token, login, registration, forgotten password, cities, the owner's profile,
 * password, delivery charges, the mobile-number OTP and the device's push token. Owners live in table "owners"
 * (Id is the OwnerId every screen sends), issued OTPs in "otps", push tokens in "appTokens".
 */
class AccountApi {

    /** The app's credentials for AUTHURL (R.string.AppID, USERNAME, PASSWORD). */
    static final String APP_ID = "MilkService", APP_USER = "milkowner", APP_PASSWORD = "milkpass";
    static final String APP_REGISTERED_ON = "2019-01-01T00:00:00";
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    static void register(MilkServer server) {
        Store s = server.store;
        server.route("api/AUTHURL", false, r -> token(s, r));
        server.route("api/UserLoginAPI", true, r -> login(s, r));
        server.route("api/UserRegisterAPI", true, r -> register(s, r));
        server.route("api/forgotPassword", true, r -> forgotPassword(s, r));
        server.route("api/city_list_url", true, r -> cities(s));
        server.route("api/ProfileDisplay", true, r -> profile(s, r));
        server.route("api/UpdateUserProfile", true, r -> updateProfile(s, r));
        server.route("api/ChangePassword", true, r -> changePassword(s, r));
        server.route("api/UpdateDelvCharges", true, r -> updateDeliveryCharges(s, r));
        server.route("api/regOtpVerify", true, r -> otp(s, r));
        server.route("api/InsertNupdateAppToken", true, r -> saveAppToken(s, r));
        server.route("api/DeleteAppToken", true, r -> deleteAppToken(s, r));
    }

    static String now() {
        return LocalDateTime.now().withNano(0).format(ISO);
    }

    /** POST JSON {APP_ID, USERNAME, PASSWORD} → [{AppId, AppName, Token, ...}]; the token is derived from them. */
    static Reply token(Store s, Request r) throws Exception {
        JSONObject b = r.json();
        String id = b.optString("APP_ID"), user = b.optString("USERNAME"), pass = b.optString("PASSWORD");
        if (!APP_ID.equals(id) || !APP_USER.equals(user) || !APP_PASSWORD.equals(pass)) {
            return new Reply(400, JSONObject.quote("Unknown application credentials"));
        }
        byte[] hash = MessageDigest.getInstance("SHA-256").digest((id + "|" + user + "|" + pass).getBytes(StandardCharsets.UTF_8));
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            token.append(String.format("%02x", hash[i]));
        }
        s.addToken(token.toString());
        return Reply.ok(new JSONArray().put(new JSONObject().put("AppId", id).put("AppName", id).put("Token", token)
                .put("CreatedOn", APP_REGISTERED_ON).put("UpdatedOn", APP_REGISTERED_ON).put("IsActive", "true")
                .put("UserName", user).put("Password", pass)));
    }

    /** POST JSON {MobileNo, Password} → {Id, Name, Email, PrimaryMobileNumber, Address, Message}; Id 0 on failure. */
    static Reply login(Store s, Request r) throws JSONException {
        JSONObject b = r.json();
        JSONObject owner = s.find("owners", "PrimaryMobileNumber", b.optString("MobileNo").trim());
        if (owner == null) {
            return Reply.ok(loginReply(null, "Please insert correct userId"));
        }
        if (!owner.optString("Password").equals(b.optString("Password"))) {
            return Reply.ok(loginReply(null, "Please insert correct password"));
        }
        return Reply.ok(loginReply(owner, "Login successfully"));
    }

    static JSONObject loginReply(JSONObject owner, String message) throws JSONException {
        JSONObject o = owner == null ? new JSONObject() : owner;
        return new JSONObject().put("Id", owner == null ? 0 : owner.getInt("Id")).put("Name", o.optString("Name"))
                .put("Email", o.optString("Email")).put("PrimaryMobileNumber", o.optString("PrimaryMobileNumber"))
                .put("Address", o.optString("Address")).put("Message", message);
    }

    static final String[] OWNER_TEXT_FIELDS = {"Name", "Email", "PrimaryMobileNumber", "SecondaryMobileNumber", "Password",
            "BusinessName", "Address", "OpenTime", "CloseTime", "Locality", "Pincode", "ReferCode", "ServiceArea",
            "Latitude", "Longitude"};

    /**
     * POST JSON with the owner's fields (Name, BusinessName, PrimaryMobileNumber, ..., CityId, DeliveryCharges) and
     * otp, the code regOtpVerify issued for that mobile → login-shaped reply, Message " Registration successfully".
     */
    static Reply register(Store s, Request r) throws JSONException {
        JSONObject b = r.json();
        String mobile = b.optString("PrimaryMobileNumber").trim();
        JSONObject otp = s.find("otps", "Mobile", mobile);
        String problem = !mobile.matches("[6-9]\\d{9}") ? "Please insert correct mobile number"
                : s.find("owners", "PrimaryMobileNumber", mobile) != null ? "Phone Already Exists."
                : otp == null || !otp.optString("OTP").equals(b.optString("otp")) ? "Please insert correct OTP"
                : b.optString("Password").length() < 5 ? "Please insert correct password"
                : b.optString("Name").trim().isEmpty() ? "Please insert name"
                : !b.optString("DeliveryCharges", "0").trim().matches("\\d+") ? "Please insert correct delivery charges"
                : !b.optString("CityId").trim().matches("\\d+") || s.find("cities", "CityId", b.optString("CityId").trim()) == null
                ? "Please select city" : null;
        if (problem != null) {
            return Reply.ok(loginReply(null, problem));
        }
        JSONObject owner = new JSONObject().put("Id", s.nextId("owners", "Id"));
        for (String k : OWNER_TEXT_FIELDS) {
            owner.put(k, b.optString(k).trim());
        }
        owner.put("PrimaryMobileNumber", mobile).put("DeliveryCharges", b.optString("DeliveryCharges", "0").trim())
                .put("UpdatedDeliveryCharges", "").put("CityId", Integer.parseInt(b.optString("CityId").trim()))
                .put("IsActive", true);
        s.table("otps").remove(indexOf(s.table("otps"), otp));
        s.insert("owners", owner);
        return Reply.ok(loginReply(owner, " Registration successfully"));
    }

    static int indexOf(JSONArray table, JSONObject row) throws JSONException {
        for (int i = 0; i < table.length(); i++) {
            if (table.getJSONObject(i) == row) {
                return i;
            }
        }
        return -1;
    }

    /** POST form PrimaryMobileNumber → {Password, Success:"true"} or {Password:null, Success:"false"}. */
    static Reply forgotPassword(Store s, Request r) throws JSONException {
        JSONObject owner = s.find("owners", "PrimaryMobileNumber", r.form().getOrDefault("PrimaryMobileNumber", "").trim());
        return Reply.ok(new JSONObject().put("Password", owner == null ? JSONObject.NULL : owner.optString("Password"))
                .put("Success", owner == null ? "false" : "true"));
    }

    /** GET → [{CityId, Name, CreatedOn, UpdatedOn}]. */
    static Reply cities(Store s) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < s.table("cities").length(); i++) {
            JSONObject c = s.table("cities").getJSONObject(i);
            out.put(new JSONObject().put("CityId", c.getInt("CityId")).put("Name", c.optString("Name"))
                    .put("CreatedOn", c.optString("CreatedOn", APP_REGISTERED_ON))
                    .put("UpdatedOn", c.optString("UpdatedOn", APP_REGISTERED_ON)));
        }
        return Reply.ok(out);
    }

    /** GET ProfileDisplay/{Id} → [owner row with OwnerId and CityName]; 404 for an unknown owner. */
    static Reply profile(Store s, Request r) throws JSONException {
        JSONObject owner = s.find("owners", "Id", r.rest);
        if (owner == null) {
            return new Reply(404, JSONObject.quote("No such owner"));
        }
        applyDueDeliveryCharges(owner);
        JSONObject city = s.find("cities", "CityId", owner.opt("CityId"));
        JSONObject out = new JSONObject().put("Id", owner.getInt("Id")).put("OwnerId", owner.getInt("Id"));
        for (String k : OWNER_TEXT_FIELDS) {
            out.put(k, owner.optString(k));
        }
        return Reply.ok(new JSONArray().put(out.put("DeliveryCharges", owner.optString("DeliveryCharges"))
                .put("UpdatedDeliveryCharges", owner.optString("UpdatedDeliveryCharges"))
                .put("CityId", owner.optInt("CityId")).put("CityName", city == null ? "" : city.optString("Name"))));
    }

    /**
     * PUT JSON {Id, Name, Email, PrimaryMobileNumber, ..., CityId, otp} → true. A changed mobile needs the otp
     * regOtpVerify issued for it (400) and must be free (409).
     */
    static Reply updateProfile(Store s, Request r) throws JSONException {
        JSONObject b = r.json();
        JSONObject owner = s.find("owners", "Id", b.optString("Id"));
        if (owner == null) {
            return new Reply(404, JSONObject.quote("No such owner"));
        }
        String mobile = b.optString("PrimaryMobileNumber", owner.optString("PrimaryMobileNumber")).trim();
        if (!mobile.equals(owner.optString("PrimaryMobileNumber"))) {
            JSONObject otp = s.find("otps", "Mobile", mobile);
            if (!mobile.matches("[6-9]\\d{9}") || otp == null || !otp.optString("OTP").equals(b.optString("otp"))) {
                return new Reply(400, JSONObject.quote("Please verify the new mobile number"));
            }
            if (s.find("owners", "PrimaryMobileNumber", mobile) != null) {
                return new Reply(409, JSONObject.quote("Phone Already Exists."));
            }
            s.table("otps").remove(indexOf(s.table("otps"), otp));
        }
        for (String k : OWNER_TEXT_FIELDS) {
            if (b.has(k) && !(k.equals("Password") && b.optString(k).isEmpty())) {
                owner.put(k, b.optString(k).trim());
            }
        }
        if (b.optString("CityId").trim().matches("\\d+") && s.find("cities", "CityId", b.optString("CityId").trim()) != null) {
            owner.put("CityId", Integer.parseInt(b.optString("CityId").trim()));
        }
        return Reply.ok(true);
    }

    /** PUT form {PrimaryMobileNumber, OldPassword, NewPassword, ConfirmPassword} → one of two quoted texts. */
    static Reply changePassword(Store s, Request r) throws JSONException {
        Map<String, String> f = r.form();
        JSONObject owner = s.find("owners", "PrimaryMobileNumber", f.getOrDefault("PrimaryMobileNumber", "").trim());
        if (owner == null || !owner.optString("Password").equals(f.get("OldPassword"))) {
            return Reply.ok("Your Old Password is incorrect");
        }
        String password = f.getOrDefault("NewPassword", "");
        if (password.length() < 5 || !password.equals(f.get("ConfirmPassword"))) {
            return new Reply(400, JSONObject.quote("New and confirm password differ or are too short"));
        }
        owner.put("Password", password);
        return Reply.ok("Password Updated Successfully");
    }

    /**
     * PUT JSON {Id, DeliveryCharges} → true. The new charge is kept as UpdatedDeliveryCharges and takes effect on the
     * first of next month (DeliveryChargesFrom); DeliveryCharges stays the charge in force until then.
     */
    static Reply updateDeliveryCharges(Store s, Request r) throws JSONException {
        JSONObject b = r.json();
        JSONObject owner = s.find("owners", "Id", b.optString("Id"));
        String charges = b.optString("DeliveryCharges").trim();
        if (owner == null) {
            return new Reply(404, JSONObject.quote("No such owner"));
        }
        if (!charges.matches("\\d+")) {
            return new Reply(400, JSONObject.quote("Delivery charges must be a whole number"));
        }
        owner.put("UpdatedDeliveryCharges", charges)
                .put("DeliveryChargesFrom", LocalDate.now().withDayOfMonth(1).plusMonths(1).atStartOfDay().format(ISO));
        return Reply.ok(true);
    }

    /** Puts a pending delivery charge in force once its date has come. */
    static void applyDueDeliveryCharges(JSONObject owner) throws JSONException {
        String from = owner.optString("DeliveryChargesFrom");
        if (!owner.optString("UpdatedDeliveryCharges").isEmpty() && !from.isEmpty() && from.compareTo(now()) <= 0) {
            owner.put("DeliveryCharges", owner.getString("UpdatedDeliveryCharges")).put("UpdatedDeliveryCharges", "");
            owner.remove("DeliveryChargesFrom");
        }
    }

    /** GET regOtpVerify/{mobile} → {OTP, IsNew:"true"} (a new code, kept for the mobile) or {OTP:"", IsNew:"Phone Already Exists."}. */
    static Reply otp(Store s, Request r) throws JSONException {
        String mobile = r.rest.trim();
        if (s.find("owners", "PrimaryMobileNumber", mobile) != null) {
            return Reply.ok(new JSONObject().put("OTP", "").put("IsNew", "Phone Already Exists."));
        }
        String code = String.valueOf(ThreadLocalRandom.current().nextInt(1000, 10000));
        JSONObject row = s.find("otps", "Mobile", mobile);
        if (row == null) {
            row = s.insert("otps", new JSONObject().put("Mobile", mobile));
        }
        row.put("OTP", code).put("CreatedOn", now());
        return Reply.ok(new JSONObject().put("OTP", code).put("IsNew", "true"));
    }

    /** POST form {Login_ID, NewTokan, OldTokan, ApplicationName, ...} → true; replaces the login's old token. */
    static Reply saveAppToken(Store s, Request r) throws JSONException {
        Map<String, String> f = r.form();
        String login = f.getOrDefault("Login_ID", ""), token = f.getOrDefault("NewTokan", "");
        if (s.find("owners", "Id", login) == null || token.isEmpty()) {
            return Reply.ok(false);
        }
        JSONObject row = appToken(s, login, f.getOrDefault("OldTokan", ""));
        if (row == null) {
            row = appToken(s, login, token);
        }
        if (row == null) {
            row = s.insert("appTokens", new JSONObject().put("Login_ID", Integer.parseInt(login)).put("CreatedOn", now()));
        }
        row.put("Token", token).put("ApplicationName", f.getOrDefault("ApplicationName", ""))
                .put("UpdatedOn", now()).put("IsActive", true);
        return Reply.ok(true);
    }

    static JSONObject appToken(Store s, String login, String token) {
        for (JSONObject row : s.where("appTokens", "Login_ID", login)) {
            if (!token.isEmpty() && token.equals(row.optString("Token"))) {
                return row;
            }
        }
        return null;
    }

    /** PUT form {Login_ID, OldTokan} → true when that token was registered (and is now removed), else false. */
    static Reply deleteAppToken(Store s, Request r) throws JSONException {
        Map<String, String> f = r.form();
        JSONObject row = appToken(s, f.getOrDefault("Login_ID", ""), f.getOrDefault("OldTokan", ""));
        if (row == null) {
            return Reply.ok(false);
        }
        s.table("appTokens").remove(indexOf(s.table("appTokens"), row));
        return Reply.ok(true);
    }
}
