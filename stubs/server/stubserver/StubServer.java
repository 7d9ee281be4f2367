/*
 * Stand-in for the app's backend, which can't be had here: a small working replacement that
 * serves the operations the app calls, plain HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443.
 * Its state (members, member types, banks, UPI transactions, purchases, QR records) is held in
 * memory, loaded from a JSON data file; every answer is computed from that state and the request.
 * Paths and field names are matched ignoring case. A JVM hosts file maps the app's host names to
 * 127.0.0.1; the HTTPS key is the PKCS12 store named by -Dtest.tls.keystore / -Dtest.tls.password.
 *
 * Run alone: java -cp <test classes>:<gson jar> -Dtest.tls.keystore=... -Dtest.tls.password=...
 *            stubserver.StubServer [data.json]
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    public static final String DEFAULT_DATA = "stubs/server/data.json";

    public static class Member {
        public String msrno, memberid, mcode, membertypeid, name, mobile, kyc, rejection;
        public BigDecimal balance;
        public boolean onboarded, ekyc;
        public Map<String, String> profile = new HashMap<>();
    }

    static class MemberType {
        String id, name;
        BigDecimal fee;
    }

    static class Bank {
        String name, iin;
    }

    static class Upi {
        String txnid, state;
    }

    public static class Data {
        public List<Member> members = new ArrayList<>();
        List<MemberType> memberTypes = new ArrayList<>();
        List<Bank> banks = new ArrayList<>();
        List<Upi> upi = new ArrayList<>();
        public List<JsonObject> purchases = new ArrayList<>();
        public List<JsonObject> qrs = new ArrayList<>();
    }

    private static final Pattern PAN = Pattern.compile("[A-Za-z]{5}[0-9]{4}[A-Za-z]");
    private static HttpServer http;
    private static HttpsServer https;
    private static Data data;
    private static int counter;
    private static final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? args[0] : DEFAULT_DATA);
        System.out.println("stub server: http://127.0.0.1:80 and https://127.0.0.1:443");
    }

    /** Loads the data file, and starts the two listeners the first time. */
    public static synchronized void start(String dataFile) throws Exception {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, Data.class);
        }
        if (http != null) {
            return;
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = System.getProperty("test.tls.password").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("test.tls.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", StubServer::handle);
        https.start();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", StubServer::handle);
        http.start();
    }

    /** Stops both listeners, as when the backend cannot be reached; start opens them again. */
    public static synchronized void stop() {
        http.stop(0);
        https.stop(0);
        http = null;
        https = null;
    }

    /** The state the server answers from, for a run that checks what a request changed. */
    public static synchronized Data data() {
        return data;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().toLowerCase(Locale.ROOT);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String reply;
        int status = 200;
        synchronized (StubServer.class) {
            if (path.endsWith(".aspx")) {
                reply = formOperation(formFields(body)).toString();
            } else if (path.contains(".aspx/")) {
                Map<String, String> fields = new HashMap<>();
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    fields.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
                }
                JsonObject d = new JsonObject();
                d.addProperty("d", pageMethod(path.substring(path.lastIndexOf('/') + 1), fields).toString());
                reply = d.toString();
            } else {
                status = 404;
                reply = "not found";
            }
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Map<String, String> formFields(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).toLowerCase(Locale.ROOT),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static JsonObject formOperation(Map<String, String> f) {
        String operation = String.valueOf(f.get("operationname"));
        JsonArray rows = new JsonArray();
        switch (operation.toLowerCase(Locale.ROOT)) {
            case "mmtype":
                for (MemberType type : data.memberTypes) {
                    rows.add(row("membertype", type.name, "membertypeid", type.id));
                }
                return wrap("mmtype", rows);
            case "checkplanfees": {
                MemberType type = memberType(f.get("targetmembertype"));
                if (type != null) {
                    rows.add(row("Netamount", plain(type.fee)));
                }
                return wrap("checkplanfees", rows);
            }
            case "purchaseplans":
                rows.add(purchase(f));
                return wrap("purchaseplans", rows);
            case "getpurchaselist": {
                Member member = find("msrno", f.get("msrno"));
                for (JsonObject purchase : data.purchases) {
                    if (member != null && member.memberid.equalsIgnoreCase(purchase.get("MemberId").getAsString())) {
                        rows.add(purchase);
                    }
                }
                return wrap("getpurchaselist", rows);
            }
            case "gnqr":
                rows.add(generateQr(f));
                return wrap("Unknown", rows);
            case "qrreport":
                for (JsonObject qr : data.qrs) {
                    if (qr.get("MemberId").getAsString().equalsIgnoreCase(String.valueOf(f.get("memberid")))) {
                        rows.add(qr);
                    }
                }
                return wrap("QRReport", rows);
            case "qrbypin": {
                JsonObject qr = qrByPin(f.get("pin"));
                if (qr != null) {
                    rows.add(row("QR", qr.get("QR").getAsString()));
                }
                return wrap("QRBypin", rows);
            }
            case "trfrt":
                rows.add(transfer(f));
                return wrap("trfRT", rows);
            case "aepskyccheckstatus": {
                Member member = find("msrno", f.get("msrno"));
                if (member == null || member.kyc == null) {
                    JsonObject none = new JsonObject();
                    none.addProperty("Message", "No KYC record");
                    return none;
                }
                rows.add(row("Statu", member.kyc, "rejection", member.rejection == null ? "" : member.rejection));
                return wrap("aepskyccheckstatus", rows);
            }
            case "checkstatuspaytm": {
                Upi found = null;
                for (Upi upi : data.upi) {
                    if (upi.txnid.equalsIgnoreCase(String.valueOf(f.get("txnid")))) {
                        found = upi;
                    }
                }
                if (found == null) {
                    rows.add(row("ResponseCode", "0", "ResponseStatus", "Transaction not found"));
                } else if (found.state.equalsIgnoreCase("SUCCESS")) {
                    rows.add(row("ResponseCode", "1", "ResponseStatus", "Payment received"));
                } else {
                    rows.add(row("ResponseCode", "0", "ResponseStatus", "Payment " + found.state.toLowerCase(Locale.ROOT)));
                }
                return wrap("token", rows);
            }
            default:
                rows.add(row("ResponseCode", "0", "ResponseStatus", "Unknown operation " + operation));
                return wrap("Unknown", rows);
        }
    }

    /** The server works the amount out itself and takes it from the buyer's wallet. */
    private static JsonObject purchase(Map<String, String> f) {
        Member member = find("msrno", f.get("msrno"));
        MemberType type = memberType(f.get("targetmembertype"));
        int count;
        try {
            count = Integer.parseInt(String.valueOf(f.get("noofid")).trim());
        } catch (NumberFormatException e) {
            count = 0;
        }
        if (member == null) {
            return row("RESPONSE", "Failed", "MSG", ": unknown member");
        }
        if (type == null) {
            return row("RESPONSE", "Failed", "MSG", ": unknown member type");
        }
        if (count <= 0) {
            return row("RESPONSE", "Failed", "MSG", ": number of IDs must be a positive number");
        }
        BigDecimal amount = type.fee.multiply(BigDecimal.valueOf(count));
        if (member.balance.compareTo(amount) < 0) {
            return row("RESPONSE", "Failed", "MSG", ": insufficient wallet balance for " + plain(amount));
        }
        member.balance = member.balance.subtract(amount);
        JsonObject purchase = row("MemberId", member.memberid, "MemberName", member.name, "membertype", type.name,
                "TranId", "PP" + System.currentTimeMillis() + (++counter), "RequestDate", now());
        purchase.addProperty("idpurchase", count);
        purchase.addProperty("amount", amount);
        purchase.add("ActiveStatus", JsonNull.INSTANCE);
        purchase.add("ActiveDate", JsonNull.INSTANCE);
        data.purchases.add(purchase);
        return row("RESPONSE", "Success", "MSG", ": " + count + " " + type.name + " IDs purchased for " + plain(amount));
    }

    private static JsonObject generateQr(Map<String, String> f) {
        String aadhar = String.valueOf(f.get("aadhar"));
        String mobile = String.valueOf(f.get("mobile"));
        Bank bank = null;
        for (Bank b : data.banks) {
            if (b.iin.equals(f.get("bankiin"))) {
                bank = b;
            }
        }
        if (!aadhar.matches("[0-9]{12}")) {
            return row("ResponseCode", "0", "ResponseStatus", "Invalid Aadhaar number");
        }
        if (!mobile.matches("[0-9]{10}")) {
            return row("ResponseCode", "0", "ResponseStatus", "Invalid mobile number");
        }
        if (bank == null) {
            return row("ResponseCode", "0", "ResponseStatus", "Unknown bank");
        }
        String pin;
        do {
            pin = String.format("%06d", random.nextInt(1000000));
        } while (qrByPin(pin) != null);
        // aadhaar, mobile and IIN at the fixed offsets the app cuts: 0-12, 14-24, 26-32
        data.qrs.add(row("id", String.valueOf(data.qrs.size() + 1), "customername", String.valueOf(f.get("customername")),
                "bankiin", bank.iin, "bankname", String.valueOf(f.get("bankname")), "mobile", mobile, "Status", "Active",
                "QR", aadhar + "||" + mobile + "||" + bank.iin, "MemberId", String.valueOf(f.get("memberid")),
                "AddDate", now(), "aadhar", aadhar, "QRPIN", pin));
        return row("ResponseCode", "1", "ResponseStatus", "Successfully Generated");
    }

    private static JsonObject qrByPin(String pin) {
        for (JsonObject qr : data.qrs) {
            if (qr.get("QRPIN").getAsString().equals(pin)) {
                return qr;
            }
        }
        return null;
    }

    private static JsonObject transfer(Map<String, String> f) {
        Member from = find("mcode", f.get("mcode"));
        Member to = find("mobile", f.get("tonumber"));
        BigDecimal amount;
        try {
            amount = new BigDecimal(String.valueOf(f.get("amount")).trim());
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        if (from == null) {
            return row("ResponseCode", "0", "ResponseStatus", "Unknown sender");
        }
        if (to == null) {
            return row("ResponseCode", "0", "ResponseStatus", "No member with mobile " + f.get("tonumber"));
        }
        if (amount.signum() <= 0) {
            return row("ResponseCode", "0", "ResponseStatus", "Invalid amount");
        }
        if (from.balance.compareTo(amount) < 0) {
            return row("ResponseCode", "0", "ResponseStatus", "Insufficient balance");
        }
        from.balance = from.balance.subtract(amount);
        to.balance = to.balance.add(amount);
        return row("ResponseCode", "1", "ResponseStatus", "Transferred " + plain(amount) + " to " + to.name);
    }

    private static JsonElement pageMethod(String method, Map<String, String> f) {
        Member member = find("msrno", f.get("msrno"));
        switch (method) {
            case "getbanketails": {
                JsonArray banks = new JsonArray();
                for (Bank bank : data.banks) {
                    banks.add(row("BankName", bank.name, "BankIIN", bank.iin));
                }
                return banks;
            }
            case "getkycstatus":
                return row("status", String.valueOf(member != null && member.onboarded));
            case "icicikycstatus":
                return row("status", String.valueOf(member != null && member.ekyc));
            case "txnicicikyc": {
                if (member == null || !member.memberid.equalsIgnoreCase(String.valueOf(f.get("memberid")))) {
                    return row("status", "false", "message", "Member not found");
                }
                JsonObject profile = new JsonObject();
                for (String key : new String[]{"merhantname", "merchantphone", "pan", "address", "pin", "state", "city"}) {
                    profile.addProperty(key, member.profile.getOrDefault(key, ""));
                }
                JsonObject reply = row("status", "true");
                reply.add("data", profile);
                return reply;
            }
            case "submitkyc": {
                String phone = String.valueOf(f.get("c_merchantphone"));
                if (member == null) {
                    return row("status", "false", "message", "Member not found");
                } else if (!PAN.matcher(String.valueOf(f.get("c_pan"))).matches()) {
                    return row("status", "false", "message", "Invalid PAN");
                } else if (!phone.matches("[0-9]{10}")) {
                    return row("status", "false", "message", "Invalid phone number");
                } else if (!String.valueOf(f.get("c_pin")).matches("[0-9]{6}")) {
                    return row("status", "false", "message", "Invalid PIN code");
                }
                String[] keys = {"merhantname", "merchantphone", "pan", "pin", "address", "state", "city"};
                String[] fields = {"c_merchantname", "c_merchantphone", "c_pan", "c_pin", "c_address", "c_state", "c_city"};
                for (int i = 0; i < keys.length; i++) {
                    member.profile.put(keys[i], String.valueOf(f.get(fields[i])));
                }
                member.onboarded = true;
                return row("status", "true", "message", "Merchant onboarding submitted");
            }
            default:
                return row("status", "false", "message", "Unknown method " + method);
        }
    }

    private static Member find(String field, String value) {
        for (Member m : data.members) {
            String own = field.equals("msrno") ? m.msrno : field.equals("mcode") ? m.mcode : m.mobile;
            if (own != null && own.equalsIgnoreCase(String.valueOf(value))) {
                return m;
            }
        }
        return null;
    }

    private static MemberType memberType(String id) {
        for (MemberType type : data.memberTypes) {
            if (type.id.equalsIgnoreCase(String.valueOf(id))) {
                return type;
            }
        }
        return null;
    }

    private static JsonObject row(String... pairs) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            row.addProperty(pairs[i], pairs[i + 1]);
        }
        return row;
    }

    private static JsonObject wrap(String name, JsonArray rows) {
        JsonObject reply = new JsonObject();
        reply.add(name, rows);
        return reply;
    }

    private static String plain(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }

    private static String now() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
