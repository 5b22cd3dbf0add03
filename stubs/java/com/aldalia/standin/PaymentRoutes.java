// Stand-in for the payment host: sign-in, log, sale and print-details endpoints over the Store.
package com.aldalia.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Consumer;

final class PaymentRoutes {
    private PaymentRoutes() {
    }

    static void register() {
        StandInHost.route("/api/Purchase/GetLoginDetails", PaymentRoutes::login);
        StandInHost.route("/api/ReadData/InsertLogForPosMobileAppFormBody", PaymentRoutes::log);
        StandInHost.route("/api/Purchase/InsertPurchaseWithPin", PaymentRoutes::sale);
        StandInHost.route("/api/ReadData/GetTransactionDetailsForPrint", PaymentRoutes::printDetails);
    }

    /** uName and pass in the POST form: the matching users as [{userName, role, merchantId}], else []. */
    private static Response login(Request req) {
        JsonArray users = new JsonArray();
        for (Store.User u : StandInHost.store().users(req.form().get("uName"), req.form().get("pass"))) {
            JsonObject o = new JsonObject();
            o.addProperty("userName", u.userName);
            o.addProperty("role", u.role);
            o.addProperty("merchantId", u.merchantId);
            users.add(o);
        }
        return Response.json(users.toString());
    }

    /** sTerminalNo and sLogMessage in the query (GET) or in a JSON body (POST): keeps the line. */
    private static Response log(Request req) {
        Map<String, String> params = new HashMap<>(req.query());
        if (req.body().trim().startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(req.body()).getAsJsonObject().entrySet()) {
                params.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
            }
        }
        String message = params.get("sLogMessage");
        if (message == null || message.isEmpty()) {
            return status("0", "No log message");
        }
        StandInHost.store().logs.add(params.get("sTerminalNo") + "|" + message);
        return status("1", "Log written");
    }

    /** The sale: stored and approved with a new RRN, approval code and number. */
    private static Response sale(Request req) {
        return sale(req, t -> {
        });
    }

    /** The sale's work for the other card requests: more sets their own values before the transaction is stored. */
    static Response sale(Request req, Consumer<Store.Txn> more) {
        Map<String, String> q = req.query();
        String amount = q.getOrDefault("dTransactionAmount", "");
        if (!amount.matches("\\d{1,12}") || Long.parseLong(amount) == 0) {
            JsonObject o = answer("0", "902", "Invalid transaction");
            for (String key : new String[]{"rrnumber", "transactionNumber", "approvalCode", "cashBackAmount"}) {
                o.addProperty(key, "");
            }
            return Response.json(array(o));
        }
        Store store = StandInHost.store();
        long number = store.nextNumber();
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        String stan = String.format(Locale.ROOT, "%06d", number % 1000000);

        Store.Txn t = new Store.Txn();
        t.terminal = q.getOrDefault("sTerminalNo", "");
        t.merchant = q.getOrDefault("sMerchantId", "");
        t.amount = Long.parseLong(amount);
        t.type = q.getOrDefault("sTransactionType", "");
        t.mode = q.getOrDefault("sTransactionMode", "");
        t.maskedPan = q.getOrDefault("sCardNumber", "");
        t.cardScheme = q.getOrDefault("sCardScheme", "");
        t.extra.put("expiryDate", q.getOrDefault("sExpiryDate", ""));
        t.extra.put("cardSequenceNumber", q.getOrDefault("sCardSequenceNumber", ""));
        t.extra.put("systemTraceAuditNumber", stan);
        t.extra.put("terminalToHostId", String.valueOf(number));
        t.extra.put("cashBackAmount", "0");
        t.date = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(now);
        t.time = new SimpleDateFormat("HH:mm:ss", Locale.ROOT).format(now);
        t.rrn = rrn(cal, stan);
        t.approvalCode = String.format(Locale.ROOT, "%06d", ThreadLocalRandom.current().nextInt(1000000));
        t.transactionNumber = String.valueOf(number);
        t.status = "Approved";
        t.responseCode = "000";
        more.accept(t);
        store.transactions.add(t);

        JsonObject o = answer("1", t.responseCode, t.status);
        o.addProperty("rrnumber", t.rrn);
        o.addProperty("transactionNumber", t.transactionNumber);
        o.addProperty("approvalCode", t.approvalCode);
        o.addProperty("cashBackAmount", t.extra.get("cashBackAmount"));
        return Response.json(array(o));
    }

    /** RRN: last digit of the year, day of the year, hour, then the trace number. */
    static String rrn(Calendar cal, String stan) {
        return String.format(Locale.ROOT, "%d%03d%02d%s", cal.get(Calendar.YEAR) % 10,
                cal.get(Calendar.DAY_OF_YEAR), cal.get(Calendar.HOUR_OF_DAY), stan);
    }

    /** sRRNumber and sTransactionNumber: the stored transaction in the keys PrinterSledActivity reads, else []. */
    private static Response printDetails(Request req) {
        Store store = StandInHost.store();
        Store.Txn t = store.find(req.query().get("sRRNumber"), req.query().get("sTransactionNumber"));
        if (t == null && "null".equals(req.query().get("sRRNumber"))) { // SalesReverse prints without an RRN
            t = PrintRoutes.byNumber(req.query().get("sTerminalNumber"), req.query().get("sTransactionNumber"));
        }
        if (t == null) {
            return Response.json("[]");
        }
        JsonObject o = new JsonObject();
        o.addProperty("bankID", store.merchant.bankID);
        o.addProperty("merchantId", t.merchant);
        o.addProperty("terminalId", t.terminal);
        o.addProperty("systemTraceAuditNumber", t.extra.get("systemTraceAuditNumber"));
        o.addProperty("rrnumber", t.rrn);
        o.addProperty("transactionType", t.type);
        o.addProperty("primaryAccNumber", t.maskedPan);
        o.addProperty("dateExpiration", t.extra.get("expiryDate"));
        o.addProperty("transactionAmount", String.valueOf(t.amount));
        o.addProperty("cashbackAmount", t.extra.getOrDefault("cashBackAmount", "0"));
        o.addProperty("approvalCode", t.approvalCode);
        o.addProperty("transactionNo", t.transactionNumber);
        o.addProperty("transactionDate", t.date);
        o.addProperty("transactionTime", t.time);
        o.addProperty("cardType", t.cardScheme);
        o.addProperty("terminalNo", t.terminal);
        o.addProperty("actionCode", t.responseCode);
        o.addProperty("transactionMode", t.mode);
        o.addProperty("cabcode", store.merchant.cabcode);
        o.addProperty("transactionStartDate", t.date);
        o.addProperty("transactionStartTime", t.time);
        o.addProperty("transactionEndDate", t.date);
        o.addProperty("transactionEndTime", t.time);
        return Response.json(array(o));
    }

    private static Response status(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return Response.json(array(o));
    }

    static JsonObject answer(String status, String responseCode, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("responsecode", responseCode);
        o.addProperty("message", message);
        return o;
    }

    static String array(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a.toString();
    }
}
