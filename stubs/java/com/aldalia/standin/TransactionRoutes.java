// Stand-in for the payment host: the transaction list, the refund lookup, and the refund, pre-authorisation void
// and extension requests over the Store.
package com.aldalia.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

final class TransactionRoutes {
    private static final String PURCHASE = "Purchase";

    private TransactionRoutes() {
    }

    static void register() {
        StandInHost.route("/api/Purchase/GetTransactionForMobileAppDateWise", TransactionRoutes::list);
        StandInHost.route("/api/Purchase/CheckTransactionNoForRefund", TransactionRoutes::checkForRefund);
        StandInHost.route("/api/Purchase/InsertPurchaseRefundICS", TransactionRoutes::refund);
        StandInHost.route("/api/Purchase/InsertpreauthvoidFinacialauthadvice", TransactionRoutes::voidPreAuthorisation);
        StandInHost.route("/api/Purchase/InsertpreauthFinacialadvicerepeat", TransactionRoutes::extendPreAuthorisation);
    }

    /** sMiuraDeviseSno and dtTransactionFromDate..dtTransactionToDate (yyyy-MM-dd): that terminal's transactions. */
    private static Response list(Request req) {
        Map<String, String> q = req.query();
        String from = q.getOrDefault("dtTransactionFromDate", "");
        String to = q.getOrDefault("dtTransactionToDate", "");
        JsonArray rows = new JsonArray();
        for (Store.Txn t : StandInHost.store().transactions) {
            if (!t.terminal.equals(q.get("sMiuraDeviseSno")) || t.date.compareTo(from) < 0 || t.date.compareTo(to) > 0) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("terminalToHostId", t.extra.getOrDefault("terminalToHostId", ""));
            o.addProperty("transactionType", t.type);
            o.addProperty("transactionMode", t.mode);
            o.addProperty("transactionAmount", major(t.amount));
            o.addProperty("cardsequencenum", t.extra.getOrDefault("cardSequenceNumber", ""));
            o.addProperty("transactionDate", displayDate(t.date));
            o.addProperty("transactionNo", t.transactionNumber);
            o.addProperty("cardType", t.cardScheme);
            o.addProperty("transactionTime", t.time);
            o.addProperty("status", t.status);
            o.addProperty("approvalCode", t.approvalCode);
            o.addProperty("rrnumber", t.rrn);
            rows.add(o);
        }
        return Response.json(rows.toString());
    }

    /** sRRNumber and dtTransactionDate (yyyy-MM-dd): the purchase that can still be refunded, else []. */
    private static Response checkForRefund(Request req) {
        Map<String, String> q = req.query();
        for (Store.Txn t : StandInHost.store().transactions) {
            if (t.type.equals(PURCHASE) && t.rrn.equals(q.get("sRRNumber")) && t.date.equals(q.get("dtTransactionDate"))
                    && refundable(t) > 0) {
                JsonObject o = new JsonObject();
                o.addProperty("transactionAmount", major(t.amount));
                o.addProperty("cardSequenceNumber", t.extra.getOrDefault("cardSequenceNumber", ""));
                o.addProperty("terminalToHostId", t.extra.getOrDefault("terminalToHostId", ""));
                o.addProperty("transactionNo", t.transactionNumber);
                return Response.json(array(o));
            }
        }
        return Response.json("[]");
    }

    /**
     * The card request's parameters for the refund (dTransactionAmount in minor units), and the purchase it refunds:
     * sTransactionNo and sTerminalToHostId. At most what is left of the purchase; the purchase becomes "Refunded" or
     * "Partially Refunded".
     */
    private static synchronized Response refund(Request req) {
        Map<String, String> q = req.query();
        Store.Txn original = null;
        for (Store.Txn t : StandInHost.store().transactions) {
            if (t.type.equals(PURCHASE) && t.transactionNumber.equals(q.get("sTransactionNo"))
                    && t.extra.getOrDefault("terminalToHostId", "").equals(q.get("sTerminalToHostId"))) {
                original = t;
            }
        }
        if (original == null) {
            return declined("914", "Original transaction not found");
        }
        long amount = amount(q);
        if (amount <= 0 || amount > refundable(original)) {
            return declined("902", "Invalid transaction");
        }
        Store.Txn refund = approve(q, amount);
        refund.extra.put("originalTransactionNumber", original.transactionNumber);
        long refunded = Long.parseLong(original.extra.getOrDefault("refundedAmount", "0")) + amount;
        original.extra.put("refundedAmount", String.valueOf(refunded));
        original.status = refunded == original.amount ? "Refunded" : "Partially Refunded";
        return approved(refund);
    }

