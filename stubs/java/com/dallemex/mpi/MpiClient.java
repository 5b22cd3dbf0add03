/*
 * Stand-in for the card reader (a PED, or a POS with a PED attached, with its printer sled): the
 * one device stand-in. It simulates a connected reader; each reader (by Bluetooth address) keeps
 * its own state across sessions. Lines it displays or prints are logged as "PED display: ..." and
 * "PED print: ...".
 */
package com.dallemex.mpi;

import com.dallemex.mpi.api.executor.MiuraManager;
import com.dallemex.mpi.api.objects.BatteryData;
import com.dallemex.mpi.api.objects.Capability;
import com.dallemex.mpi.api.objects.SoftwareInfo;
import com.dallemex.mpi.enums.ChargingStatus;
import com.dallemex.mpi.enums.InterfaceType;
import com.dallemex.mpi.enums.ResetDeviceType;
import com.dallemex.mpi.enums.SelectFileMode;
import com.dallemex.mpi.enums.SystemLogMode;
import com.dallemex.mpi.events.PrinterStatus;
import com.dallemex.mpi.tlv.BinaryUtil;
import com.dallemex.mpi.tlv.Description;
import com.dallemex.mpi.tlv.TLVObject;
import com.dallemex.testhost.api.commands.MiuraPartNumber;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Blocking commands to one reader over an open session. Each returns null, false or a negative
 * number when it fails (no session, bad input, no card).
 */
