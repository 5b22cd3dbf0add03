// Stand-in for the payment host: cashback, cash advance, pre-authorisation and purchase advice requests, and the advice's check of the original purchase.
package com.aldalia.standin;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Locale;
import java.util.Map;

final class AdviceRoutes {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-M-d", Locale.ROOT);

    private AdviceRoutes() {
    }

    static void register() {
        StandInHost.route("/api/Purchase/InsertPurchaseWithCashBack", req -> PaymentRoutes.sale(req, t -> {
            t.type = "PurchaseCashback";
            String cashBack = req.query().getOrDefault("dCashBackAmount", "");
            t.extra.put("cashBackAmount", cashBack.matches("\\d{1,12}") ? cashBack : "0");
        }));
        StandInHost.route("/api/MadaCard/InsertCashAdvanceFinancialRequest", req -> PaymentRoutes.sale(req, t -> t.type = "CashAdvance"));
        StandInHost.route("/api/Purchase/CheckAuthorisation", req -> PaymentRoutes.sale(req, t -> t.type = "PreAuthorisation"));
        StandInHost.route("/api/Purchase/InsertpreauthFinacialauthadvice", req -> PaymentRoutes.sale(req, t -> {
            t.type = "PurchaseAdvice";
            t.extra.put("adviceType", req.query().getOrDefault("sAdviceType", ""));
            t.extra.put("originalTerminalToHostId", req.query().getOrDefault("sTerminalToHostId", ""));
        }));
        StandInHost.route("/api/Purchase/CheckRRNoForPur", AdviceRoutes::checkPurchase);
    }

    /**
     * sRRNumber, dtTransactionDate (yyyy-M-d, padded or not) and ApprovalCode: the stored purchase
     * in the keys PurchaseAdvice reads (its amount in major units, as the advice amount is typed),
     * else status "0".
     */
    private static Response checkPurchase(Request req) {
        Map<String, String> q = req.query();
        LocalDate date = date(q.get("dtTransactionDate"));
        JsonObject o = new JsonObject();
        for (Store.Txn t : StandInHost.store().transactions) {
            if ("Purchase".equals(t.type) && q.getOrDefault("sRRNumber", "").equals(t.rrn)
                    && q.getOrDefault("ApprovalCode", "").equals(t.approvalCode) && date != null && date.equals(date(t.date))) {
                o.addProperty("status", "1");
                o.addProperty("message", "Found");
                o.addProperty("transactionAmount", String.format(Locale.ROOT, "%d.%02d", t.amount / 100, t.amount % 100));
                o.addProperty("cardSequenceNumber", t.extra.getOrDefault("cardSequenceNumber", ""));
                o.addProperty("terminalToHost_Id", t.extra.get("terminalToHostId"));
                break;
            }
        }
        if (o.size() == 0) {
            o.addProperty("status", "0");
            o.addProperty("message", "No purchase with this RRN, date and approval code");
        }
        return Response.json(PaymentRoutes.array(o));
    }

    private static LocalDate date(String text) {
        try {
            return text == null ? null : LocalDate.parse(text.trim(), DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
