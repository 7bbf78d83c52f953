package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.*;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stands in for the app's back-office server: the {@code act=} JSON API behind
 * Constants.BASEURL (https://service.example/API/index.php?act=NAME&key=value...), which cannot be
 * had here. It runs inside the test JVM on a free loopback port; {@link #start()} points the JVM's
 * https.proxyHost/https.proxyPort at it, so every request for service.example lands here as
 * {@code CONNECT service.example:443}, and is then served over TLS as service.example with the
 * self-signed key pair that the build makes with keytool (target/standin.p12), the one certificate
 * start() has the JVM's HTTPS connections trust. http.proxyHost points here too: a plain http
 * request is noted in {@link #seen()} and not answered.
 *
 * <p>Every answer is computed from stubs/data.json (loaded at start and again by {@link #reset()})
 * and from what the app sent before; nothing is canned. Every answer has status (1 or 0) and
 * message; list answers also have limit (paged lists: the next offset, pages of {@link #PAGE}
 * rows). What cannot be done is refused with status 0 and a message saying why.
 *
 * <p>Schema of {@link #data()} (the live state; tests may read and adjust it):
 * <pre>
 * technicians  [{User_Id, username, password, Admin_Role, name, email}]
 * customers    [{party_Id, party_code, party_name, registered_phone, billing_name, billing_address,
 *                office_address, units: [{unique_sr_no, model_id, model_name, item_id, item_name,
 *                install_address, install_googe_address, zone, current_status, installation_date,
 *                warranty_period, amc_period, has_amc, wants_amc}]}]
 * jobs         [{job_id, job_no, job_type (Install|Service|Complain|Amc), unique_sr_no,
 *                technician (a User_Id), date_of_generate, date_of_assigned, complain_type,
 *                complain_desc, next_service_days, distance,
 *                status (int: 0 open, 1 form submitted, 2 completed), customer_sign (URL or ""),
 *                cash_handed_over (int 0|1),
 *                form?  {pid, job_memo_no, service_charge, service_charge_gst, service_discount,
 *                        dis_price_or_percentage ("2" = percent, else fixed), customer_desc,
 *                        complete_date, parts: [{part_id, part_name, qty (int), charge (int),
 *                        price, tax}]}   -- inputs only; totals are computed when asked
 *                payment?       {payment_type (Cash|Cheque|Debit|0), bank_id (int), cheque_date,
 *                                cheque_number, remark}   -- set by do complete
 *                later_payment? same shape, Cash|Cheque, for a Debit job paid afterwards}]
 * stock        [{technician, item_id, item_name, qty (int), price}]
 * part_issues  [{id, technician, issue_date, item_id, item_name, qty (int), price, msno, accepted}]
 * banks        [{id (int), name}]
 * amc_terms    [{ClauseId (int), Title}]
 * points_rules {Install, Service, Complain, Amc: points per completed job of that type;
 *               parts_per_unit: per unit of parts used; extra_paid_on_spot: per job paid Cash or
 *               Cheque at do complete}
 * amcs         [each submit_amc_form query as sent, less act]
 * </pre>
 * Signature images are kept beside it (not in data()) and served at the job's customer_sign URL.
 */
public final class StandInServer {
    /** Rows per page of the paged lists (jobwork, jobworkcompleted, outstandingpayment). */
    public static final int PAGE = 5;
    static final String SIGN_URL = "https://service.example/API/uploads/sign_";
    private static final Pattern SIGN_PATH = Pattern.compile("/API/uploads/sign_(.+)\\.jpeg");
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);
    private static final Pattern PART_NAME = Pattern.compile("\\bname=\"([^\"]*)\"");

    private static StandInServer running;

    private final Path dataFile;
    private final ServerSocket socket;
    private final ExecutorService pool;
    private final SSLContext tls;
    private final List<String> seen = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, byte[]> signs = new HashMap<>();
    private JSONObject data;

    /** Starts the server once per class loader and (re)points the JVM's proxies and HTTPS trust at it. */
    public static synchronized StandInServer start() {
        if (running == null) {
            try {
                running = new StandInServer();
            } catch (IOException | GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(running.port()));
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(running.tls.getSocketFactory());
        return running;
    }

    private StandInServer() throws IOException, GeneralSecurityException {
        dataFile = Paths.get(System.getProperty("standin.data", "stubs/data.json"));
        reset();
        // The key pair for service.example; its certificate is the only one trusted.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        char[] password = "standin".toCharArray();
        try (InputStream in = Files.newInputStream(Paths.get("target/standin.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        km.init(keys, password);
        TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tm.init(keys);
        tls = SSLContext.getInstance("TLS");
        tls.init(km.getKeyManagers(), tm.getTrustManagers(), null);
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        ThreadFactory daemons = r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        };
        pool = Executors.newFixedThreadPool(4, daemons);
        daemons.newThread(this::acceptLoop).start();
    }

    /** Reloads data.json: fresh state (signature images are dropped too). */
    public synchronized void reset() {
        try {
            data = new JSONObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot load " + dataFile.toAbsolutePath() + ": " + e, e);
        }
        signs.clear();
        seen.clear();
    }

    /** The first line of each connection made since the last reset: CONNECT, or a plain http request. */
    public List<String> seen() {
        return new ArrayList<>(seen);
    }

    /** The live in-memory data; see the schema in the class comment. */
    public synchronized JSONObject data() {
        return data;
    }

    public int port() {
        return socket.getLocalPort();
    }

    // ------------------------------------------------------------------ HTTP

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                // keep accepting
            }
        }
    }

    private void serve(Socket s) {
        try (Socket conn = s) {
            conn.setSoTimeout(20000);
            InputStream proxy = new BufferedInputStream(conn.getInputStream());
            String connect = readLine(proxy);
            if (connect == null || connect.isEmpty()) return;
            seen.add(connect);
            for (String h = readLine(proxy); h != null && !h.isEmpty(); h = readLine(proxy)) {
                // the proxy headers: none needed
            }
            // Any CONNECT to a host or port other than service.example:443, and any plain http
            // request, is closed here with no status line at all, unlike an HTTP proxy, which
            // answers every request it reads with a status (an error status such as 403 or 502
            // when it will not forward it).
            if (!connect.startsWith("CONNECT service.example:443 ")) return; // no plain http
            conn.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            Socket tunnel = tls.getSocketFactory().createSocket(conn, proxy, true);
            InputStream in = new BufferedInputStream(tunnel.getInputStream());
            OutputStream out = tunnel.getOutputStream();
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) return;
            Map<String, String> headers = new HashMap<>();
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int c = h.indexOf(':');
                if (c > 0) headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            // The body length comes only from Content-Length: a request sent with
            // Transfer-Encoding: chunked and no Content-Length is read as having an empty body,
            // and a malformed or negative Content-Length gives an empty body too. An HTTP/1.1
            // server differs on both. It must decode chunked bodies. It must answer an invalid
            // Content-Length with 400 Bad Request and then close the connection.
            int length = 0;
            try {
                length = Math.max(0, Integer.parseInt(headers.getOrDefault("content-length", "0")));
            } catch (NumberFormatException ignored) {
                // no body then
            }
            byte[] body = new byte[length];
            for (int got = 0, n; got < length; got += n) {
                n = in.read(body, got, length - got);
                if (n < 0) break;
            }
            Reply reply;
            synchronized (this) {
                reply = respond(requestLine, headers, body);
            }
            String head = "HTTP/1.1 " + reply.code + (reply.code == 200 ? " OK" : reply.code == 400 ? " Bad Request" : " Not Found")
                    + "\r\nContent-Type: " + reply.type + "\r\nContent-Length: " + reply.body.length
                    + "\r\nConnection: close\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            out.write(reply.body);
            out.flush();
            tunnel.close();
        } catch (IOException e) {
            // the client went away
        }
    }

    /** One line up to LF, CR stripped, as UTF-8; null at end of stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0 && b != '\n') line.write(b);
        if (b < 0 && line.size() == 0) return null;
        String s = new String(line.toByteArray(), StandardCharsets.UTF_8);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    private Reply respond(String requestLine, Map<String, String> headers, byte[] body) {
        // The target runs from the first space to the final " HTTP/"; a raw space in it is refused
        // as a web server refuses it (400), so values the app leaves unencoded show.
        int sp = requestLine.indexOf(' ');
        String rest = sp < 0 ? "" : requestLine.substring(sp + 1);
        int version = rest.lastIndexOf(" HTTP/");
        String target = version < 0 ? rest : rest.substring(0, version);
        if (target.indexOf(' ') >= 0) return json(400, refusal("raw space in " + target));
        int scheme = target.indexOf("://");
        if (scheme >= 0 && scheme < target.indexOf('/')) {
            int slash = target.indexOf('/', scheme + 3);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);

        Matcher sign = SIGN_PATH.matcher(path);
        if (sign.matches()) {
            byte[] image = signs.get(sign.group(1));
            return image != null ? new Reply(200, "image/jpeg", image) : json(404, refusal("no image at " + path));
        }
        if (!path.endsWith("/index.php")) return json(404, refusal("no page at " + path));

        Map<String, String> p = parseQuery(q < 0 ? "" : target.substring(q + 1));
        Map<String, byte[]> files = new HashMap<>();
        String type = headers.getOrDefault("content-type", "");
        String lower = type.toLowerCase(Locale.ROOT);
        if (lower.startsWith("multipart/form-data")) {
            parseMultipart(type, body, p, files);
        } else if (lower.startsWith("application/x-www-form-urlencoded")) {
            for (Map.Entry<String, String> e : parseQuery(new String(body, StandardCharsets.UTF_8)).entrySet()) {
                p.putIfAbsent(e.getKey(), e.getValue());
            }
        }
        return json(200, answer(p, files));
    }

    /** Splits on '&', each pair on its first '='; values URL-decoded (raw text kept if malformed) and trimmed. */
    static Map<String, String> parseQuery(String query) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq)).trim();
            if (!key.isEmpty()) m.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)).trim());
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    /** multipart/form-data: every part's bytes go to files; parts without a filename also to params (query wins). */
    private static void parseMultipart(String contentType, byte[] body, Map<String, String> params, Map<String, byte[]> files) {
        Matcher bm = BOUNDARY.matcher(contentType);
        if (!bm.find()) return;
        String delimiter = "--" + bm.group(1).trim();
        String all = new String(body, StandardCharsets.ISO_8859_1); // byte-for-byte
        int at = all.indexOf(delimiter);
        while (at >= 0) {
            int start = at + delimiter.length();
            if (all.startsWith("--", start)) break; // closing delimiter
            int headEnd = all.indexOf("\r\n\r\n", start);
            int next = headEnd < 0 ? -1 : all.indexOf("\r\n" + delimiter, headEnd + 4);
            if (next < 0) break;
            String head = all.substring(start, headEnd);
            byte[] content = all.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = PART_NAME.matcher(head);
            if (name.find()) {
                files.put(name.group(1), content);
                if (!head.contains("filename=")) params.putIfAbsent(name.group(1), new String(content, StandardCharsets.UTF_8).trim());
            }
            at = next + 2;
        }
    }

    private static Reply json(int code, JSONObject o) {
        return new Reply(code, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ dispatch

    /** A refusal: answered as status 0 with this message. */
    private static final class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    private static Refused refuse(String message) {
        return new Refused(message);
    }

    private static JSONObject refusal(String message) {
        return obj("status", 0, "message", message);
    }

    private static JSONObject ok(String message) {
        return obj("status", 1, "message", message);
    }

    private JSONObject answer(Map<String, String> p, Map<String, byte[]> files) {
        String act = p.getOrDefault("act", "");
        try {
            return act(act, p, files);
        } catch (Refused r) {
            JSONObject o = refusal(r.getMessage());
            if (p.containsKey("Limit")) put(o, "limit", String.valueOf(offset(p))); // lists read limit first
            return o;
        } catch (JSONException | RuntimeException e) {
            return refusal("stand-in server failed on act '" + act + "': " + e);
        }
    }

    private JSONObject act(String act, Map<String, String> p, Map<String, byte[]> files) throws JSONException {
        switch (act) {
            case "login": return login(p);
            case "load_notification": return notifications(p);
            case "jobwork": return page(p, jobRows(user(p), j -> status(j) < 2), "open jobs");
            case "jobworkcompleted": return page(p, jobRows(user(p), j -> status(j) == 2), "completed jobs");
            case "outstandingpayment": return page(p, jobRows(user(p), StandInServer::outstanding), "outstanding payments");
            case "cashpayment": return list(jobRows(user(p), StandInServer::paidInCash), "cash payments");
            case "viewworkjob": return detail(job(p), "job");
            case "EditJobWork": return detail(withForm(job(p)), "job work form");
            case "viewfordocompletejob": return detail(withForm(job(p)), "job to complete");
            case "viewoutstandingpayment": return detail(mustBe(job(p), outstanding(job(p)), "has no outstanding payment"), "outstanding payment");
            case "viewcompletedjob": return detail(mustBe(job(p), status(job(p)) == 2, "is not completed"), "completed job");
            case "stockofparts": return stock(p);
            case "submitjobworkfrom": return recordForm(p, false);
            case "SubmitEdiJobWorkForm": return recordForm(p, true);
            case "banklist": return list(items(data.getJSONArray("banks")), "banks");
            case "amc_turms_list": return list(items(data.getJSONArray("amc_terms")), "AMC terms");
            case "submitdocompletejobworkfrom": return doComplete(p, files);
            case "submitoutstandingpaymentfrom": return payOutstanding(p);
            case "submitcashpayment": return handOverCash(p);
            case "JobTypeWisePointsreport": return points(p, false);
            case "pointsreport": return points(p, true);
            case "iwantamc": return amcWanted(p);
            case "add_amc_form": return amcForm(p);
            case "submit_amc_form": return submitAmc(p);
            case "partrequest": return partRequests(p);
            case "acceptpartrequest": return acceptParts(p);
            default: throw refuse(act.isEmpty() ? "no act given" : "unknown act '" + act + "'");
        }
    }

    // ------------------------------------------------------------------ acts

    private JSONObject login(Map<String, String> p) throws JSONException {
        JSONObject t = find("technicians", "username", p.getOrDefault("username", ""));
        if (t == null) throw refuse("Unknown username '" + p.getOrDefault("username", "") + "'");
        if (!t.optString("password").equals(p.getOrDefault("password", ""))) throw refuse("Wrong password");
        return ok("Welcome " + t.optString("name")).put("data", obj("User_Id", t.optString("User_Id"),
                "Admin_Role", t.optString("Admin_Role"), "User_Name", t.optString("name"), "Admin_Email", t.optString("email")));
    }

    private JSONObject notifications(Map<String, String> p) throws JSONException {
        JSONObject user = user(p);
        int open = jobRows(user, j -> status(j) == 0).size();
        int amc = amcUnits(user).size();
        return ok(open + " open jobs, " + amc + " units want an AMC").put("data", obj(
                "job_notification", open == 0 ? "" : String.valueOf(open),
                "amc_notification", amc == 0 ? "" : String.valueOf(amc)));
    }

    private JSONObject stock(Map<String, String> p) throws JSONException {
        user(p);
        String techId = p.getOrDefault("technician", "").isEmpty() ? p.get("User_Id") : p.get("technician");
        JSONObject tech = find("technicians", "User_Id", techId);
        if (tech == null) throw refuse("Unknown technician '" + techId + "'");
        String itemId = p.getOrDefault("item_id", "");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject s : items(data.getJSONArray("stock"))) {
            if (!s.optString("technician").equals(techId)) continue;
            if (!itemId.isEmpty() && !s.optString("item_id").equalsIgnoreCase(itemId)) continue;
            rows.add(obj("technician", tech.optString("name"), "technician_id", techId, "item_id", s.optString("item_id"),
                    "item_name", s.optString("item_name"), "item_qty", String.valueOf(s.optInt("qty")),
                    "item_price", fmt(s.optDouble("price", 0))));
        }
        return list(rows, "stock rows");
    }

    /** submitjobworkfrom (edit = false) and SubmitEdiJobWorkForm (edit = true). */
    private JSONObject recordForm(Map<String, String> p, boolean edit) throws JSONException {
        JSONObject user = user(p);
        JSONObject job = mine(user, job(p));
        String userId = user.optString("User_Id");
        String jobNo = job.optString("job_no");
        JSONObject old = job.optJSONObject("form");
        if (!edit && status(job) != 0) throw refuse(status(job) == 1
                ? "The job work form of " + jobNo + " is already submitted; edit it instead" : jobNo + " is already completed");
        if (edit && status(job) != 1) throw refuse(status(job) == 0
                ? jobNo + " has no job work form to edit" : jobNo + " is already completed");

        // Parts PartId0.. while present; what the edit frees counts as available.
        Map<String, Integer> available = new HashMap<>();
        for (JSONObject s : items(data.getJSONArray("stock"))) {
            if (s.optString("technician").equals(userId)) available.put(s.optString("item_id"), s.optInt("qty"));
        }
        if (edit) for (JSONObject part : items(old.optJSONArray("parts"))) available.merge(part.optString("part_id"), part.optInt("qty"), Integer::sum);
        Map<String, Integer> wanted = new LinkedHashMap<>();
        JSONArray parts = new JSONArray();
        for (int i = 0; p.containsKey("PartId" + i); i++) {
            String partId = p.get("PartId" + i);
            if (partId.isEmpty()) throw refuse("Part " + (i + 1) + ": no part chosen");
            if (!available.containsKey(partId)) throw refuse("Part " + partId + " is not in your stock");
            double qty = num(p.get("pQty" + i), "qty of part " + partId);
            if (qty < 0 || qty != Math.floor(qty)) throw refuse("Qty of part " + partId + " must be a whole number");
            wanted.merge(partId, (int) qty, Integer::sum);
            JSONObject row = stockRow(userId, partId);
            String name = row != null ? row.optString("item_name") : partName(old, partId);
            parts.put(obj("part_id", partId, "part_name", name, "qty", (int) qty,
                    "charge", (int) num(p.get("pCharge" + i), "charge of part " + partId),
                    "price", fmt(num(p.get("pSalesPrice" + i), "price of part " + partId)),
                    "tax", fmt(num(p.get("pSalesTax" + i), "tax of part " + partId))));
        }
        for (Map.Entry<String, Integer> w : wanted.entrySet()) {
            int have = available.get(w.getKey());
            if (w.getValue() > have) throw refuse("Only " + have + " of part " + w.getKey() + " in stock, " + w.getValue() + " asked");
        }
        JSONObject form = obj("pid", old != null ? old.optString("pid") : "F" + job.optString("job_id"),
                "job_memo_no", p.getOrDefault("job_memo_no", ""),
                "service_charge", p.getOrDefault("service_charge", ""),
                "service_charge_gst", p.getOrDefault("service_charge_gst", ""),
                "service_discount", p.getOrDefault("service_discount", ""),
                "dis_price_or_percentage", p.getOrDefault("dis_price_or_percentage", ""),
                "customer_desc", p.getOrDefault("customer_desc", ""),
                "complete_date", edit ? old.optString("complete_date") : p.getOrDefault("complete_date", ""),
                "distanceinkm", p.getOrDefault("distanceinkm", ""),
                "parts", parts);
        Totals t = totals(form); // validates the numbers
        if (t.discount < 0 || t.discount > t.sum + 1e-9) throw refuse("Discount " + fmt(t.discount) + " does not fit the total " + fmt(t.sum));

        // Nothing was refused: put the earlier parts back, take the new ones out.
        if (edit) for (JSONObject part : items(old.optJSONArray("parts"))) {
            addStock(userId, part.optString("part_id"), part.optString("part_name"), part.optInt("qty"), num(part.optString("price"), "price"));
        }
        for (Map.Entry<String, Integer> w : wanted.entrySet()) {
            JSONObject row = stockRow(userId, w.getKey());
            row.put("qty", row.optInt("qty") - w.getValue());
        }
        job.put("form", form).put("status", 1);
        return ok("Job work form of " + jobNo + (edit ? " updated" : " submitted") + ", net total " + t.net);
    }

    private JSONObject doComplete(Map<String, String> p, Map<String, byte[]> files) throws JSONException {
        JSONObject job = mine(user(p), job(p));
        String jobNo = job.optString("job_no");
        if (status(job) == 2) throw refuse(jobNo + " is already completed");
        withForm(job);
        samePid(p, job);
        JSONObject pay = payment(p, "Cash", "Cheque", "Debit", "0");
        byte[] image = files.get("img_data");
        if (image != null && image.length > 0) {
            String id = job.optString("job_id");
            signs.put(id, image);
            job.put("customer_sign", SIGN_URL + id + ".jpeg");
        }
        job.put("payment", pay).put("status", 2).put("cash_handed_over", 0);
        return ok(jobNo + " completed, payment " + pay.optString("payment_type"));
    }

    private JSONObject payOutstanding(Map<String, String> p) throws JSONException {
        JSONObject job = mine(user(p), job(p));
        mustBe(job, outstanding(job), "has no outstanding payment");
        samePid(p, job);
        JSONObject pay = payment(p, "Cash", "Cheque");
        job.put("later_payment", pay).put("cash_handed_over", 0);
        return ok("Payment of " + totals(job.getJSONObject("form")).net + " for " + job.optString("job_no")
                + " received by " + pay.optString("payment_type"));
    }

    private JSONObject handOverCash(Map<String, String> p) throws JSONException {
        JSONObject user = user(p);
        List<JSONObject> jobs = new ArrayList<>();
        for (String id : ids(p.get("job_ids"), "job")) {
            JSONObject job = find("jobs", "job_id", id);
            if (job == null) throw refuse("Unknown job '" + id + "'");
            mustBe(mine(user, job), paidInCash(job), "is not a cash payment");
            jobs.add(job);
        }
        long sum = 0;
        for (JSONObject job : jobs) {
            job.put("cash_handed_over", 1);
            sum += totals(job.getJSONObject("form")).net;
        }
        return ok(jobs.size() + " cash payments, " + sum + " in all, handed over to accounts");
    }

    private JSONObject points(Map<String, String> p, boolean report) throws JSONException {
        JSONObject user = user(p);
        String type = p.getOrDefault("type_of_job", "");
        List<String> types = Arrays.asList("", "Install", "Service", "Complain", "Amc", "PartsPoints", "ExtraPoints");
        if (report && !types.contains(type)) throw refuse("Unknown type_of_job '" + type + "'");
        String[] cols = {"installpoint", "partspoint", "servicepoint", "complainpoint", "amcpoint", "extrapoints", "totalpoints"};
        String[] grand = {"grand_installpoint", "grand_parts_points", "grand_servicepoint", "grand_complainpoint",
                "grand_amcpoint", "grand_extrapoints", "grand_totalpoints"};
        int[] sums = new int[cols.length];
        JSONArray rows = new JSONArray();
        for (JSONObject job : items(data.getJSONArray("jobs"))) {
            if (!job.optString("technician").equals(user.optString("User_Id")) || status(job) != 2) continue;
            JSONObject r = pointsRow(job, user);
            boolean shown = !report || type.isEmpty() || type.equalsIgnoreCase(job.optString("job_type"))
                    || type.equals("PartsPoints") && r.getInt("partspoint") > 0
                    || type.equals("ExtraPoints") && r.getInt("extrapoints") > 0;
            if (!shown) continue;
            for (int i = 0; i < cols.length; i++) sums[i] += r.getInt(cols[i]);
            rows.put(r);
        }
        JSONObject d = new JSONObject();
        for (int i = 0; i < grand.length; i++) d.put(grand[i], sums[i]);
        if (report) d.put("pointreport", rows);
        return ok(rows.length() + " completed jobs, " + sums[6] + " points").put("data", d).put("limit", String.valueOf(rows.length()));
    }

    private JSONObject pointsRow(JSONObject job, JSONObject user) throws JSONException {
        JSONObject rules = data.getJSONObject("points_rules");
        String type = job.optString("job_type");
        JSONObject form = job.optJSONObject("form");
        int parts = form == null ? 0 : totals(form).units * rules.optInt("parts_per_unit");
        JSONObject atCompletion = job.optJSONObject("payment");
        String paid = atCompletion == null ? "" : atCompletion.optString("payment_type");
        int extra = paid.equals("Cash") || paid.equals("Cheque") ? rules.optInt("extra_paid_on_spot") : 0;
        int install = type.equals("Install") ? rules.optInt(type) : 0, service = type.equals("Service") ? rules.optInt(type) : 0;
        int complain = type.equals("Complain") ? rules.optInt(type) : 0, amc = type.equals("Amc") ? rules.optInt(type) : 0;
        JSONObject unit = unit(job.optString("unique_sr_no"));
        return obj("technician", user.optString("name"), "status", status(job), "job_id", job.optString("job_id"),
                "job_no", job.optString("job_no"), "complete_date", form == null ? "" : form.optString("complete_date"),
                "type_of_job", type, "item_id", unit.optString("item_id"), "item_name", unit.optString("item_name"),
                "installpoint", install, "partspoint", parts, "servicepoint", service, "complainpoint", complain,
                "amcpoint", amc, "extrapoints", extra, "totalpoints", install + parts + service + complain + amc + extra);
    }

    private JSONObject amcWanted(Map<String, String> p) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject unit : amcUnits(user(p))) {
            JSONObject c = customerOf(unit.optString("unique_sr_no"));
            rows.add(obj("customer_name_id", c.optString("party_name") + " (" + c.optString("party_code") + ")",
                    "phone", c.optString("registered_phone"), "model_name", unit.optString("model_name"),
                    "unique_sr_no", unit.optString("unique_sr_no"), "install_address", unit.optString("install_address"),
                    "zone", unit.optString("zone"), "current_status", unit.optString("current_status"),
                    "warranty_period", unit.optString("warranty_period"),
                    "amc_period", unit.optBoolean("has_amc") ? "Renew AMC" : "Add AMC", "add_service", "Add Service"));
        }
        return list(rows, "units that want an AMC");
    }

    private JSONObject amcForm(Map<String, String> p) throws JSONException {
        String sr = p.getOrDefault("system_code", "");
        JSONObject unit = unit(sr);
        if (unit.length() == 0) throw refuse("Unknown unit '" + sr + "'");
        JSONObject c = customerOf(sr);
        JSONObject row = obj("party_Id", c.optString("party_Id"), "party_code", c.optString("party_code"),
                "party_name", c.optString("party_name"), "registered_phone", c.optString("registered_phone"),
                "billing_name", c.optString("billing_name"), "billing_address", c.optString("billing_address"),
                "model_id", unit.optString("model_id"), "model_name", unit.optString("model_name"),
                "unique_serial_no", sr, "amc_period", unit.optString("amc_period"), "system_srno", sr,
                "item_id", unit.optString("item_id"), "has_amc", unit.optBoolean("has_amc"));
        return ok("AMC form for " + sr).put("data", new JSONArray().put(row));
    }

    private JSONObject submitAmc(Map<String, String> p) throws JSONException {
        user(p);
        String sr = p.getOrDefault("system_serial_number", "");
        JSONObject unit = unit(sr);
        if (unit.length() == 0) throw refuse("Unknown unit '" + sr + "'");
        payment(p, "Cash", "Cheque");
        num(p.get("amc_price"), "AMC price");
        num(p.get("pSalesTax"), "GST");
        JSONObject record = new JSONObject();
        for (Map.Entry<String, String> e : p.entrySet()) if (!e.getKey().equals("act")) record.put(e.getKey(), e.getValue());
        data.getJSONArray("amcs").put(record);
        boolean renewal = unit.optBoolean("has_amc");
        unit.put("has_amc", true).put("current_status", "Under AMC");
        return ok("AMC " + (renewal ? "renewed" : "added") + " for " + sr);
    }

    private JSONObject partRequests(Map<String, String> p) throws JSONException {
        String userId = user(p).optString("User_Id");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject issue : items(data.getJSONArray("part_issues"))) {
            if (!issue.optString("technician").equals(userId) || issue.optBoolean("accepted")) continue;
            rows.add(obj("id", issue.optString("id"), "issue_date", issue.optString("issue_date"),
                    "item_id", issue.optString("item_id"), "item_name", issue.optString("item_name"),
                    "item_qty", String.valueOf(issue.optInt("qty")), "item_msno", issue.optString("msno")));
        }
        return list(rows, "parts issued and not yet accepted");
    }

    private JSONObject acceptParts(Map<String, String> p) throws JSONException {
        String userId = user(p).optString("User_Id");
        List<JSONObject> issues = new ArrayList<>();
        for (String id : ids(p.get("ids"), "part issue")) {
            JSONObject issue = find("part_issues", "id", id);
            if (issue == null || !issue.optString("technician").equals(userId)) throw refuse("Unknown part issue '" + id + "'");
            if (issue.optBoolean("accepted")) throw refuse("Part issue " + id + " is already accepted");
            issues.add(issue);
        }
        for (JSONObject issue : issues) {
            issue.put("accepted", true);
            addStock(userId, issue.optString("item_id"), issue.optString("item_name"), issue.optInt("qty"), issue.optDouble("price", 0));
        }
        return ok(issues.size() + " part issues accepted into your stock");
    }

    // ------------------------------------------------------------------ answers built from jobs

    /** One row per job with every key the job lists and screens read. */
    private JSONObject row(JSONObject job) throws JSONException {
        String sr = job.optString("unique_sr_no");
        JSONObject unit = unit(sr), c = customerOf(sr);
        JSONObject tech = find("technicians", "User_Id", job.optString("technician"));
        JSONObject form = job.optJSONObject("form");
        String nameId = c.optString("party_name") + " (" + c.optString("party_code") + ")";
        JSONObject r = obj("status", status(job), "job_id", job.optString("job_id"), "job_no", job.optString("job_no"),
                "job_type", job.optString("job_type"), "complain_type", job.optString("complain_type"),
                "complain_desc", job.optString("complain_desc"), "next_service_days", job.optString("next_service_days"),
                "date_of_generate", job.optString("date_of_generate"), "date_of_assigned", job.optString("date_of_assigned"),
                "complete_date", form == null ? "" : form.optString("complete_date"),
                "unique_sr_no", sr, "item_id", unit.optString("item_id"), "item_name", unit.optString("item_name"),
                "model_id", unit.optString("model_id"), "model_name", unit.optString("model_name"),
                "installation_address", unit.optString("install_address"),
                "install_googe_address", unit.optString("install_googe_address"),
                "office_address", c.optString("office_address"), "distance", job.optString("distance"),
                "zone", unit.optString("zone"), "current_status", unit.optString("current_status"),
                "installation_date", unit.optString("installation_date"),
                "party_name", c.optString("party_name"), "party_code", c.optString("party_code"),
                "party_name_id", nameId, "customer_name_and_id", nameId,
                "customer_details", nameId + ", " + c.optString("registered_phone"),
                "registered_phone", c.optString("registered_phone"),
                "technician", tech == null ? "" : tech.optString("name"), "teqni_user_id", job.optString("technician"),
                "paymnet_assign_to_acc_status", job.optInt("cash_handed_over"));
        JSONObject pay = payment(job);
        long net = form == null ? 0 : totals(form).net;
        r.put("paymeny_amount", net);
        r.put("paymeny_type_amount", pay == null ? "" : pay.optString("payment_type") + " - " + net);
        return r;
    }

    /** A job's full record (one-element data array): the row plus form totals, parts, payment and signature. */
    private JSONObject detail(JSONObject job, String what) throws JSONException {
        JSONObject r = row(job);
        JSONObject form = job.optJSONObject("form");
        JSONObject pay = payment(job);
        r.put("pid", form == null ? "" : form.optString("pid"));
        r.put("job_memo_no", form == null ? "" : form.optString("job_memo_no"));
        r.put("customer_desc", form == null ? "" : form.optString("customer_desc"));
        r.put("payment_type", pay == null ? "" : pay.optString("payment_type"));
        JSONObject bank = pay == null ? null : find("banks", "id", String.valueOf(pay.optInt("bank_id")));
        r.put("bank_name", bank == null ? "" : bank.optString("name"));
        r.put("cheque_number", pay == null ? "" : pay.optString("cheque_number"));
        r.put("cheque_date", pay == null ? "" : pay.optString("cheque_date"));
        r.put("remark", pay == null ? "" : pay.optString("remark"));
        JSONObject later = job.optJSONObject("later_payment");
        if (later != null) r.put("first_payment_type", job.getJSONObject("payment").optString("payment_type"));
        r.put("customer_sign", job.optString("customer_sign"));
        if (form != null) {
            Totals t = totals(form);
            r.put("service_charge", fmt(num(form.optString("service_charge"), "service charge")));
            r.put("service_charge_gst", fmt(num(form.optString("service_charge_gst"), "GST")));
            r.put("net_total", t.net);
            if (t.consumption.length() > 0 || t.discount != 0) r.put("discount", fmt(t.discount));
            if (t.consumption.length() > 0) {
                r.put("NumberOfParts", t.consumption.length());
                r.put("parts_consumption_list", t.consumption);
                r.put("for_edit_parts_list", t.forEdit);
            }
        }
        return ok(what + " " + job.optString("job_no")).put("data", new JSONArray().put(r));
    }

    /** The form's computed figures. */
    private static final class Totals {
        final JSONArray consumption = new JSONArray();
        final JSONArray forEdit = new JSONArray();
        double sum;
        double discount;
        long net;
        int units;
    }

    /**
     * Part total_price = qty x price, total = that plus its GST; net_total = parts totals + service
     * charge with its GST, less the discount (fixed, or that percent of the sum), rounded.
     */
    private static Totals totals(JSONObject form) throws JSONException {
        Totals t = new Totals();
        String[] charges = {"", "Chargeable", "Not chargeable"};
        for (JSONObject part : items(form.optJSONArray("parts"))) {
            int qty = part.optInt("qty"), charge = part.optInt("charge");
            double price = num(part.optString("price"), "price"), tax = num(part.optString("tax"), "tax");
            double totalPrice = qty * price, total = totalPrice + totalPrice * tax / 100;
            t.sum += total;
            t.units += qty;
            t.consumption.put(obj("part_id", part.optString("part_id"), "part_name", part.optString("part_name"),
                    "qty", String.valueOf(qty), "charge", charge >= 0 && charge < 3 ? charges[charge] : String.valueOf(charge),
                    "price", fmt(price), "total_price", fmt(totalPrice), "gst", fmt(tax), "total", fmt(total)));
            t.forEdit.put(obj("part_id", part.optString("part_id"), "part_name", part.optString("part_name"),
                    "qty", String.valueOf(qty), "charge", charge, "price", fmt(price), "tax", fmt(tax)));
        }
        double charge = num(form.optString("service_charge"), "service charge");
        t.sum += charge + charge * num(form.optString("service_charge_gst"), "GST") / 100;
        double discount = num(form.optString("service_discount"), "discount");
        t.discount = "2".equals(form.optString("dis_price_or_percentage")) ? t.sum * discount / 100 : discount;
        t.net = Math.round(t.sum - t.discount);
        return t;
    }

    // ------------------------------------------------------------------ lists, filters

    private List<JSONObject> jobRows(JSONObject user, Predicate<JSONObject> which) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject job : items(data.getJSONArray("jobs"))) {
            if (job.optString("technician").equals(user.optString("User_Id")) && which.test(job)) rows.add(row(job));
        }
        return rows;
    }

    /** Filters (each narrows when non-empty), then one page of PAGE rows from offset Limit. */
    private JSONObject page(Map<String, String> p, List<JSONObject> rows, String what) throws JSONException {
        List<JSONObject> kept = new ArrayList<>();
        for (JSONObject r : rows) if (matches(r, p)) kept.add(r);
        int from = offset(p), to = Math.min(from + PAGE, kept.size());
        JSONArray page = new JSONArray();
        for (int i = from; i < to; i++) page.put(kept.get(i));
        return ok(page.length() + " of " + kept.size() + " " + what + " from " + from)
                .put("limit", String.valueOf(from + page.length())).put("data", page);
    }

    private static JSONObject list(List<JSONObject> rows, String what) throws JSONException {
        return ok(rows.size() + " " + what).put("limit", String.valueOf(rows.size())).put("data", new JSONArray(rows));
    }

    private static boolean matches(JSONObject r, Map<String, String> p) {
        String jobId = p.getOrDefault("JobId", ""), name = p.getOrDefault("CustomerName", ""), words = p.getOrDefault("Keywords", "");
        if (!jobId.isEmpty() && !jobId.equalsIgnoreCase(r.optString("job_no")) && !jobId.equalsIgnoreCase(r.optString("job_id"))) return false;
        if (!same(p, "UniqueSrNo", r, "unique_sr_no") || !same(p, "JobType", r, "job_type") || !same(p, "CustomerID", r, "party_code")
                || !same(p, "RegisteredPhone", r, "registered_phone") || !same(p, "Zone", r, "zone")) return false;
        if (!name.isEmpty() && !lower(r.optString("party_name")).contains(lower(name))) return false;
        if (words.isEmpty()) return true;
        for (Iterator<String> keys = r.keys(); keys.hasNext(); ) {
            Object v = r.opt(keys.next());
            if (v instanceof String && lower((String) v).contains(lower(words))) return true;
        }
        return false;
    }

    private static boolean same(Map<String, String> p, String param, JSONObject r, String key) {
        String want = p.getOrDefault(param, "");
        return want.isEmpty() || want.equalsIgnoreCase(r.optString(key));
    }

    // ------------------------------------------------------------------ lookups and rules

    private JSONObject user(Map<String, String> p) throws JSONException {
        String id = p.getOrDefault("User_Id", "");
        JSONObject t = find("technicians", "User_Id", id);
        if (t == null) throw refuse(id.isEmpty() ? "No User_Id given" : "Unknown user '" + id + "'");
        return t;
    }

    private JSONObject job(Map<String, String> p) throws JSONException {
        String id = p.getOrDefault("job_id", "");
        JSONObject job = find("jobs", "job_id", id);
        if (job == null) throw refuse(id.isEmpty() ? "No job_id given" : "Unknown job '" + id + "'");
        return job;
    }

    private static JSONObject mine(JSONObject user, JSONObject job) {
        if (!job.optString("technician").equals(user.optString("User_Id"))) throw refuse(job.optString("job_no") + " is not assigned to you");
        return job;
    }

    private static JSONObject mustBe(JSONObject job, boolean condition, String otherwise) {
        if (!condition) throw refuse(job.optString("job_no") + " " + otherwise);
        return job;
    }

    private static JSONObject withForm(JSONObject job) {
        return mustBe(job, job.optJSONObject("form") != null, "has no submitted job work form");
    }

    private static void samePid(Map<String, String> p, JSONObject job) {
        String pid = p.getOrDefault("pid", "");
        if (!pid.isEmpty() && !pid.equals(job.optJSONObject("form").optString("pid"))) {
            throw refuse("Form '" + pid + "' does not belong to " + job.optString("job_no"));
        }
    }

    private static int status(JSONObject job) {
        return job.optInt("status");
    }

    /** How the job was paid in the end: the later payment of a Debit job, else the do-complete one. */
    private static JSONObject payment(JSONObject job) {
        JSONObject later = job.optJSONObject("later_payment");
        return later != null ? later : job.optJSONObject("payment");
    }

    private static boolean outstanding(JSONObject job) {
        JSONObject pay = job.optJSONObject("payment");
        return status(job) == 2 && pay != null && "Debit".equals(pay.optString("payment_type")) && job.optJSONObject("later_payment") == null;
    }

    private static boolean paidInCash(JSONObject job) {
        JSONObject pay = payment(job);
        return status(job) == 2 && pay != null && "Cash".equals(pay.optString("payment_type"));
    }

    /** A payment from the query: payment_type among allowed; a cheque needs a known bank id and a number. */
    private JSONObject payment(Map<String, String> p, String... allowed) throws JSONException {
        String type = p.getOrDefault("payment_type", "");
        if (!Arrays.asList(allowed).contains(type)) throw refuse("Unknown payment type '" + type + "'");
        JSONObject pay = obj("payment_type", type, "bank_id", 0, "cheque_date", "", "cheque_number", "",
                "remark", p.getOrDefault("remark", ""));
        if (type.equals("Cheque")) {
            String bank = p.getOrDefault("bank_name", "");
            if (find("banks", "id", bank) == null) throw refuse("Unknown bank '" + bank + "'");
            if (p.getOrDefault("cheque_number", "").isEmpty()) throw refuse("No cheque number given");
            pay.put("bank_id", Integer.parseInt(bank)).put("cheque_date", p.getOrDefault("cheque_date", ""))
                    .put("cheque_number", p.get("cheque_number"));
        }
        return pay;
    }

    /** Units wanting an AMC, of the customers whose jobs are assigned to the user. */
    private List<JSONObject> amcUnits(JSONObject user) throws JSONException {
        Set<String> customers = new HashSet<>();
        for (JSONObject job : items(data.getJSONArray("jobs"))) {
            if (job.optString("technician").equals(user.optString("User_Id"))) {
                customers.add(customerOf(job.optString("unique_sr_no")).optString("party_code"));
            }
        }
        List<JSONObject> units = new ArrayList<>();
        for (JSONObject c : items(data.getJSONArray("customers"))) {
            if (!customers.contains(c.optString("party_code"))) continue;
            for (JSONObject unit : items(c.optJSONArray("units"))) if (unit.optBoolean("wants_amc")) units.add(unit);
        }
        return units;
    }

    /** The customer owning the unit, or an empty object. */
    private JSONObject customerOf(String sr) throws JSONException {
        for (JSONObject c : items(data.getJSONArray("customers"))) {
            for (JSONObject unit : items(c.optJSONArray("units"))) if (unit.optString("unique_sr_no").equals(sr)) return c;
        }
        return new JSONObject();
    }

    /** The unit with this serial number, or an empty object. */
    private JSONObject unit(String sr) throws JSONException {
        for (JSONObject unit : items(customerOf(sr).optJSONArray("units"))) if (unit.optString("unique_sr_no").equals(sr)) return unit;
        return new JSONObject();
    }

    private JSONObject stockRow(String techId, String itemId) throws JSONException {
        for (JSONObject s : items(data.getJSONArray("stock"))) {
            if (s.optString("technician").equals(techId) && s.optString("item_id").equals(itemId)) return s;
        }
        return null;
    }

    private void addStock(String techId, String itemId, String name, int qty, double price) throws JSONException {
        JSONObject row = stockRow(techId, itemId);
        if (row == null) {
            data.getJSONArray("stock").put(obj("technician", techId, "item_id", itemId, "item_name", name, "qty", qty, "price", price));
        } else {
            row.put("qty", row.optInt("qty") + qty);
        }
    }

    private static String partName(JSONObject form, String partId) throws JSONException {
        for (JSONObject part : items(form == null ? null : form.optJSONArray("parts"))) {
            if (part.optString("part_id").equals(partId)) return part.optString("part_name");
        }
        return partId;
    }

    /** First element of the top-level array whose field, as text, equals value. */
    private JSONObject find(String array, String field, String value) throws JSONException {
        for (JSONObject o : items(data.getJSONArray(array))) if (o.optString(field).equals(value)) return o;
        return null;
    }

    // ------------------------------------------------------------------ small helpers

    private static List<JSONObject> items(JSONArray a) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    private static List<String> ids(String csv, String what) {
        List<String> ids = new ArrayList<>();
        for (String id : (csv == null ? "" : csv).split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
        if (ids.isEmpty()) throw refuse("No " + what + " selected");
        return ids;
    }

    private static int offset(Map<String, String> p) {
        try {
            return Math.max(0, Integer.parseInt(p.getOrDefault("Limit", "0").trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A number the app typed; empty counts as 0. */
    private static double num(String s, String what) {
        String t = s == null ? "" : s.trim();
        if (t.isEmpty()) return 0;
        try {
            double d = Double.parseDouble(t);
            if (Double.isNaN(d) || Double.isInfinite(d)) throw new NumberFormatException();
            return d;
        } catch (NumberFormatException e) {
            throw refuse("'" + s + "' is not a number (" + what + ")");
        }
    }

    /** 250 -> "250", 743.4 -> "743.4", 82.555 -> "82.56". */
    static String fmt(double d) {
        if (Math.abs(d - Math.rint(d)) < 1e-9) return String.valueOf((long) Math.rint(d));
        return java.math.BigDecimal.valueOf(d).setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static String lower(String s) {
        return s.toLowerCase(Locale.ROOT);
    }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) put(o, (String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