public class MpiClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(MpiClient.class);

    /** Bytes the reader's file area holds. */
    static final int FILE_CAPACITY = 16 * 1024 * 1024;
    /** How long a transaction waits for a card. */
    static final long CARD_WAIT_MS = 30000;
    /** A config file carries its version in a line "Version: <version>". */
    private static final Pattern CONFIG_VERSION = Pattern.compile("(?im)^\\s*version\\s*[:=]\\s*(\\S+)\\s*$");

    private static final Object LOCK = new Object();
    private static final Map<String, Reader> READERS = new HashMap<>();
    private static final List<String> LOG = new ArrayList<>();
    private static Card presentedCard = Card.TEST_CARD;

    private final Reader reader;
    private volatile boolean connected;

    /** A client for the reader paired under this name and address. */
    public MpiClient(String name, String address) {
        synchronized (LOCK) {
            reader = READERS.computeIfAbsent(address.toUpperCase(Locale.ROOT), a -> new Reader(name, a));
        }
    }

    //region ---------------------------- session ----------------------------

    public boolean openSession() {
        // No link to any reader is opened, and the session always succeeds. With the real client,
        // opening a session connects to the device and can fail; here connected is the only state
        // that changes.
        connected = true;
        return true;
    }

    public void closeSession() {
        synchronized (LOCK) {
            connected = false;
            LOCK.notifyAll();
        }
    }

    public boolean isConnected() {
        return connected;
    }
    //endregion

    //region ---------------------------- device ----------------------------

    /** The peripherals of the unit the commands go to (MiuraManager's device type): a POS reports its PED. */
    public ArrayList<String> peripheralStatusCommand() {
        if (!connected) {
            return null;
        }
        boolean toPos = MiuraManager.getInstance().getDeviceType() == MiuraManager.DeviceType.POS;
        if (toPos && !reader.pos) {
            return null;
        }
        ArrayList<String> peripherals = new ArrayList<>();
        if (toPos) {
            peripherals.add("PED");
        }
        peripherals.add("Printer");
        return peripherals;
    }

    public ArrayList<Capability> getDeviceInfo() {
        if (!connected) {
            return null;
        }
        ArrayList<Capability> capabilities = new ArrayList<>();
        // Every reader reports the same list: its serial, then seven capability names with null
        // values, whereas a real device reports its own capabilities.
        capabilities.add(new Capability("Serial_Number", reader.serial));
        for (String name : new String[]{"Contactless", "Smartcard", "Magstripe", "Keyboard", "Sound", "KB_backlight", "Charge_cradle"}) {
            capabilities.add(new Capability(name, null));
        }
        return capabilities;
    }

    public BatteryData getBatteryStatus() {
        if (!connected) {
            return null;
        }
        // The level is always 85 and the state always on battery, whatever the reader, whereas a
        // real reader reports its own battery level and charging state.
        return BatteryData.valueOf(Arrays.asList(
                new TLVObject(Description.Battery_Status, new byte[]{(byte) 85}),
                new TLVObject(Description.Charging_Status, new byte[]{(byte) ChargingStatus.OnBattery.ordinal()})));
    }

    public Date systemClock(InterfaceType interfaceType) {
        // This gives the host's current time rather than the reader's clock, and interfaceType is
        // ignored.
        return connected ? new Date() : null;
    }

    public boolean systemLog(InterfaceType interfaceType, SystemLogMode mode) {
        // Nothing is logged or changed here: interfaceType and mode are ignored, and only the
        // session state is returned.
        return connected;
    }

    public SoftwareInfo getSoftwareInfo() {
        if (!connected) {
            return null;
        }
        synchronized (LOCK) {
            return new SoftwareInfo(reader.serial, reader.osType, reader.osVersion, reader.mpiType, reader.mpiVersion);
        }
    }

    /**
     * A hard reset installs what the file area holds: an OS or MPI archive ("M000-TESTOS-V9-88.tar.gz")
     * gives the reader that version, a config file carrying "Version: x" gives that config x.
     */
    public SoftwareInfo resetDevice(InterfaceType interfaceType, ResetDeviceType type) {
        if (!connected) {
            return null;
        }
        synchronized (LOCK) {
            if (type == ResetDeviceType.Hard_Reset) {
                for (Map.Entry<String, byte[]> file : reader.files.entrySet()) {
                    install(file.getKey(), file.getValue());
                }
            }
        }
        return getSoftwareInfo();
    }

    private void install(String name, byte[] content) {
        if (name.endsWith(".tar.gz")) {
            try {
                MiuraPartNumber part = MiuraPartNumber.fromArchiveFilename(name);
                String version = part.getVersion().getMajor() + "-" + part.getVersion().getMinor();
                if (part.getComponent().contains("MPI")) {
                    reader.mpiVersion = version;
                } else if (part.getComponent().contains("OS")) {
                    reader.osType = part.getProductId() + "-" + part.getComponent();
                    reader.osVersion = version;
                }
            } catch (ParseException e) {
                LOGGER.warn("Not an install archive: {}", name);
            }
            return;
        }
        Matcher version = CONFIG_VERSION.matcher(new String(content, StandardCharsets.UTF_8));
        if (version.find()) {
            reader.config.put(name, version.group(1));
        }
    }

    /** Config file name to version, as installed by the last hard reset. */
    public HashMap<String, String> getConfiguration() {
        if (!connected) {
            return null;
        }
        synchronized (LOCK) {
            return new HashMap<>(reader.config);
        }
    }
    //endregion

    //region ---------------------------- display ----------------------------

    /** Shows the text (replacing what is shown when clearScreen); backlight and font do not change the text. */
    public boolean displayText(InterfaceType interfaceType, String text, boolean clearScreen, boolean backlightOn, boolean largeFont) {
        if (!connected || text == null) {
            return false;
        }
        synchronized (LOCK) {
            for (String line : text.split("\n")) {
                log("PED display: " + line.trim());
            }
        }
        return true;
    }
    //endregion

    //region ---------------------------- files ----------------------------

    /** Opens the file for writing (emptied by Truncate); 0 on success, -1 on failure. */
    public int selectFile(InterfaceType interfaceType, SelectFileMode mode, String fileName) {
        if (!connected || fileName == null || fileName.isEmpty()) {
            return -1;
        }
        synchronized (LOCK) {
            if (mode == SelectFileMode.Truncate || !reader.files.containsKey(fileName)) {
                reader.files.put(fileName, new byte[0]);
            }
            reader.selectedFile = fileName;
        }
        return 0;
    }

    /** Writes length bytes of binary from binaryOffset into the selected file at fileOffset. */
    public boolean streamBinary(InterfaceType interfaceType, byte[] binary, int binaryOffset, int fileOffset, int length, int timeoutSeconds) {
        if (!connected || binary == null || binaryOffset < 0 || fileOffset < 0 || length < 0
                || binaryOffset + length > binary.length) {
            return false;
        }
        synchronized (LOCK) {
            byte[] file = reader.selectedFile == null ? null : reader.files.get(reader.selectedFile);
            if (file == null) {
                return false;
            }
            int newSize = Math.max(file.length, fileOffset + length);
            if (reader.usedBytes() - file.length + newSize > FILE_CAPACITY) {
                LOGGER.warn("Reader memory full writing {}", reader.selectedFile);
                return false;
            }
            file = Arrays.copyOf(file, newSize);
            System.arraycopy(binary, binaryOffset, file, fileOffset, length);
            reader.files.put(reader.selectedFile, file);
        }
        return true;
    }

    /** Empties the file area; what a hard reset installed stays. */
    public boolean clearDeviceMemory() {
        if (!connected) {
            return false;
        }
        synchronized (LOCK) {
            reader.files.clear();
            reader.selectedFile = null;
        }
        return true;
    }
    //endregion

    //region ---------------------------- card ----------------------------

    /** Waits for a contactless card for the amount (minor units); its data, or null. */
    public List<TLVObject> startContactlessTransaction(int amountMinor) {
        return transaction(amountMinor, true);
    }

    /** Waits for an inserted or swiped card for the amount (minor units); its data, or null. */
    public List<TLVObject> startTransaction(int amountMinor) {
        return transaction(amountMinor, false);
    }

    private List<TLVObject> transaction(int amountMinor, boolean contactless) {
        if (!connected || amountMinor <= 0) {
            return null;
        }
        String amount = String.format(Locale.ROOT, "%d.%02d", amountMinor / 100, amountMinor % 100);
        displayText(InterfaceType.MPI, "Amount " + amount + "\n" + (contactless ? "Present card" : "Insert or swipe card"), true, true, false);
        Card card;
        synchronized (LOCK) {
            long end = System.currentTimeMillis() + CARD_WAIT_MS;
            while (presentedCard == null && connected && System.currentTimeMillis() < end) {
                try {
                    LOCK.wait(Math.max(1, end - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
            card = presentedCard;
        }
        if (card == null || !connected) {
            displayText(InterfaceType.MPI, "No card", true, true, false);
            return null;
        }
        if (contactless && !card.contactless) {
            displayText(InterfaceType.MPI, "Please insert card", true, true, false);
            return null;
        }
        List<TLVObject> data = cardData(card, amountMinor, contactless);
        displayText(InterfaceType.MPI, "Processing...", true, true, false);
        return data;
    }

    private List<TLVObject> cardData(Card card, int amountMinor, boolean contactless) {
        boolean chip = contactless || card.chip;
        String masked = card.pan.substring(0, 6) + "*".repeat(card.pan.length() - 10) + card.pan.substring(card.pan.length() - 4);
        String track2 = card.pan + "D" + card.expiry.substring(0, 4) + card.serviceCode + "0000000000";
        List<TLVObject> tlv = new ArrayList<>();
        synchronized (LOCK) {
            int atc = ++card.atc;
            int sequence = ++reader.transactionCounter;
            String date = new SimpleDateFormat("yyMMdd", Locale.ROOT).format(new Date());
            String amount = String.format(Locale.ROOT, "%012d", amountMinor);
            add(tlv, Description.Application_Primary_Account_Number_PAN, card.pan);
            add(tlv, Description.Masked_PAN, masked);
            add(tlv, Description.Cardholder_Name, card.name);
            add(tlv, Description.Application_Expiration_Date, card.expiry);
            add(tlv, Description.Service_Code, card.serviceCode);
            add(tlv, Description.Track_2_Equivalent_Data, track2);
            add(tlv, Description.ICC_Masked_Track_2, masked + "D" + card.expiry.substring(0, 4) + card.serviceCode);
            add(tlv, Description.Amount_Authorised_Numeric, amount);
            add(tlv, Description.Amount_Other_Numeric, "000000000000");
            add(tlv, Description.Transaction_Currency_Code, reader.currency);
            add(tlv, Description.Terminal_Country_Code, reader.currency);
            add(tlv, Description.Transaction_Type, "00");
            add(tlv, Description.Date, date);
            add(tlv, Description.Terminal_ID, reader.serial);
            add(tlv, Description.Interface_Device_Serial_Number, reader.serial);
            add(tlv, Description.Transaction_Sequence_Counter, String.format(Locale.ROOT, "%08d", sequence));
            if (chip) {
                String unpredictable = BinaryUtil.parseHexString(random(4));
                add(tlv, Description.Application_Label, card.label);
                add(tlv, Description.Application_Preferred_Name, card.label);
                add(tlv, Description.Application_Identifier_AID_terminal, card.aid);
                add(tlv, Description.DF_Name, card.aid);
                add(tlv, Description.Application_Primary_Account_Number_PAN_Sequence_Number, "01");
                add(tlv, Description.Issuer_Country_Code, card.country);
                add(tlv, Description.Application_Interchange_Profile, "1980");
                add(tlv, Description.Application_Transaction_Counter_ATC, String.format(Locale.ROOT, "%04X", atc));
                add(tlv, Description.Unpredictable_Number, unpredictable);
                add(tlv, Description.Application_Cryptogram, cryptogram(card.pan, amount, date, unpredictable, Integer.toString(atc)));
                add(tlv, Description.Cryptogram_Information_Data, "80");
                add(tlv, Description.Terminal_Verification_Results, "0000000000");
                add(tlv, Description.Transaction_Status_Information, contactless ? "0000" : "E800");
                add(tlv, Description.Cardholder_Verification_Method_CVM_Results, contactless ? "1F0002" : "1E0300");
                add(tlv, Description.Terminal_Capabilities, "E0F8C8");
                add(tlv, Description.Terminal_Type, "22");
                add(tlv, Description.Term_Application_Version_Number, "0002");
                add(tlv, Description.Online_Authorisation_Required, "1");
                if (contactless) {
                    add(tlv, Description.Contactless_Kernel_And_Mode, card.aid.startsWith("A000000004") ? "02" : "03");
                }
            }
        }
        return tlv;
    }

    private static void add(List<TLVObject> tlv, Description tag, String value) {
        tlv.add(new TLVObject(tag, value.getBytes(StandardCharsets.UTF_8)));
    }

    /** What the card computes over the transaction data (a stand-in for its key). */
    private static String cryptogram(String... data) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(String.join("|", data).getBytes(StandardCharsets.UTF_8));
            return BinaryUtil.parseHexString(Arrays.copyOf(hash, 8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] random(int size) {
        byte[] bytes = new byte[size];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }
    //endregion

    //region ---------------------------- printer ----------------------------

    public PrinterStatus getPrinterStatus() {
        if (!connected) {
            return null;
        }
        synchronized (LOCK) {
            return new PrinterStatus(true, true, true, !reader.spool.isEmpty(), false, false);
        }
    }

    public boolean spoolText(String text) {
        if (!connected || text == null) {
            return false;
        }
        synchronized (LOCK) {
            reader.spool.addAll(Arrays.asList(text.split("\n", -1)));
        }
        return true;
    }

    public boolean spoolImage(byte[] image) {
        if (!connected || image == null || image.length == 0) {
            return false;
        }
        synchronized (LOCK) {
            reader.spool.add("[image " + image.length + " bytes]");
        }
        return true;
    }

    /** Prints what is spooled and empties the spool. */
    public boolean spoolPrint() {
        if (!connected) {
            return false;
        }
        synchronized (LOCK) {
            for (String line : reader.spool) {
                log("PED print: " + line);
            }
            reader.spool.clear();
        }
        return true;
    }
    //endregion

    private static void log(String line) {
        LOG.add(line);
        LOGGER.info(line);
    }

    //region ---------------------------- hooks for the host's part and the tests ----------------------------

    /** The card the reader sees from now on (null: none); a waiting transaction takes it. */
    public static void presentCard(Card card) {
        synchronized (LOCK) {
            presentedCard = card;
            LOCK.notifyAll();
        }
    }

    /** Every line displayed or printed so far, "PED display: ..." or "PED print: ...". */
    public static List<String> log() {
        synchronized (LOCK) {
            return new ArrayList<>(LOG);
        }
    }

    /** The files the reader at this address holds, by name. */
    public static Map<String, byte[]> storedFiles(String address) {
        synchronized (LOCK) {
            Reader reader = READERS.get(address.toUpperCase(Locale.ROOT));
            return reader == null ? new LinkedHashMap<>() : new LinkedHashMap<>(reader.files);
        }
    }

    /** Back to no readers known, an empty log and the test card presented. */
    public static void reset() {
        synchronized (LOCK) {
            READERS.clear();
            LOG.clear();
            presentedCard = Card.TEST_CARD;
        }
    }
    //endregion

    /** A payment card. */
    public static class Card {
        /** A chip and contactless test card. */
        public static final Card TEST_CARD = new Card("4761739001010010", "281231", "TEST CARD/HOLDER",
                "VISA CREDIT", "A0000000031010", true, true);

        final String pan;
        /** YYMMDD */
        final String expiry;
        final String name;
        final String label;
        final String aid;
        final boolean chip;
        final boolean contactless;
        final String serviceCode;
        final String country = "0682";
        int atc;

        public Card(String pan, String expiry, String name, String label, String aid, boolean chip, boolean contactless) {
            this.pan = pan;
            this.expiry = expiry;
            this.name = name;
            this.label = label;
            this.aid = aid;
            this.chip = chip;
            this.contactless = contactless;
            this.serviceCode = chip ? "201" : "101";
        }
    }

    /** One simulated reader's state. */
    private static class Reader {
        final String serial;
        final boolean pos;
        final String currency = "0682";
        String osType = "M000-TESTOS";
        String osVersion = "9-80";
        final String mpiType = "M000-MPI";
        String mpiVersion = "1-56";
        final Map<String, String> config = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final List<String> spool = new ArrayList<>();
        String selectedFile;
        int transactionCounter;

        Reader(String name, String address) {
            String digits = name == null ? "" : name.replaceAll("\\D", "");
            serial = digits.isEmpty() ? address.replace(":", "") : digits;
            pos = name != null && name.toLowerCase(Locale.ROOT).contains("pos");
            for (String file : new String[]{"emv.cfg", "contactless.cfg", "MPI-Dynamic.cfg"}) {
                config.put(file, "AL-CFG-05");
            }
        }

        int usedBytes() {
            int used = 0;
            for (byte[] file : files.values()) {
                used += file.length;
            }
            return used;
        }
    }
}
