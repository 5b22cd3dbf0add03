// Stand-in for the payment host's terminal side (webapi.posbackend.example, webapi.terminal-service.example):
// running totals, the OS and MPI update files, file action and terminal registration.
package com.aldalia.standin;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class TmsFileRoutes {

    /** The files the OS and MPI updates download: files/tos (OS archive and update file), files/mpi (MPI archive and config). */
    static final Path FILES = Paths.get("stubs/standin/files");
    static final String FILE_URL = "https://webapi.terminal-service.example/files/";

    /** The keys RunningTotalActivity reads, each "<scheme>_<scheme code>". */
    static final String[] SCHEME_KEYS = {"mada_P1", "visa_VC", "masterCard_MC", "maestro_DM", "americanExpress_AX",
            "unionPay_UP", "gccneT_GN", "jcB_JC", "discover_DC"};

    private TmsFileRoutes() {
    }

    public static void register() {
        StandInHost.route("/api/Purchase/SnapShotCount", TmsFileRoutes::snapShotCount);
        StandInHost.route("/api/ReadData/GetFileNamesForTOS", req -> fileNames("tos"));
        StandInHost.route("/api/ReadData/GetFileNamesForMPI", req -> fileNames("mpi"));
        StandInHost.route("/api/ReadData/FileActionRequest", TmsFileRoutes::fileAction);
        StandInHost.route("/api/ReadData/TerminalRegistration", TmsFileRoutes::registration);
        for (String dir : new String[]{"tos", "mpi"}) {
            for (Path file : files(dir)) {
                StandInHost.route("/files/" + dir + "/" + file.getFileName(),
                        req -> Response.bytes(Files.readAllBytes(file), "application/octet-stream"));
            }
        }
    }

    /** The terminal's approved transactions of today per card scheme, and its totals for today and this month. */
    static Response snapShotCount(Request req) {
        String terminal = req.query().get("sTerminalno");
        String merchant = req.query().get("sMerchantId");
        LocalDate today = LocalDate.now();
        Map<String, Long> perScheme = new LinkedHashMap<>();
        for (String key : SCHEME_KEYS) {
            perScheme.put(key, 0L);
        }
        long todayTotal = 0;
        long monthTotal = 0;
        synchronized (StandInHost.store()) {
            for (Store.Txn t : StandInHost.store().transactions) {
                if (!String.valueOf(terminal).equals(t.terminal) || !"Approved".equals(t.status)
                        || (t.merchant != null && merchant != null && !merchant.equals(t.merchant))) {
                    continue;
                }
                LocalDate date = LocalDate.parse(t.date);
                if (date.getYear() != today.getYear() || date.getMonth() != today.getMonth()) {
                    continue;
                }
                monthTotal += t.amount;
                if (date.equals(today)) {
                    todayTotal += t.amount;
                    String key = schemeKey(t.cardScheme);
                    if (key != null) {
                        perScheme.put(key, perScheme.get(key) + t.amount);
                    }
                }
            }
        }
        JsonObject totals = new JsonObject();
        for (Map.Entry<String, Long> e : perScheme.entrySet()) {
            totals.addProperty(e.getKey(), money(e.getValue()));
        }
        totals.addProperty("todayTotal", money(todayTotal));
        totals.addProperty("monthlyTotal", money(monthTotal));
        JsonArray array = new JsonArray();
        array.add(totals);
        return Response.json(array.toString());
    }

    /** The key of a scheme given by its card's label ("MADA", "VISA CREDIT", "American Express") or code ("VC"); null when none. */
    static String schemeKey(String scheme) {
        if (scheme == null) {
            return null;
        }
        String s = scheme.replace(" ", "").toLowerCase(Locale.ROOT);
        for (String key : SCHEME_KEYS) {
            String[] parts = key.toLowerCase(Locale.ROOT).split("_");
            if (s.startsWith(parts[0]) || s.equals(parts[1]) || (s.startsWith("amex") && parts[1].equals("ax"))) {
                return key;
            }
        }
        return null;
    }

    static String money(long minor) {
        return String.format(Locale.ROOT, "%d.%02d", minor / 100, minor % 100);
    }

    static List<Path> files(String dir) {
        List<Path> list = new ArrayList<>();
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(FILES.resolve(dir))) {
            stream.forEach(list::add);
        } catch (IOException e) {
            throw new IllegalStateException("no update files in " + FILES.resolve(dir), e);
        }
        // the archive first, then its companion file, as the screen takes them
        list.sort(Comparator.comparing((Path p) -> !p.toString().endsWith(".tar.gz")).thenComparing(Comparator.naturalOrder()));
        return list;
    }

    /** [{fileUrl}] of the update files, the main file first. */
    static Response fileNames(String dir) {
        JsonArray array = new JsonArray();
        for (Path file : files(dir)) {
            JsonObject o = new JsonObject();
            o.addProperty("fileUrl", FILE_URL + dir + "/" + file.getFileName());
            array.add(o);
        }
        return Response.json(array.toString());
    }

    /** A registered terminal's file action request is kept with its status; plain-text answer. */
    static Response fileAction(Request req) {
        String terminal = req.query().get("sTerminalNo");
        String status = req.query().get("TerminalStatus");
        if (!"FileAction".equals(req.query().get("sTransactionType")) || status == null || status.isEmpty()) {
            return Response.text("Invalid request");
        }
        synchronized (StandInHost.store()) {
            Store.Terminal t = StandInHost.store().terminals.get(terminal);
            if (t == null) {
                return Response.text("Terminal not registered");
            }
            t.status = status;
            t.fileActions.add(req.query().get("sFunctionCode") + "/" + req.query().get("sDataType"));
        }
        return Response.text("Success");
    }

    /** Keeps the terminal with the reader's MAC and its status; plain-text answer. */
    static Response registration(Request req) {
        String terminal = req.query().get("sTerminalNo");
        String mac = req.query().get("sMac");
        String status = req.query().get("TerminalStatus");
        if (!"TerminalRegistration".equals(req.query().get("sTransactionType")) || terminal == null || terminal.isEmpty()
                || mac == null || !mac.matches("[0-9A-Fa-f]{12}") || status == null || status.isEmpty()) {
            return Response.text("Invalid request");
        }
        synchronized (StandInHost.store()) {
            Store.Terminal t = StandInHost.store().terminals.computeIfAbsent(terminal, k -> new Store.Terminal());
            t.terminal = terminal;
            t.mac = mac;
            t.status = status;
        }
        return Response.text("Success");
    }
}