    /**
     * The card request's parameters for the void, and the pre-authorisation it voids: sRRNumber (and sApprovalCode
     * when given). sVoidType "Partial" voids less than the pre-authorised amount, any other the whole of it.
     */
    private static synchronized Response voidPreAuthorisation(Request req) {
        Map<String, String> q = req.query();
        Store.Txn original = preAuthorisation(q);
        if (original == null) {
            return declined("914", "Original transaction not found");
        }
        long amount = amount(q);
        boolean partial = "Partial".equals(q.get("sVoidType"));
        if (amount <= 0 || (partial ? amount >= original.amount : amount != original.amount)) {
            return declined("902", "Invalid transaction");
        }
        Store.Txn voided = approve(q, amount);
        voided.extra.put("originalTransactionNumber", original.transactionNumber);
        original.status = partial ? "Partially Voided" : "Voided";
        return approved(voided);
    }

    /** The card request's parameters for the extension, and the pre-authorisation it extends: sRRNumber (and sApprovalCode). */
    private static synchronized Response extendPreAuthorisation(Request req) {
        Map<String, String> q = req.query();
        Store.Txn original = preAuthorisation(q);
        if (original == null) {
            return declined("914", "Original transaction not found");
        }
        long amount = amount(q);
        if (amount <= 0) {
            return declined("902", "Invalid transaction");
        }
        Store.Txn extension = approve(q, amount);
        extension.extra.put("originalTransactionNumber", original.transactionNumber);
        original.status = "Extended";
        return approved(extension);
    }

    /** The terminal's pre-authorisation with that RRN (and approval code when given) that is not voided. */
    private static Store.Txn preAuthorisation(Map<String, String> q) {
        String approvalCode = q.getOrDefault("sApprovalCode", "");
        for (Store.Txn t : StandInHost.store().transactions) {
            if ((t.type.equals("PreAuthorisation") || t.type.equals("Pre-Authorisation"))
                    && t.terminal.equals(q.get("sTerminalNo")) && t.rrn.equals(q.get("sRRNumber"))
                    && (approvalCode.isEmpty() || approvalCode.equals(t.approvalCode)) && !t.status.equals("Voided")) {
                return t;
            }
        }
        return null;
    }

    private static long refundable(Store.Txn purchase) {
        return purchase.amount - Long.parseLong(purchase.extra.getOrDefault("refundedAmount", "0"));
    }

    private static long amount(Map<String, String> q) {
        String amount = q.getOrDefault("dTransactionAmount", "");
        return amount.matches("\\d{1,12}") ? Long.parseLong(amount) : 0;
    }

    /** The new transaction, stored and approved with a new RRN, approval code and number, as the sale is. */
    private static Store.Txn approve(Map<String, String> q, long amount) {
        Store store = StandInHost.store();
        long number = store.nextNumber();
        Calendar cal = Calendar.getInstance();
        Date now = cal.getTime();
        String stan = String.format(Locale.ROOT, "%06d", number % 1000000);
        Store.Txn t = new Store.Txn();
        t.terminal = q.getOrDefault("sTerminalNo", "");
        t.merchant = q.getOrDefault("sMerchantId", "");
        t.amount = amount;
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
        t.rrn = String.format(Locale.ROOT, "%d%03d%02d%s", cal.get(Calendar.YEAR) % 10,
                cal.get(Calendar.DAY_OF_YEAR), cal.get(Calendar.HOUR_OF_DAY), stan);
        t.approvalCode = String.format(Locale.ROOT, "%06d", ThreadLocalRandom.current().nextInt(1000000));
        t.transactionNumber = String.valueOf(number);
        t.status = "Approved";
        t.responseCode = "000";
        store.transactions.add(t);
        return t;
    }

    private static Response approved(Store.Txn t) {
        return Response.json(array(answer("1", t.responseCode, t.status, t.rrn, t.transactionNumber, t.approvalCode)));
    }

    private static Response declined(String responseCode, String message) {
        return Response.json(array(answer("0", responseCode, message, "", "", "")));
    }

    private static JsonObject answer(String status, String responseCode, String message, String rrn, String number, String approvalCode) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("responsecode", responseCode);
        o.addProperty("message", message);
        o.addProperty("rrnumber", rrn);
        o.addProperty("transactionNumber", number);
        o.addProperty("approvalCode", approvalCode);
        o.addProperty("cashBackAmount", "0");
        return o;
    }

    /** Minor units as the screens show and type amounts: 1250 is "12.50". */
    private static String major(long minor) {
        return String.format(Locale.ROOT, "%d.%02d", minor / 100, minor % 100);
    }

    /** yyyy-MM-dd as the list gives it (dd/MM/yyyy, what the refund screen parses). */
    private static String displayDate(String date) {
        return date.substring(8, 10) + "/" + date.substring(5, 7) + "/" + date.substring(0, 4);
    }

    private static String array(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a.toString();
    }
}
