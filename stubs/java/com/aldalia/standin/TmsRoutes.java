// Stand-in for the TMS host (tms.testhost.example): the paths TestHost calls. Devices, key groups and
// the served update files are data in stubs/standin/tms/.
package com.aldalia.standin;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TmsRoutes {

    static final String DIR = "stubs/standin/tms/";
    static final String FILES_PATH = "/filestore/files/";
    private static final Pattern PART_NUMBER = Pattern.compile("(.+?)-(.+)-V(\\d+)(?:-(\\d+))?");
    private static final SecureRandom RANDOM = new SecureRandom();

    // token -> {username, expiry}; one live token per device
    private static final Map<String, Object[]> TOKENS = new HashMap<>();

    private TmsRoutes() {}

    public static void register() {
        StandInHost.route("/uaa/oauth/token", TmsRoutes::token);
        StandInHost.route("/uaa/api/user/me", TmsRoutes::me);
        StandInHost.route("/payments/api/device/payments/GetTimeNow",
                req -> Response.text(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date())));
        StandInHost.route("/payments/api/device/payments/AddPaymentRequest", TmsRoutes::addPayment);
        StandInHost.route("/payments/api/device/payments/QueryPayments", TmsRoutes::queryPayments);
        StandInHost.route("/payments/api/device/payments/AuthPayment", TmsRoutes::authPayment);
        StandInHost.route("/rki/api/device/rki/keyinject", TmsRoutes::keyInject);
        StandInHost.route("/uaa/api/softwarepart/checkUpdates", TmsRoutes::checkUpdates);
        StandInHost.route("/filestore/api/device/content/log", TmsRoutes::uploadLog);
        File[] files = new File(DIR + "files").listFiles();
        for (File file : files == null ? new File[0] : files) {
            StandInHost.route(FILES_PATH + file.getName(), req -> Response.bytes(
                    Files.readAllBytes(file.toPath()), "application/gzip"));
        }
    }

    private static JSONObject data() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File(DIR + "devices.json").toPath()), StandardCharsets.UTF_8));
    }

    private static JSONObject device(String username) throws Exception {
        JSONArray devices = data().getJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            if (devices.getJSONObject(i).getString("username").equals(username)) {
                return devices.getJSONObject(i);
            }
        }
        return null;
    }

    /** Password grant: client credentials in Basic auth, the device's user and password in the query. */
    private static Response token(Request req) throws Exception {
        JSONObject data = data();
        String basic = "Basic " + Base64.getEncoder().encodeToString(
                (data.getString("clientId") + ":" + data.getString("clientSecret")).getBytes(StandardCharsets.UTF_8));
        if (!basic.equals(req.header("Authorization"))) {
            return Response.status(401, "{\"error\":\"unauthorized\",\"error_description\":\"Bad client credentials\"}");
        }
        JSONObject device = device(String.valueOf(req.query().get("username")));
        if (!"password".equals(req.query().get("grant_type")) || device == null
                || !device.getString("password").equals(req.query().get("password"))) {
            return Response.status(400, "{\"error\":\"invalid_grant\",\"error_description\":\"Bad credentials\"}");
        }
        String token = UUID.randomUUID().toString();
        long seconds = device.getLong("tokenSeconds");
        synchronized (TOKENS) {
            TOKENS.values().removeIf(t -> t[0].equals(device.optString("username")));
            TOKENS.put(token, new Object[] {device.getString("username"), System.currentTimeMillis() + seconds * 1000});
        }
        return Response.json(new JSONObject().put("access_token", token).put("token_type", "bearer")
                .put("expires_in", seconds).put("scope", "device").toString());
    }

    /** The device of a live bearer token, or null. */
    private static JSONObject caller(Request req) throws Exception {
        String auth = req.header("Authorization");
        if (auth == null || !auth.toLowerCase(Locale.ROOT).startsWith("bearer ")) {
            return null;
        }
        Object[] token;
        synchronized (TOKENS) {
            token = TOKENS.get(auth.substring(7).trim());
        }
        if (token == null || System.currentTimeMillis() >= (Long) token[1]) {
            return null;
        }
        return device((String) token[0]);
    }

    private static Response refused() {
        return Response.status(401, "{\"error\":\"invalid_token\"}");
    }

    private static Response me(Request req) throws Exception {
        JSONObject device = caller(req);
        if (device == null) {
            return refused();
        }
        return Response.json(new JSONObject().put("login", device.getString("username"))
                .put("serialNumber", device.getString("serialNumber"))
                .put("deviceGroup", device.getString("deviceGroup"))
                .put("authorities", new JSONArray().put("ROLE_DEVICE")).toString());
    }

    private static Response addPayment(Request req) throws Exception {
        JSONObject body = new JSONObject(req.body());
        Store.DevicePayment payment = new Store.DevicePayment();
        payment.deviceSerial = body.getString("deviceSerialNo");
        payment.amount = Long.parseLong(body.getString("amount"));
        payment.currency = Currency.getInstance(body.getString("currency")).getCurrencyCode();
        payment.tip = body.getString("tipAmount");
        if (payment.amount <= 0 || !(payment.tip.matches("NA|PROMPT|\\d+"))) {
            return Response.status(400, "Bad amount or tip");
        }
        payment.transactionId = UUID.randomUUID().toString();
        StandInHost.store().devicePayments.add(payment);
        return Response.json(new JSONObject().put("transactionID", payment.transactionId).toString());
    }

    /** The device's oldest payment not yet authorised; amounts in major units of the currency. */
    private static Response queryPayments(Request req) throws Exception {
        String serial = new JSONObject(req.body()).getString("deviceSerialNo");
        synchronized (StandInHost.store()) {
            for (Store.DevicePayment p : StandInHost.store().devicePayments) {
                if (p.deviceSerial.equals(serial) && p.authCode == null) {
                    int digits = Currency.getInstance(p.currency).getDefaultFractionDigits();
                    String tip = p.tip.matches("\\d+") ? BigDecimal.valueOf(Long.parseLong(p.tip), digits).toPlainString() : p.tip;
                    return Response.json(new JSONObject().put("deviceSerial", p.deviceSerial)
                            .put("amount", BigDecimal.valueOf(p.amount, digits).toPlainString())
                            .put("currency", p.currency).put("tipAmount", tip)
                            .put("transactionID", p.transactionId).toString());
                }
            }
        }
        return Response.status(404, "No payment for device " + serial);
    }

    private static Response authPayment(Request req) throws Exception {
        JSONObject body = new JSONObject(req.body());
        synchronized (StandInHost.store()) {
            for (Store.DevicePayment p : StandInHost.store().devicePayments) {
                if (p.transactionId.equals(body.optString("transactionID"))
                        && p.deviceSerial.equals(body.optString("deviceSerialNo")) && p.authCode == null) {
                    p.ksn = body.optString("ksn");
                    p.sredData = body.optString("sredData");
                    p.maskedTrack2 = body.optString("maskedTrack2");
                    p.transactionInterface = body.optString("transactionInterface");
                    if (p.sredData.isEmpty() && p.maskedTrack2.isEmpty()) {
                        return Response.json(new JSONObject().put("authCode", "").put("uiMessage", "DECLINED NO CARD DATA").toString());
                    }
                    // Any payment with non-empty sredData or maskedTrack2 is approved here with a
                    // random six-digit code. The card data is stored but never decrypted or
                    // checked, whereas a real host gets the decision from the card issuer.
                    p.authCode = String.format(Locale.US, "%06d", RANDOM.nextInt(1_000_000));
                    return Response.json(new JSONObject().put("authCode", p.authCode).put("uiMessage", "APPROVED").toString());
                }
            }
        }
        return Response.status(404, "No such payment");
    }

    /**
     * Checks the certificates and the suggested IKSN (10 bytes, hex) and answers the keys of the
     * device group: each key a TR-31 block under a fresh KBPK, with its IKSN.
     */
    private static Response keyInject(Request req) throws Exception {
        JSONObject body = new JSONObject(req.body());
        for (String field : new String[] {"prodSignCert", "terminalCert", "tempLoadCert"}) {
            // The certificates are only checked for the text BEGIN CERTIFICATE. Nothing is parsed,
            // verified against a chain or matched to the device, whereas a real key-injection host
            // verifies them before it sends any key.
            if (!body.optString(field).contains("BEGIN CERTIFICATE")) {
                return Response.json(new JSONObject().put("result", "Bad " + field).toString());
            }
        }
        String iksn = body.optString("suggestedIKSN");
        if (!iksn.matches("[0-9A-Fa-f]{20}") || !"1".equals(body.optString("keyHostIndex"))) {
            return Response.json(new JSONObject().put("result", "Bad suggestedIKSN or keyHostIndex").toString());
        }
        JSONObject data = data();
        JSONArray keys = data.getJSONObject("deviceGroups").optJSONArray(body.optString("deviceGroup"));
        if (keys == null) {
            return Response.json(new JSONObject().put("result", "Unknown deviceGroup").toString());
        }
        // The KBPK goes back as 16 random bytes in plain hex. kbpkSig is an unkeyed SHA-256 over
        // the KBPK and the terminal certificate text, so anyone can recompute it, whereas a real
        // host sends the KBPK encrypted for the terminal and signed.
        String kbpk = hex(16);
        String kbpkSig = hex(MessageDigest.getInstance("SHA-256").digest(
                (kbpk + body.getString("terminalCert")).getBytes(StandardCharsets.UTF_8)));
        JSONObject reply = new JSONObject().put("result", "Success").put("hsmCert", data.getString("hsmCert"))
                .put("kbpk", kbpk).put("kbpkSig", kbpkSig);
        for (String key : new String[] {"SRED", "PIN"}) {
            boolean given = keys.toString().contains("\"" + key + "\"");
            String name = key.equals("SRED") ? "sred" : "pin";
            // Each key block is a fixed header followed by 32 random bytes in hex. Unlike a real
            // TR-31 block, nothing in it is encrypted under the KBPK or authenticated, so no
            // usable key reaches the device.
            reply.put(name + "Tr31", given ? "B0096" + (key.equals("SRED") ? "B0TX" : "P0TE") + "00N0000" + hex(32) : "");
            reply.put(name + "Iksn", given ? iksn.toUpperCase(Locale.ROOT) : "");
        }
        return Response.json(reply.toString());
    }

    /** For each part number, the newest served file of the same product and component, if newer. */
    private static Response checkUpdates(Request req) throws Exception {
        if (caller(req) == null) {
            return refused();
        }
        JSONArray partNumbers = new JSONObject(req.body()).getJSONArray("partNumbers");
        File[] files = new File(DIR + "files").listFiles();
        JSONArray reply = new JSONArray();
        for (int i = 0; i < partNumbers.length(); i++) {
            Matcher old = PART_NUMBER.matcher(partNumbers.getString(i));
            if (!old.matches()) {
                return Response.status(400, "Bad part number " + partNumbers.getString(i));
            }
            Matcher best = old;
            for (File file : files == null ? new File[0] : files) {
                Matcher m = PART_NUMBER.matcher(file.getName().replaceFirst("\\.tar\\.gz$", ""));
                if (file.getName().endsWith(".tar.gz") && m.matches() && m.group(1).equals(old.group(1))
                        && m.group(2).equals(old.group(2)) && newer(m, best)) {
                    best = m;
                }
            }
            if (best != old) {
                reply.put(new JSONObject().put("oldPartNumber", old.group())
                        .put("newPartNumber", best.group())
                        .put("update1Url", FILES_PATH + best.group() + ".tar.gz"));
            }
        }
        return Response.json(reply.toString());
    }

    private static boolean newer(Matcher a, Matcher b) {
        int major = Integer.compare(Integer.parseInt(a.group(3)), Integer.parseInt(b.group(3)));
        int minor = Integer.compare(a.group(4) == null ? 0 : Integer.parseInt(a.group(4)),
                b.group(4) == null ? 0 : Integer.parseInt(b.group(4)));
        return major > 0 || (major == 0 && minor > 0);
    }

    /** multipart/form-data: the file part is kept as a log of the calling device. */
    private static Response uploadLog(Request req) throws Exception {
        JSONObject device = caller(req);
        if (device == null) {
            return refused();
        }
        String type = String.valueOf(req.header("Content-type"));
        int b = type.indexOf("boundary=");
        if (!type.startsWith("multipart/form-data") || b == -1) {
            return Response.status(400, "Not multipart");
        }
        String boundary = "--" + type.substring(b + 9);
        for (String part : req.body().split(Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"; filename=\"([^\"]*)\"").matcher(part);
            if (headEnd != -1 && name.find() && name.start() < headEnd) {
                Store.Upload log = new Store.Upload();
                log.device = device.getString("serialNumber");
                log.field = name.group(1);
                log.fileName = name.group(2);
                log.content = part.substring(headEnd + 4, part.length() - 2);
                StandInHost.store().uploads.add(log);
                return Response.json(new JSONObject().put("fileName", log.fileName)
                        .put("size", log.content.getBytes(StandardCharsets.UTF_8).length).toString());
            }
        }
        return Response.status(400, "No file part");
    }

    private static String hex(int bytes) {
        byte[] data = new byte[bytes];
        RANDOM.nextBytes(data);
        return hex(data);
    }

    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte x : data) {
            sb.append(String.format("%02X", x));
        }
        return sb.toString();
    }
}
