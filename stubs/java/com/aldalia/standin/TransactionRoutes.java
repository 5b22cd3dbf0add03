// Stand-in for the payment host: the transaction list, the refund lookup, and the refund, pre-authorisation void
// and extension requests over the Store.
package com.aldalia.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;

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
                return Response.json(PaymentRoutes.array(o));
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
        Store.Txn purchase = original;
        return PaymentRoutes.sale(req, refund -> {
            refund.extra.put("originalTransactionNumber", purchase.transactionNumber);
            long refunded = purchase.amount - refundable(purchase) + amount;
            purchase.extra.put("refundedAmount", String.valueOf(refunded));
            purchase.status = refunded == purchase.amount ? "Refunded" : "Partially Refunded";
        });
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
        return PaymentRoutes.sale(req, voided -> {
            voided.extra.put("originalTransactionNumber", original.transactionNumber);
            original.status = partial ? "Partially Voided" : "Voided";
        });
    }

    /** The card request's parameters for the extension, and the pre-authorisation it extends: sRRNumber (and sApprovalCode). */
    private static synchronized Response extendPreAuthorisation(Request req) {
        Map<String, String> q = req.query();
        Store.Txn original = preAuthorisation(q);
        if (original == null) {
            return declined("914", "Original transaction not found");
        }
        return PaymentRoutes.sale(req, extension -> {
            extension.extra.put("originalTransactionNumber", original.transactionNumber);
            original.status = "Extended";
        });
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

    /** Declined as the sale declines: status "0", every other key of the answer empty. */
    private static Response declined(String responseCode, String message) {
        JsonObject o = PaymentRoutes.answer("0", responseCode, message);
        for (String key : new String[]{"rrnumber", "transactionNumber", "approvalCode", "cashBackAmount"}) {
            o.addProperty(key, "");
        }
        return Response.json(PaymentRoutes.array(o));
    }

    /** Minor units as the screens show and type amounts: 1250 is "12.50". */
    private static String major(long minor) {
        return String.format(Locale.ROOT, "%d.%02d", minor / 100, minor % 100);
    }

    /** yyyy-MM-dd as the list gives it (dd/MM/yyyy, what the refund screen parses). */
    private static String displayDate(String date) {
        return date.substring(8, 10) + "/" + date.substring(5, 7) + "/" + date.substring(0, 4);
    }
}
