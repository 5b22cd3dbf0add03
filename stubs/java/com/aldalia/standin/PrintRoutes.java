// Stand-in for the payment host: the last sale and its reversal, the reconciliation (its details, forcing it, its
// print), receipt mail and SMS (kept, not sent).
package com.aldalia.standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class PrintRoutes {
    static final String REVERSED = "Reversed";
    /** The key in a transaction's extra of the RRN of the reconciliation that closed it. */
    private static final String RECONCILED = "reconciliationRrn";
    private static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private PrintRoutes() {
    }

    static void register() {
        StandInHost.route("/api/Purchase/GetLastTransactionForSales", PrintRoutes::lastSale);
        StandInHost.route("/api/Purchase/InsertReversalRequest", PrintRoutes::reversal);
        StandInHost.route("/api/ReadData/GetReconciliationDetailsForPrint", PrintRoutes::reconciliation);
        StandInHost.route("/api/Purchase/GetReconciliationDetailsForAPP", PrintRoutes::reconciliationDetails);
        StandInHost.route("/api/Purchase/Reconciliation_Force_571", PrintRoutes::forceReconciliation);
        StandInHost.route("/api/MailConfig/SendReceiptMail", req -> receipt(req, "sEmail"));
        StandInHost.route("/api/MailConfig/SendReceiptSMS", req -> receipt(req, "sMobileNumber"));
    }

    private static Store store() {
        return StandInHost.store();
    }

    /** The terminal's transaction of that number, or null. */
    static Store.Txn byNumber(String terminal, String transactionNumber) {
        for (Store.Txn t : store().transactions) {
            if (t.terminal.equals(terminal) && t.transactionNumber.equals(transactionNumber)) {
                return t;
            }
        }
        return null;
    }

    private static LocalDateTime when(Store.Txn t) {
        return LocalDateTime.parse(t.date + "T" + t.time);
    }

    /** The terminal's last transaction, with the host's clock (serverDatetime) to the second, as its transactionDate. */
    private static Response lastSale(Request req) {
        String terminal = req.query().get("iTerminalId");
        Store.Txn last = null;
        for (Store.Txn t : store().transactions) {
            if (t.terminal.equals(terminal)) {
                last = t;
            }
        }
        if (last == null) {
            return Response.json("[]");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("transactionType", last.type);
        m.put("transactionMode", last.mode);
        m.put("transactionAmount", String.valueOf(last.amount));
        m.put("transactionDate", when(last).format(SECONDS));
        m.put("terminalToHostId", last.extra.getOrDefault("terminalToHostId", last.transactionNumber));
        m.put("cardSequenceNumber", last.extra.getOrDefault("cardSequenceNumber", ""));
        m.put("miuraDeviseSno", last.terminal);
        m.put("transactionNo", last.transactionNumber);
        m.put("serverDatetime", LocalDateTime.now().format(SECONDS));
        return Response.json(new Gson().toJson(Collections.singletonList(m)));
    }

    /**
     * Reverses the sale that sTerminalToHostId names: plain text, the flag (1 reversed, 0 not), the
     * session value, then the text for the reader.
     */
    private static Response reversal(Request req) {
        String terminal = req.query().get("sTerminalno");
        String hostId = req.query().get("sTerminalToHostId");
        for (Store.Txn t : store().transactions) {
            if (t.terminal.equals(terminal) && hostId.equals(t.extra.getOrDefault("terminalToHostId", t.transactionNumber))) {
                if (REVERSED.equals(t.status)) {
                    return Response.text("0,CLS,Already reversed");
                }
                t.status = REVERSED;
                t.extra.put("reversalType", req.query().get("sTransactionType"));
                return Response.text(String.format(Locale.UK, "1,OPN,Sale reversed\n%.2f", t.amount / 100.0));
            }
        }
        return Response.text("0,CLS,Sale not found");
    }

    /** The terminal's approved transactions that no reconciliation has closed yet. */
    private static List<Store.Txn> open(String terminal, String merchant) {
        List<Store.Txn> open = new ArrayList<>();
        for (Store.Txn t : store().transactions) {
            if (t.terminal.equals(terminal) && t.merchant.equals(merchant) && "Approved".equals(t.status)
                    && !t.extra.containsKey(RECONCILED)) {
                open.add(t);
            }
        }
        return open;
    }

    /** sTerminalNo and sMerchantId: the open transactions per card scheme, with the day of the last reconciliation. */
    private static Response reconciliationDetails(Request req) {
        String terminal = req.query().get("sTerminalNo");
        Map<String, long[]> perScheme = new LinkedHashMap<>();
        for (Store.Txn t : open(terminal, req.query().get("sMerchantId"))) {
            long[] sum = perScheme.computeIfAbsent(t.cardScheme, scheme -> new long[2]);
            sum[0]++;
            sum[1] += t.amount;
        }
        String previous = "";
        for (Store.Reconciliation r : store().reconciliations) {
            previous = r.terminal.equals(terminal) ? r.date : previous;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, long[]> e : perScheme.entrySet()) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("bankScheme", e.getKey());
            row.put("details", amount(0)); // the discrepancy: none, the host counts its own transactions
            put(row, null, null, "detailsCount", "detailsAmount", e.getValue());
            row.put("previousReconDate", previous);
            rows.add(row);
        }
        return Response.json(new Gson().toJson(rows));
    }

    /** sTerminalNo and sMerchantId: closes the open transactions and records the reconciliation under a new RRN. */
    private static synchronized Response forceReconciliation(Request req) {
        String terminal = req.query().get("sTerminalNo");
        List<Store.Txn> batch = open(terminal, req.query().get("sMerchantId"));
        if (batch.isEmpty()) {
            return answer("0", "", "No transactions to reconcile", "");
        }
        String stan = String.format(Locale.ROOT, "%06d", store().nextNumber() % 1000000);
        Store.Reconciliation r = new Store.Reconciliation();
        r.terminal = terminal;
        r.rrn = PaymentRoutes.rrn(Calendar.getInstance(), stan);
        r.date = LocalDate.now().toString();
        Map<String, List<Store.Txn>> perScheme = new LinkedHashMap<>();
        for (Store.Txn t : batch) {
            perScheme.computeIfAbsent(t.cardScheme, scheme -> new ArrayList<>()).add(t);
        }
        perScheme.forEach((scheme, txns) -> r.totals.add(totals(terminal, scheme, txns, stan)));
        store().reconciliations.add(r);
        for (Store.Txn t : batch) {
            t.extra.put(RECONCILED, r.rrn);
        }
        return answer("1", "500", "Reconciled", r.rrn);
    }

    /** sRRNumber: the reconciliation forced under that RRN, with the totals it closed per card scheme, else []. */
    private static Response reconciliation(Request req) {
        for (Store.Reconciliation r : store().reconciliations) {
            if (r.rrn.equals(req.query().get("sRRNumber"))) {
                return Response.json(new Gson().toJson(r.totals));
            }
        }
        return Response.json("[]");
    }

    /** The totals of the batch's transactions of one card scheme, in the keys the print screen reads. */
    private static Map<String, Object> totals(String terminal, String scheme, List<Store.Txn> batch, String stan) {
        long[] purchase = new long[2], refund = new long[2], cashBack = new long[2], cashAdv = new long[2];
        long[] auth = new long[2], reversal = new long[2], total = new long[2];
        LocalDateTime first = null, last = null;
        for (Store.Txn t : batch) {
            first = first == null || when(t).isBefore(first) ? when(t) : first;
            last = last == null || when(t).isAfter(last) ? when(t) : last;
            String type = t.type.toLowerCase(Locale.ROOT);
            long[] sum = REVERSED.equals(t.status) ? reversal : type.contains("refund") ? refund
                    : type.contains("cashback") ? cashBack : type.contains("cash") ? cashAdv
                    : type.contains("auth") ? auth : purchase;
            sum[0]++;
            sum[1] += t.amount;
            if (sum != reversal) {
                total[0]++;
                total[1] += t.amount;
            }
        }
        Map<String, Object> terminalTotals = new LinkedHashMap<>();
        terminalTotals.put("type", "POS Terminal");
        put(terminalTotals, "debitTranType", "Debit", "debitTranCount", "debitTranAmount", purchase);
        put(terminalTotals, "creditTranType", "Credit", "creditTranCount", "creditTranAmount", refund);
        put(terminalTotals, "cashBackTranType", "Cashback", "cashBackTranCount", "cashBackTranAmount", cashBack);
        put(terminalTotals, "cashAdvTranType", "Cash advance", "cashAdvTranCount", "cashAdvTranAmount", cashAdv);
        put(terminalTotals, "authTranType", "Authorisation", "authAdvTranCount", "authAdvTranAmount", auth);
        put(terminalTotals, null, null, "totalCount", "totalAmount", total);

        Map<String, Object> details = new LinkedHashMap<>();
        put(details, "purOfflineTranType", "Purchase offline", "purOfflineTranCount", "purOfflineAmount", new long[2]);
        put(details, "purOnlineTranType", "Purchase online", "purOnlineTranCount", "purOnlineAmount", purchase);
        put(details, "purNaqcTranType", "Purchase NAQC", "purNaqcTranCount", "purNaqcAmount", new long[2]);
        put(details, "reversalTranType", "Reversal", "reversalTranCount", "reversalAmount", reversal);
        put(details, "refundTranType", "Refund", "refundTranCount", "refundAmount", refund);
        put(details, "preAuthCompTranType", "Pre-auth completion", "preAuthCompTranCount", "preAuthCompAmount", auth);
        put(details, null, null, "totalCount", "totalAmount", total);

        Store.Merchant merchant = store().merchant;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("bankID", merchant.bankID);
        m.put("merchantId", String.valueOf(merchant.merchantId));
        m.put("terminalId", terminal);
        m.put("cabcode", merchant.cabcode);
        m.put("transactionType", "Reconciliation");
        m.put("actionCode", "500");
        m.put("systemTraceAuditNumber", stan);
        m.put("transactionStartDate", first.toLocalDate().toString());
        m.put("transactionStartTime", first.toLocalTime().toString());
        m.put("transactionEndDate", last.toLocalDate().toString());
        m.put("transactionEndTime", last.toLocalTime().toString());
        m.put("cardScheme", scheme);
        m.put("madaHost", new ArrayList<>());
        m.put("posTerminal", Collections.singletonList(terminalTotals));
        m.put("posTerminalDetails", Collections.singletonList(details));
        return m;
    }

    private static Response answer(String status, String responseCode, String message, String rrn) {
        JsonObject o = PaymentRoutes.answer(status, responseCode, message);
        o.addProperty("rrnumber", rrn);
        return Response.json(PaymentRoutes.array(o));
    }

    private static void put(Map<String, Object> m, String typeKey, String type, String countKey, String amountKey, long[] sum) {
        if (typeKey != null) {
            m.put(typeKey, type);
        }
        m.put(countKey, String.valueOf(sum[0]));
        m.put(amountKey, amount(sum[1]));
    }

    private static String amount(long minor) {
        return String.format(Locale.UK, "%.2f", minor / 100.0);
    }

    /** Keeps the receipt to send, its address under "to" (sEmail or sMobileNumber), and answers as the receipt endpoints do. */
    private static Response receipt(Request req, String to) {
        Map<String, String> receipt = new LinkedHashMap<>(req.query());
        receipt.put("to", req.query().get(to));
        store().mails.add(receipt);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "1");
        m.put("responsecode", "00");
        m.put("message", "Receipt sent to " + req.query().get(to));
        m.put("rrnumber", req.query().get("sRRNumber"));
        m.put("transactionNumber", "");
        m.put("approvalCode", req.query().get("sApprovalCode"));
        m.put("cashBackAmount", "0");
        return Response.json(new Gson().toJson(Collections.singletonList(m)));
    }
}
