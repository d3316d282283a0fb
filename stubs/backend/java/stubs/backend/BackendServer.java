/*
 * Stand-in for the app's backend server: m.service.example, m.backend.example, account.example and
 * update.example on port 1733 and bank.example on port 80 (stubs/hosts points them at 127.0.0.1).
 * It answers every endpoint the app calls from its own state (BackendData, loaded from
 * stubs/backend/data.json): the XML api/*.php calls, the JSON apis/mobile.php and split/index.php
 * calls, the bank-name look-up, images, the apk and the web pages the app opens. Billing is not
 * rebuilt: accounts stay unpaid and recharge orders are never paid. SMS codes are printed to
 * System.out as the SMS gateway's stand-in.
 */
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackendServer {

    private static final String DATA_FILE = "stubs/backend/data.json";
    private static final int[] PORTS = {1733, 80};
    private static final Charset UTF8 = StandardCharsets.UTF_8;
    private static final Charset LATIN1 = StandardCharsets.ISO_8859_1;
    private static final String JSON = "application/json; charset=utf-8";
    private static final String XML = "text/xml; charset=utf-8";
    private static final String HTML = "text/html; charset=utf-8";
    /** System property naming this JVM, so that only a server of the same JVM hands its ports over. */
    private static final String TOKEN = "stubs.backend.token";

    private static BackendServer instance;

    /** update.php answers ret 1 with apkUrl when the app's ver is below latestVersion (set from data.json by reset()). */
    public volatile int latestVersion;
    public volatile String apkUrl;

    private BackendData d;
    private List<HttpServer> servers;
    private final SecureRandom random = new SecureRandom();
    private final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }
    });

    /** Loads data.json and binds 127.0.0.1:1733 and :80 once (per class loader); returns the running server. */
    public static synchronized BackendServer start() {
        if (instance == null) {
            BackendServer s = new BackendServer();
            s.reset();
            instance = s;
        }
        try {
            instance.bind();
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in cannot bind ports 1733 and 80", e);
        }
        return instance;
    }

    /** Unbinds both ports, so the app finds the backend unreachable; start() binds them again. */
    public void stop() {
        synchronized (BackendServer.class) {
            if (servers != null) {
                for (HttpServer s : servers) {
                    s.stop(0);
                }
                servers = null;
            }
        }
    }

    /** Reloads the starting data from data.json into the running server. */
    public synchronized void reset() {
        try {
            d = BackendData.load(new File(DATA_FILE));
        } catch (Exception e) {
            throw new IllegalStateException("cannot load " + new File(DATA_FILE).getAbsolutePath(), e);
        }
        latestVersion = d.data.optInt("latestVersion");
        apkUrl = d.data.optString("apkUrl");
    }

    /** The live account (changes to its public fields act on the server), null when not registered. */
    public synchronized BackendData.Account account(String phone) {
        return d.accounts.get(phone);
    }

    /** The last SMS code sent to a phone (registration or binding a withdrawal account), null when none. */
    public synchronized String lastCode(String phone) {
        return d.codes.get(phone);
    }

    public synchronized List<BackendData.CallbackRequest> callbacks() {
        return new ArrayList<BackendData.CallbackRequest>(d.callbacks);
    }

    /** Withdrawals of a phone, newest first. */
    public synchronized List<BackendData.Withdrawal> withdrawals(String phone) {
        return d.withdrawalsOf(phone);
    }

    /** Withdrawal accounts of a phone. */
    public synchronized List<BackendData.Exchange> exchanges(String phone) {
        List<BackendData.Exchange> list = new ArrayList<BackendData.Exchange>();
        for (BackendData.Exchange e : d.exchanges) {
            if (e.phone.equals(phone)) {
                list.add(e);
            }
        }
        return list;
    }

    /** Recharge orders made through the pay ways (none is ever paid). */
    public synchronized List<BackendData.RechargeOrder> rechargeOrders() {
        return new ArrayList<BackendData.RechargeOrder>(d.orders);
    }

    // ---------------------------------------------------------------- HTTP

    private void bind() throws IOException {
        if (servers != null) {
            return;
        }
        if (System.getProperty(TOKEN) == null) {
            System.setProperty(TOKEN, UUID.randomUUID().toString());
        }
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        };
        for (int attempt = 0; ; attempt++) {
            List<HttpServer> list = new ArrayList<HttpServer>();
            try {
                for (int port : PORTS) {
                    HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
                    s.createContext("/", handler);
                    s.setExecutor(pool);
                    s.start();
                    list.add(s);
                }
                servers = list;
                return;
            } catch (BindException e) {
                for (HttpServer s : list) {
                    s.stop(0);
                }
                if (attempt == 50) {
                    throw e;
                }
                if (attempt == 0) {
                    askHandOver();
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    throw e;
                }
            }
        }
    }

    /** A server of another class loader in this JVM (e.g. a Robolectric sandbox) holds the ports: ask it to let go. */
    private void askHandOver() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:1733/__backend/handover?token="
                    + System.getProperty(TOKEN)).openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            c.getResponseCode();
            c.disconnect();
        } catch (IOException e) {
            // not one of ours: the bind attempts report it
        }
    }

    private void handOver() {
        final List<HttpServer> list = servers;
        servers = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (HttpServer s : list) {
                    s.stop(0);
                }
            }
        }).start();
    }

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

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> p = new HashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] file = null;
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
                file = parseMultipart(body, type, p, "head");
            } else if (body.length > 0) {
                parseForm(new String(body, LATIN1), p);
            }
            synchronized (this) {
                reply = route(path, p, file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain; charset=utf-8", ("error: " + e).getBytes(UTF8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    private Reply route(String path, Map<String, String> p, byte[] file) throws Exception {
        if (path.startsWith("/api/")) {
            return new Reply(200, XML, api(path.substring(5), p).getBytes(UTF8));
        }
        if (path.equals("/apis/mobile.php")) {
            return json(mobile(str(p, "a"), p));
        }
        if (path.equals("/split/index.php")) {
            if ("ylpay".equals(p.get("a"))) {
                return ylpay(p);
            }
            return json(split(str(p, "a"), p, file));
        }
        if (path.equals("/phone/bankname.php")) {
            return json(bankName(str(p, "cn")));
        }
        if (path.startsWith("/img/") || path.equals("/split/Public/img/share.png")) {
            return new Reply(200, "image/png", png(path));
        }
        if (path.equals("/download/app.apk")) {
            return new Reply(200, "application/vnd.android.package-archive", apk());
        }
        if (d.uploads.containsKey(path)) {
            byte[] b = d.uploads.get(path);
            boolean isPng = b.length > 3 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
            return new Reply(200, isPng ? "image/png" : "image/jpeg", b);
        }
        if (path.equals("/__backend/handover") && servers != null
                && str(p, "token").equals(System.getProperty(TOKEN))) {
            handOver();
            return new Reply(200, "text/plain; charset=utf-8", "ok".getBytes(UTF8));
        }
        return page(path, p);
    }

    // ---------------------------------------------------------------- api/*.php (XML)

    private String api(String name, Map<String, String> p) throws Exception {
        StringBuilder x = new StringBuilder();
        int ret;
        if (name.equals("userlogin.php")) {
            BackendData.Account a = d.auth(p.get("regnum"), p.get("regpwd"));
            if (!md5(str(p, "regnum") + d.data.getString("keySalt")).equals(p.get("key"))) {
                ret = 2;
                node(x, "msg", "校验失败");
            } else if (a == null) {
                ret = 1;
                node(x, "msg", "账号或密码错误");
            } else {
                ret = 0;
                JSONObject login = d.data.getJSONObject("login");
                Iterator<String> keys = login.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    node(x, key, login.getString(key));
                }
            }
        } else if (name.equals("queryaccount.php")) {
            BackendData.Account a = d.accounts.get(str(p, "regnum"));
            ret = a == null ? 1 : 0;
            if (a != null) {
                node(x, "Val", a.balance);
                node(x, "TimeLong", a.minutes);
                node(x, "Date", a.expiry);
            }
        } else if (name.equals("editpassword.php")) {
            BackendData.Account a = d.accounts.get(str(p, "regnum"));
            if (a == null) {
                ret = 2;
            } else if (!a.password.equals(p.get("oldpwd"))) {
                ret = 1;
            } else {
                a.password = str(p, "newpwd");
                ret = 0;
            }
        } else if (name.equals("update.php")) {
            int ver;
            try {
                ver = Integer.parseInt(str(p, "ver").trim());
            } catch (NumberFormatException e) {
                ver = 0;
            }
            ret = ver < latestVersion ? 1 : 0;
            if (ret == 1) {
                node(x, "Url", apkUrl);
            }
        } else if (name.equals("callback.php")) {
            BackendData.Account a = d.auth(p.get("regnum"), p.get("regpwd"));
            if (a == null) {
                ret = 1;
                node(x, "msg", "账号或密码错误");
            } else if (str(p, "called").isEmpty()) {
                ret = 1;
                node(x, "msg", "被叫号码不能为空");
            } else {
                BackendData.CallbackRequest c = new BackendData.CallbackRequest();
                c.caller = a.phone;
                c.called = p.get("called");
                c.ldxs = p.get("ldxs");
                c.yytx = p.get("yytx");
                c.time = new Date().getTime();
                d.callbacks.add(c);
                ret = 0;
                node(x, "msg", "回拨请求已受理，请注意接听来电");
            }
        } else {
            ret = -1;
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><response><ret>" + ret + "</ret>" + x + "</response>";
    }

    private static void node(StringBuilder x, String name, String value) {
        x.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>');
    }

    // ---------------------------------------------------------------- apis/mobile.php (JSON)

    private JSONObject mobile(String a, Map<String, String> p) throws JSONException {
        JSONObject data = new JSONObject();
        if (a.equals("message")) {
            data.put("list", d.data.getJSONArray("messages"));
        } else if (a.equals("menu") || a.equals("love")) {
            data.put("list", d.data.getJSONArray(a));
        } else if (a.equals("choice")) {
            JSONArray all = d.data.getJSONArray("choice");
            List<Object> items = new ArrayList<Object>();
            for (int i = 0; i < all.length(); i++) {
                items.add(all.get(i));
            }
            page(data, items, str(p, "p"), d.data.getInt("choicePageSize"));
        } else {
            return status(0);
        }
        return status(1).put("data", data);
    }

    // ---------------------------------------------------------------- split/index.php (JSON)

    private JSONObject split(String a, Map<String, String> p, byte[] file) throws Exception {
        if (a.equals("banner")) {
            return status(1).put("data", new JSONObject().put("list", d.data.getJSONArray("banner")));
        } else if (a.equals("withdrawScroll")) {
            JSONArray list = new JSONArray();
            for (BackendData.Withdrawal w : d.withdrawalsOf(null)) {
                if (!"3".equals(w.status) && list.length() < 10) {
                    String phone = w.phone.length() < 8 ? w.phone
                            : w.phone.substring(0, 3) + "****" + w.phone.substring(w.phone.length() - 4);
                    list.put("用户" + phone + "成功申请提现" + w.money + "元");
                }
            }
            return status(1).put("list", list);
        } else if (a.equals("aboutus")) {
            return status(1).put("list", d.data.getJSONObject("about"));
        } else if (a.equals("reg1")) {
            String phone = str(p, "phone");
            if (phone.isEmpty() || d.accounts.containsKey(phone)) {
                return status(0);
            }
            return status(d.accounts.containsKey(str(p, "farther")) ? 1 : 2);
        } else if (a.equals("getCode")) {
            String phone = str(p, "phone");
            if (phone.isEmpty() || d.accounts.containsKey(phone)) {
                return status(0);
            }
            sendCode(phone);
            return status(1);
        } else if (a.equals("reg2")) {
            return status(register(str(p, "phone"), str(p, "farther"), p.get("code"), str(p, "passwd")));
        }

        BackendData.Account me = d.auth(p.get("phone"), p.get("passwd"));
        if (a.equals("recharge")) {
            return recharge(me, p);
        }
        if (me == null) {
            return status(0);
        }
        if (a.equals("getUserInfo")) {
            BackendData.Account f = d.accounts.get(me.farther);
            return status(1).put("list", new JSONObject().put("name", me.name)
                    .put("parentName", f == null ? "" : f.name).put("parentPhone", f == null ? "" : f.phone)
                    .put("newsUrl", me.newsUrl).put("head", me.head));
        } else if (a.equals("updateName")) {
            if (str(p, "name").trim().isEmpty()) {
                return status(0);
            }
            me.name = p.get("name").trim();
            return status(1);
        } else if (a.equals("uploadhead")) {
            if (file == null || file.length == 0) {
                return status(0);
            }
            String path = "/upload/head-" + me.phone + "-" + (d.uploads.size() + 1) + ".jpg";
            d.uploads.put(path, file);
            me.head = d.data.getString("siteUrl") + path;
            return status(1).put("head", me.head);
        } else if (a.equals("getFaceValue")) {
            return status(1).put("list", d.data.getJSONArray("faceValues"));
        } else if (a.equals("getPayList")) {
            return status(1).put("list", d.data.getJSONArray("payWays"));
        }

        if (!me.active) {
            return status(-1);
        }
        if (a.equals("getSubNum")) {
            List<List<BackendData.Account>> levels = d.levels(me.phone);
            JSONObject list = new JSONObject();
            for (int i = 0; i < 3; i++) {
                int recharges = 0;
                for (BackendData.Account s : levels.get(i)) {
                    recharges += d.salesOf(s.phone).size();
                }
                list.put("count" + (i + 1), String.valueOf(levels.get(i).size()));
                list.put("rechargeCount" + (i + 1), String.valueOf(recharges));
            }
            list.put("shareLink", d.data.getString("shareLink").replace("[phone]", me.phone));
            return status(1).put("list", list);
        } else if (a.equals("getSubInfo")) {
            return subInfo(me, p.get("agentId"));
        } else if (a.equals("getCommission")) {
            return status(1).put("list", new JSONObject().put("commission", me.commission)
                    .put("allCommission", me.allCommission).put("useCommission", me.useCommission));
        } else if (a.equals("getOrderList")) {
            return orderList(me, str(p, "p"));
        } else if (a.equals("getExchangeList")) {
            List<Object> items = new ArrayList<Object>();
            for (BackendData.Withdrawal w : d.withdrawalsOf(me.phone)) {
                items.add(new JSONObject().put("type", w.type).put("status", w.status).put("money", w.money)
                        .put("value", w.value).put("createtime", String.valueOf(w.createtime)));
            }
            return page(status(1), items, str(p, "p"), d.data.getInt("recordPageSize"));
        } else if (a.equals("getExchange")) {
            JSONArray list = new JSONArray();
            for (BackendData.Exchange e : exchanges(me.phone)) {
                list.put(new JSONObject().put("id", e.id).put("type", e.type).put("value", e.value()));
            }
            return status(1).put("list", list);
        } else if (a.equals("verifybind")) {
            sendCode(me.phone);
            return status(1);
        } else if (a.equals("addExchange") || a.equals("editExcharge")) {
            return status(saveExchange(me, p, a.equals("editExcharge")));
        } else if (a.equals("withdraw")) {
            return status(withdraw(me, p));
        }
        return status(0);
    }

    private void sendCode(String phone) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        d.codes.put(phone, code);
        System.out.println("[sms] " + phone + " code " + code);
    }

    private int register(String phone, String farther, String code, String password) throws JSONException {
        if (code == null || !code.equals(d.codes.get(phone))) {
            return 2;
        }
        if (phone.isEmpty() || password.isEmpty() || d.accounts.containsKey(phone) || !d.accounts.containsKey(farther)) {
            return 0;
        }
        BackendData.Account a = new BackendData.Account();
        a.id = String.valueOf(d.nextAccountId++);
        a.phone = phone;
        a.password = password;
        a.name = phone;
        a.farther = farther;
        a.head = d.data.getString("siteUrl") + "/img/head/" + phone + ".png";
        a.newsUrl = d.data.getString("siteUrl") + "/page/news.php";
        a.active = false;
        a.commission = "0.00";
        a.allCommission = "0.00";
        a.useCommission = "0.00";
        a.balance = "0.00";
        a.minutes = "0";
        a.expiry = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        d.accounts.put(phone, a);
        d.codes.remove(phone);
        return 1;
    }

    private JSONObject subInfo(BackendData.Account me, String agentId) throws JSONException {
        BackendData.Account of = me;
        int level = 1;
        if (agentId != null && !agentId.isEmpty()) {
            of = d.byId(agentId);
            int depth = of == null ? -1 : d.depth(me, of);
            if (depth < 1 || depth > 2) {
                return status(0);
            }
            level = depth + 1;
        }
        JSONArray list = new JSONArray();
        for (BackendData.Account c : d.children(of.phone)) {
            long last = 0;
            List<BackendData.Sale> sales = d.salesOf(c.phone);
            for (BackendData.Sale s : sales) {
                last = Math.max(last, s.time);
            }
            list.put(new JSONObject().put("name", c.name).put("phone", c.phone)
                    .put("lastRechargeTime", last == 0 ? JSONObject.NULL : String.valueOf(last))
                    .put("count", String.valueOf(d.children(c.phone).size()))
                    .put("rechargeCount", String.valueOf(sales.size())).put("agentId", c.id));
        }
        return status(1).put("level", String.valueOf(level)).put("list", list.length() == 0 ? JSONObject.NULL : list);
    }

    private JSONObject orderList(BackendData.Account me, String p) throws JSONException {
        final List<Object[]> records = new ArrayList<Object[]>();
        List<List<BackendData.Account>> levels = d.levels(me.phone);
        for (int i = 0; i < 3; i++) {
            BigDecimal rate = new BigDecimal(d.data.getJSONArray("commissionRates").getString(i));
            for (BackendData.Account s : levels.get(i)) {
                for (BackendData.Sale sale : d.salesOf(s.phone)) {
                    records.add(new Object[]{s, sale, BackendData.money(new BigDecimal(sale.money).multiply(rate))});
                }
            }
        }
        Collections.sort(records, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                return Long.compare(((BackendData.Sale) b[1]).time, ((BackendData.Sale) a[1]).time);
            }
        });
        List<Object> items = new ArrayList<Object>();
        for (Object[] r : records) {
            BackendData.Account s = (BackendData.Account) r[0];
            BackendData.Sale sale = (BackendData.Sale) r[1];
            items.add(new JSONObject().put("name", s.name).put("phone", s.phone)
                    .put("create_time", String.valueOf(sale.time)).put("money", sale.money).put("commission", r[2]));
        }
        return page(status(1), items, p, d.data.getInt("recordPageSize"));
    }

    private int saveExchange(BackendData.Account me, Map<String, String> p, boolean edit) throws JSONException {
        String code = p.get("code");
        if (code == null || !code.equals(d.codes.get(me.phone))) {
            return 2;
        }
        String type = str(p, "type");
        BackendData.Exchange e = edit ? d.exchange(me.phone, str(p, "id")) : new BackendData.Exchange();
        if (e == null) {
            return 0;
        }
        if (type.equals("1") && !str(p, "alipayAccount").isEmpty() && !str(p, "alipayName").isEmpty()) {
            e.alipayAccount = p.get("alipayAccount");
            e.alipayName = p.get("alipayName");
            e.bankNumber = e.bankAccountName = e.bankAccount = null;
        } else if (type.equals("2") && !str(p, "bankNumber").isEmpty() && !str(p, "bankAccountName").isEmpty()
                && !str(p, "bankAccount").isEmpty()) {
            e.bankNumber = p.get("bankNumber");
            e.bankAccountName = p.get("bankAccountName");
            e.bankAccount = p.get("bankAccount");
            e.alipayAccount = e.alipayName = null;
        } else {
            return 0;
        }
        e.type = type;
        if (!edit) {
            e.id = String.valueOf(d.nextExchangeId++);
            e.phone = me.phone;
            d.exchanges.add(e);
        }
        d.codes.remove(me.phone);
        return 1;
    }

    private int withdraw(BackendData.Account me, Map<String, String> p) throws JSONException {
        BigDecimal money;
        try {
            money = new BigDecimal(str(p, "money").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
        BackendData.Exchange e = d.exchange(me.phone, str(p, "exchangeId"));
        if (money.signum() <= 0 || money.scale() > 2 || e == null) {
            return 0;
        }
        BigDecimal left = new BigDecimal(me.commission);
        if (money.compareTo(left) > 0) {
            return 2;
        }
        d.withdraw(e, BackendData.money(money), "1", BackendData.now());
        me.commission = BackendData.money(left.subtract(money));
        me.useCommission = BackendData.money(new BigDecimal(me.useCommission).add(money));
        return 1;
    }

    /** Creates the (never paid) recharge order and answers what the pay way's client needs to start paying. */
    private JSONObject recharge(BackendData.Account me, Map<String, String> p) throws Exception {
        if (me == null || !d.accounts.containsKey(str(p, "rechargePhone"))) {
            return status(2);
        }
        String payWay = payWay(str(p, "paytype"));
        if (payWay == null || !isFaceValue(str(p, "price"))) {
            return status(0);
        }
        BackendData.RechargeOrder o = order(me, p, payWay);
        if (payWay.equals("alipay_phone")) {
            JSONObject alipay = d.data.getJSONObject("alipay");
            return status(1).put("partner", alipay.getString("partner")).put("seller_id", alipay.getString("seller_id"))
                    .put("orderId", o.orderId).put("notify_url", alipay.getString("notify_url"));
        } else if (payWay.equals("wxpay")) {
            JSONObject wx = d.data.getJSONObject("wxpay");
            // The prepay id is built here from the order id rather than obtained from WeChat Pay,
            // which issues prepay ids through its own order API, so no payment can go through with
            // it.
            String prepayId = "wx" + o.orderId;
            String nonce = md5(o.orderId + random.nextLong());
            String timestamp = String.valueOf(o.time);
            String sign = md5("appid=" + wx.getString("appid") + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                    + wx.getString("mch_id") + "&prepayid=" + prepayId + "&timestamp=" + timestamp
                    + "&key=" + wx.getString("key")).toUpperCase(Locale.ROOT);
            return status(1).put("appid", wx.getString("appid")).put("mch_id", wx.getString("mch_id"))
                    .put("prepay_id", prepayId).put("nonce_str", nonce).put("timestamp", timestamp).put("sign", sign);
        }
        return status(0);
    }

    private Reply ylpay(Map<String, String> p) throws JSONException {
        BackendData.Account me = d.auth(p.get("phone"), p.get("passwd"));
        if (me == null || !d.accounts.containsKey(str(p, "rechargePhone"))) {
            return html("银联支付", "<p>账号或密码错误，无法充值。</p>");
        }
        if (!isFaceValue(str(p, "price"))) {
            return html("银联支付", "<p>充值金额无效。</p>");
        }
        BackendData.RechargeOrder o = order(me, p, "ylpay");
        return html("银联支付", "<p>银联在线支付页面（替身）：为 " + escape(o.rechargePhone) + " 充值 ￥" + escape(o.price)
                + " 元，订单号 " + o.orderId + "。本替身不收款，订单不会支付。</p>");
    }

    private BackendData.RechargeOrder order(BackendData.Account me, Map<String, String> p, String payWay) {
        BackendData.RechargeOrder o = new BackendData.RechargeOrder();
        o.time = BackendData.now();
        o.orderId = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()) + String.format(Locale.ROOT, "%06d", d.nextOrderId++);
        o.phone = me.phone;
        o.rechargePhone = p.get("rechargePhone");
        o.price = p.get("price");
        o.payWay = payWay;
        d.orders.add(o);
        return o;
    }

    private String payWay(String payid) throws JSONException {
        JSONArray ways = d.data.getJSONArray("payWays");
        for (int i = 0; i < ways.length(); i++) {
            if (ways.getJSONObject(i).getString("payid").equals(payid)) {
                return ways.getJSONObject(i).getString("name");
            }
        }
        return null;
    }

    private boolean isFaceValue(String price) throws JSONException {
        JSONArray values = d.data.getJSONArray("faceValues");
        for (int i = 0; i < values.length(); i++) {
            if (values.getJSONArray(i).getString(0).equals(price)) {
                return true;
            }
        }
        return false;
    }

    private JSONObject bankName(String cn) throws JSONException {
        JSONObject prefixes = d.data.getJSONObject("bankPrefixes");
        String best = null;
        Iterator<String> keys = prefixes.keys();
        while (keys.hasNext()) {
            String prefix = keys.next();
            if (cn.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return new JSONObject().put("s", best == null ? 0 : 1).put("n", best == null ? "" : prefixes.getString(best));
    }

    /** Puts one page of items (p from 1) into o as list, curPage and countPage. */
    private static JSONObject page(JSONObject o, List<Object> items, String p, int size) throws JSONException {
        int cur;
        try {
            cur = Math.max(1, Integer.parseInt(p.trim()));
        } catch (NumberFormatException e) {
            cur = 1;
        }
        JSONArray list = new JSONArray();
        for (int i = (cur - 1) * size; i < Math.min(items.size(), cur * size); i++) {
            list.put(items.get(i));
        }
        return o.put("curPage", cur).put("countPage", Math.max(1, (items.size() + size - 1) / size)).put("list", list);
    }

    private static JSONObject status(int status) throws JSONException {
        return new JSONObject().put("status", status);
    }

    // ---------------------------------------------------------------- pages and files

    /** A page named in data.json "pages", or the page a list item (menu, love, choice, ...) links to. */
    private Reply page(String path, Map<String, String> p) throws JSONException {
        JSONObject pages = d.data.getJSONObject("pages");
        String title = null;
        String text = "";
        if (pages.has(path)) {
            title = pages.getJSONObject(path).getString("title");
            text = "<p>" + escape(pages.getJSONObject(path).getString("text")) + "</p>";
        } else {
            for (String list : new String[]{"banner", "messages", "menu", "love", "choice"}) {
                JSONArray items = d.data.getJSONArray(list);
                for (int i = 0; i < items.length() && title == null; i++) {
                    JSONObject item = items.getJSONObject(i);
                    if (path.equals(URI.create(item.getString("link")).getRawPath())) {
                        title = item.optString("name", "活动详情");
                        text = "<p>" + escape(item.optString("description")) + "</p>";
                    }
                }
            }
        }
        if (title == null) {
            Reply r = html("页面不存在", "<p>404</p>");
            return new Reply(404, r.type, r.body);
        }
        String account = p.containsKey("regnum") ? p.get("regnum") : p.get("tel");
        if (account != null) {
            text += "<p>账号：" + escape(account) + "</p>";
            if (p.containsKey("newpwd")) {
                text += d.auth(account, p.get("newpwd")) != null ? "<p>已登录</p>" : "<p>账号或密码错误</p>";
            }
        }
        return html(title, text);
    }

    private static Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + escape(title) + "</title></head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>";
        return new Reply(200, HTML, page.getBytes(UTF8));
    }

    private static Reply json(JSONObject o) {
        return new Reply(200, JSON, o.toString().getBytes(UTF8));
    }

    /** A small solid PNG; the colour depends on the path. */
    private static byte[] png(String path) throws IOException {
        int[] colours = {0x2E8BEF, 0xF5A623, 0x7ED321, 0xD0021B, 0x9013FE, 0x50E3C2};
        int rgb = colours[Math.abs(path.hashCode() % colours.length)];
        int size = 48;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(idat);
        z.write(raw.toByteArray());
        z.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(ihdr);
        h.writeInt(size);
        h.writeInt(size);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream o = new DataOutputStream(out);
        byte[] t = type.getBytes(LATIN1);
        o.writeInt(data.length);
        o.write(t);
        o.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt((int) crc.getValue());
    }

    /** The update's stand-in apk: a small zip, not an installable app. */
    private static byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("README.txt"));
        zip.write("Stand-in apk served by the backend stand-in for the update check; not an installable app.\n".getBytes(UTF8));
        zip.closeEntry();
        zip.close();
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- parsing and helpers

    private static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    /** Form or query pairs into p; a repeated name keeps its last value. */
    private static void parseForm(String raw, Map<String, String> p) {
        if (raw == null) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            p.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    /** Percent-decoding as UTF-8 that also takes raw bytes (chars up to 0xFF) and raw Unicode characters. */
    private static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); ) {
            int c = s.codePointAt(i);
            if (c == '%' && i + 2 < s.length()
                    && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 3;
                continue;
            }
            if (c == '+') {
                out.write(' ');
            } else if (c <= 0xFF) {
                out.write(c);
            } else {
                byte[] b = new String(Character.toChars(c)).getBytes(UTF8);
                out.write(b, 0, b.length);
            }
            i += Character.charCount(c);
        }
        return new String(out.toByteArray(), UTF8);
    }

    /** Puts the plain fields of a multipart/form-data body into p and returns the bytes of the file part named fileName. */
    private static byte[] parseMultipart(byte[] body, String contentType, Map<String, String> p, String fileName) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("\r\n--" + boundary).getBytes(LATIN1);
        byte[] file = null;
        int pos = indexOf(body, ("--" + boundary).getBytes(LATIN1), 0);
        while (pos >= 0) {
            int start = pos + boundary.length() + 2;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(LATIN1), start);
            int end = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + 4);
            if (end < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, UTF8);
            int n = headers.indexOf("name=\"");
            String name = n < 0 ? "" : headers.substring(n + 6, headers.indexOf('"', n + 6));
            byte[] data = java.util.Arrays.copyOfRange(body, headersEnd + 4, end);
            if (headers.contains("filename=")) {
                if (name.equals(fileName)) {
                    file = data;
                }
            } else {
                p.put(name, new String(data, UTF8));
            }
            pos = end + 2;
        }
        return file;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** MD5 as 32 lower-case hex chars of the UTF-8 bytes. */
    private static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(UTF8));
        StringBuilder hex = new StringBuilder();
        for (byte x : digest) {
            hex.append(String.format(Locale.ROOT, "%02x", x & 0xff));
        }
        return hex.toString();
    }
}
