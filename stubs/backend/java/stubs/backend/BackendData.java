/*
 * Stand-in for the app's backend server: its state (accounts, sales, withdrawal accounts and
 * records, SMS codes, recharge orders, call-back requests), loaded from stubs/backend/data.json.
 * Money values are strings with two decimals, times of sales and withdrawals are unix seconds.
 */
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendData {

    /** An agent's account; farther is the referrer's phone ("" for none). */
    public static class Account {
        public String id, phone, password, name, head, farther, newsUrl;
        /** false: not activated, the agent endpoints answer -1. */
        public boolean active;
        public String commission, allCommission, useCommission;
        /** Billing is not rebuilt: unpaid balance and minutes, expiry date (yyyy-MM-dd) in the past. */
        public String balance, minutes, expiry;
    }

    /** A paid recharge of an account; it is a sales record of the agents above it. */
    public static class Sale {
        public String phone, money;
        public long time;
    }

    /** A withdrawal account: type "1" Alipay, "2" bank card. */
    public static class Exchange {
        public String id, phone, type;
        public String alipayAccount, alipayName;
        public String bankNumber, bankAccountName, bankAccount;

        JSONObject value() throws JSONException {
            JSONObject v = new JSONObject();
            if ("1".equals(type)) {
                v.put("alipayAccount", alipayAccount);
                v.put("alipayName", alipayName);
            } else {
                v.put("bankAccount", bankAccount);
                v.put("bankNumber", bankNumber);
                v.put("bankAccountName", bankAccountName);
            }
            return v;
        }
    }

    /** A withdrawal: value is the JSON text of its account; status "1" processing, "2" paid out, "3" refused. */
    public static class Withdrawal {
        public String phone, type, value, money, status;
        public long createtime;
    }

    /** A recharge order made through a pay way (alipay_phone, wxpay, ylpay); the stand-in never pays it. */
    public static class RechargeOrder {
        public String orderId, phone, rechargePhone, price, payWay;
        public long time;
    }

    /** A call-back request of callback.php; time in milliseconds; ldxs (caller ID) and yytx (voice prompt) "1" or "0". */
    public static class CallbackRequest {
        public String caller, called, ldxs, yytx;
        public long time;
    }

    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    final List<Sale> sales = new ArrayList<Sale>();
    final List<Exchange> exchanges = new ArrayList<Exchange>();
    final List<Withdrawal> withdrawals = new ArrayList<Withdrawal>();
    final List<RechargeOrder> orders = new ArrayList<RechargeOrder>();
    final List<CallbackRequest> callbacks = new ArrayList<CallbackRequest>();
    final Map<String, String> codes = new HashMap<String, String>();
    final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    JSONObject data;
    int nextAccountId, nextExchangeId, nextOrderId = 1;

    static BackendData load(File file) throws IOException, JSONException {
        BackendData d = new BackendData();
        d.data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        JSONArray list = d.data.getJSONArray("accounts");
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            Account a = new Account();
            a.id = o.getString("id");
            a.phone = o.getString("phone");
            a.password = o.getString("password");
            a.name = o.getString("name");
            a.head = o.getString("head");
            a.farther = o.optString("farther");
            a.newsUrl = o.getString("newsUrl");
            a.active = o.getBoolean("active");
            a.commission = o.getString("commission");
            a.allCommission = o.getString("allCommission");
            a.useCommission = o.getString("useCommission");
            a.balance = o.getString("balance");
            a.minutes = o.getString("minutes");
            a.expiry = o.getString("expiry");
            d.accounts.put(a.phone, a);
            d.nextAccountId = Math.max(d.nextAccountId, Integer.parseInt(a.id) + 1);
        }
        list = d.data.getJSONArray("sales");
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            Sale s = new Sale();
            s.phone = o.getString("phone");
            s.money = o.getString("money");
            s.time = o.getLong("time");
            d.sales.add(s);
        }
        list = d.data.getJSONArray("exchanges");
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            Exchange e = new Exchange();
            e.id = o.getString("id");
            e.phone = o.getString("phone");
            e.type = o.getString("type");
            e.alipayAccount = o.optString("alipayAccount", null);
            e.alipayName = o.optString("alipayName", null);
            e.bankNumber = o.optString("bankNumber", null);
            e.bankAccountName = o.optString("bankAccountName", null);
            e.bankAccount = o.optString("bankAccount", null);
            d.exchanges.add(e);
            d.nextExchangeId = Math.max(d.nextExchangeId, Integer.parseInt(e.id) + 1);
        }
        list = d.data.getJSONArray("withdrawals");
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            Exchange e = d.exchange(o.getString("phone"), o.getString("exchangeId"));
            d.withdraw(e, o.getString("money"), o.getString("status"), o.getLong("createtime"));
        }
        return d;
    }

    Account auth(String phone, String password) {
        Account a = phone == null ? null : accounts.get(phone);
        return a != null && a.password.equals(password) ? a : null;
    }

    Account byId(String id) {
        for (Account a : accounts.values()) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    List<Account> children(String phone) {
        List<Account> list = new ArrayList<Account>();
        for (Account a : accounts.values()) {
            if (phone.equals(a.farther)) {
                list.add(a);
            }
        }
        return list;
    }

    /** The subordinates of an agent by level: index 0 = level 1 (direct) .. index 2 = level 3. */
    List<List<Account>> levels(String phone) {
        List<List<Account>> levels = new ArrayList<List<Account>>();
        List<Account> level = children(phone);
        for (int i = 0; i < 3; i++) {
            levels.add(level);
            List<Account> next = new ArrayList<Account>();
            for (Account a : level) {
                next.addAll(children(a.phone));
            }
            level = next;
        }
        return levels;
    }

    /** How many referrer steps a is below top (1 = direct subordinate); -1 when not within 3 levels. */
    int depth(Account top, Account a) {
        Account x = a;
        for (int d = 0; x != null && d <= 3; d++) {
            if (x == top) {
                return d;
            }
            x = accounts.get(x.farther);
        }
        return -1;
    }

    List<Sale> salesOf(String phone) {
        List<Sale> list = new ArrayList<Sale>();
        for (Sale s : sales) {
            if (s.phone.equals(phone)) {
                list.add(s);
            }
        }
        return list;
    }

    Exchange exchange(String phone, String id) {
        for (Exchange e : exchanges) {
            if (e.phone.equals(phone) && e.id.equals(id)) {
                return e;
            }
        }
        return null;
    }

    /** Withdrawals of one phone (all when phone is null), newest first. */
    List<Withdrawal> withdrawalsOf(String phone) {
        List<Withdrawal> list = new ArrayList<Withdrawal>();
        for (Withdrawal w : withdrawals) {
            if (phone == null || w.phone.equals(phone)) {
                list.add(w);
            }
        }
        Collections.sort(list, new Comparator<Withdrawal>() {
            @Override
            public int compare(Withdrawal a, Withdrawal b) {
                return Long.compare(b.createtime, a.createtime);
            }
        });
        return list;
    }

    Withdrawal withdraw(Exchange e, String money, String status, long time) throws JSONException {
        Withdrawal w = new Withdrawal();
        w.phone = e.phone;
        w.type = e.type;
        w.value = e.value().toString();
        w.money = money;
        w.status = status;
        w.createtime = time;
        withdrawals.add(w);
        return w;
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Real time in seconds. new Date() is used because Robolectric rewrites System.currentTimeMillis() to its own clock. */
    static long now() {
        return new Date().getTime() / 1000;
    }
}
