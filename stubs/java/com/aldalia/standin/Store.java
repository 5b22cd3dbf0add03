// Stand-in for the payment and TMS hosts: what the hosts keep (seeded users and merchant, transactions, logs).
package com.aldalia.standin;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Store {
    public static final String SEED = "stubs/standin/seed.json";

    public static final class User {
        public String userName;
        public String password;
        public String role;
        public int merchantId;
    }

    public static final class Merchant {
        public int merchantId;
        public String name;
        public String bankID;
        public String cabcode;
    }

    /** One transaction as the host keeps it; amount in minor units, type as the request names it. */
    public static final class Txn {
        public String terminal;
        public String merchant;
        public long amount;
        public String type;
        public String mode;
        public String rrn;
        public String approvalCode;
        public String transactionNumber;
        public String date;
        public String time;
        public String cardScheme;
        public String maskedPan;
        public String status;
        public String responseCode;
        public final Map<String, String> extra = new HashMap<>();
    }

    /** A terminal as registration keeps it: its number, the reader's MAC, its status, its file actions. */
    public static final class Terminal {
        public String terminal;
        public String mac;
        public String status;
        public final List<String> fileActions = new CopyOnWriteArrayList<>();
    }

    /** A payment the TMS host keeps for a device until the device authorises it; amount in minor units. */
    public static final class DevicePayment {
        public String transactionId, deviceSerial, currency, tip, authCode, ksn, sredData, maskedTrack2, transactionInterface;
        public long amount;
    }

    /** A file a device uploaded to the TMS host (its log). */
    public static final class Upload {
        public String device, field, fileName, content;
    }

    /** A reconciliation a terminal forced: its RRN, its day, and the totals it closed as the print reads them. */
    public static final class Reconciliation {
        public String terminal, rrn, date;
        /** One record per card scheme. */
        public List<Map<String, Object>> totals = new ArrayList<>();
    }

    private static final class Seed {
        Merchant merchant;
        List<User> users;
    }

    public final List<User> users = new CopyOnWriteArrayList<>();
    public volatile Merchant merchant;
    public final List<Txn> transactions = new CopyOnWriteArrayList<>();
    /** Log lines as received: "terminal|message". */
    public final List<String> logs = new CopyOnWriteArrayList<>();
    /** Receipts asked for by mail or SMS (kept, not sent): the request's parameters and "to". */
    public final List<Map<String, String>> mails = new CopyOnWriteArrayList<>();
    /** Registered terminals by terminal number. */
    public final Map<String, Terminal> terminals = new ConcurrentHashMap<>();
    public final List<DevicePayment> devicePayments = new CopyOnWriteArrayList<>();
    public final List<Upload> uploads = new CopyOnWriteArrayList<>();
    public final List<Reconciliation> reconciliations = new CopyOnWriteArrayList<>();

    private long lastNumber = 100000;

    Store() {
        reset();
    }

    /** Back to the seed: the seeded users and merchant, nothing else. */
    public synchronized void reset() {
        Seed seed;
        try (Reader in = Files.newBufferedReader(Paths.get(SEED), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(in, Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + SEED, e);
        }
        users.clear();
        users.addAll(seed.users);
        merchant = seed.merchant;
        transactions.clear();
        logs.clear();
        mails.clear();
        terminals.clear();
        devicePayments.clear();
        uploads.clear();
        reconciliations.clear();
    }

    public List<User> users(String userName, String password) {
        List<User> found = new ArrayList<>();
        for (User u : users) {
            if (u.userName.equals(userName) && u.password.equals(password)) {
                found.add(u);
            }
        }
        return found;
    }

    /** A number not given before, for RRNs, approval codes and transaction numbers. */
    public synchronized long nextNumber() {
        return ++lastNumber;
    }

    public Txn find(String rrn, String transactionNumber) {
        for (Txn t : transactions) {
            if (t.rrn.equals(rrn) && t.transactionNumber.equals(transactionNumber)) {
                return t;
            }
        }
        return null;
    }
}
