// Part of the stand-in for the app's HTTP API server (see ApiServer): the wallet under larUrl (coin
// balance and recharge packs, recharge records, earnings, income records, wallet bills, withdraw account and withdraw) and the
// order endpoints of the pay host (orderUrl for WeChat/Alipay, the Google Play product list, order
// and receipt check). An order is stored unpaid; nothing here marks one paid, so no coins are ever
// added by a recharge, and the receipt check refuses every receipt.
package standin.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

class WalletActions {
    private static final AtomicInteger nextOrder = new AtomicInteger(1000);

    /** The recharge packs the wallet sells: id, coins, money (yuan), recommended. */
    private static final Object[][] PACKS = {{"1", 60, 6, 0}, {"2", 300, 30, 1}, {"3", 980, 98, 0}};

    static void register() {
        // PayStoreActivity: balance and packs
        ApiServer.ACTIONS.put("/api/wallet/pay", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("coinNum", String.valueOf(user(r).getOrDefault("coins", 0)));
            List<Object> products = new ArrayList<>();
            for (Object[] p : PACKS) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", p[0]);
                m.put("coins", String.valueOf(p[1]));
                m.put("money", String.valueOf(p[2]));
                m.put("recommend", String.valueOf(p[3]));
                products.add(m);
            }
            data.put("products", products);
            return data;
        });
        // PayStoreActivity: an unpaid order for one pack, in the form the chosen platform needs
        ApiServer.ACTIONS.put("/order/getOrder.php", r -> {
            Object[] pack = pack(r.param("product_id"));
            String platform = r.param("platform", "");
            if (!platform.equals("wxpay") && !platform.equals("alipay")) throw new ApiError("bad platform");
            Map<String, Object> order = order(r, String.valueOf(pack[0]), String.valueOf(pack[2]), platform);
            String data;
            if (platform.equals("wxpay")) {
                Map<String, Object> req = new LinkedHashMap<>();
                req.put("appid", "wx-standin");
                req.put("noncestr", Integer.toHexString(order.hashCode()));
                req.put("package", "Sign=WXPay");
                req.put("partnerid", "standin");
                req.put("prepayid", order.get("order_id"));
                req.put("timestamp", String.valueOf(order.get("create_time")));
                req.put("sign", Integer.toHexString(req.hashCode()));
                data = ApiServer.GSON.toJson(req);
            } else {
                data = "out_trade_no=\"" + order.get("order_id") + "\"&total_fee=\"" + pack[2] + "\"";
            }
            return Collections.singletonMap("data", data);
        });
        // RechargeRecordActivity: the caller's paid orders (none can be paid here)
        ApiServer.ACTIONS.put("/api/wallet/payRecords", r -> {
            List<Object> records = new ArrayList<>();
            for (Map<String, Object> o : orders(r)) {
                if ("paid".equals(o.get("status"))) records.add(o);
            }
            return Collections.singletonMap("records", records);
        });
        // MyEarningsActivity: the caller's earnings (nothing is earned here, so all zero)
        ApiServer.ACTIONS.put("/api/revenue/index", r -> {
            Map<String, Object> u = user(r);
            Map<String, Object> data = new LinkedHashMap<>();
            for (String k : new String[]{"waves", "split_waves", "bean_balance", "valid_mic_days", "bean_flow", "rate", "next_rate"}) {
                data.put(k, String.valueOf(u.getOrDefault(k, 0)));
            }
            return data;
        });
        // WithDrawApplyActivity: the bound account and balances; "coins" are what the beans exchange
        // for (one coin a bean, as /api/withdraw type 1 gives them)
        ApiServer.ACTIONS.put("/api/withdraw/info", r -> {
            Map<String, Object> u = user(r);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("account", String.valueOf(u.getOrDefault("alipay_account", "")));
            data.put("money", String.valueOf(u.getOrDefault("bean_balance", 0)));
            data.put("coins", String.valueOf(u.getOrDefault("bean_balance", 0)));
            data.put("beans", String.valueOf(u.getOrDefault("bean_balance", 0)));
            return data;
        });
        // WithDrawApplyActivity: type 0 withdraws beans, type 1 exchanges them for coins; beyond
        // the balance is refused
        ApiServer.ACTIONS.put("/api/withdraw", r -> {
            Map<String, Object> u = user(r);
            int amount = r.intParam("total");
            if (amount <= 0 || amount > ((Number) u.getOrDefault("bean_balance", 0)).intValue()) throw new ApiError("balance too low");
            u.put("bean_balance", ((Number) u.get("bean_balance")).intValue() - amount);
            if (r.intParam("type") == 1) u.put("coins", ((Number) u.getOrDefault("coins", 0)).intValue() + amount);
            // the bill: a withdraw waits for review (status 0), an exchange is done (status 1)
            Map<String, Object> bill = new LinkedHashMap<>();
            bill.put("type", String.valueOf(r.intParam("type")));
            bill.put("status", r.intParam("type") == 1 ? "1" : "0");
            bill.put("date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
            bill.put("num", String.valueOf(amount));
            list(u, "bills").add(bill);
            return Collections.emptyMap();
        });
        // ShouYiJiLuActivity and YinLangJiLuActivity: the caller's room income, settlements and bills
        // (room gifts, splits and settlements come only from the store: nothing here earns any)
        ApiServer.ACTIONS.put("/api/revenue/detail", r -> {
            Map<String, Object> u = user(r);
            Map<String, Object> data = new LinkedHashMap<>();
            for (String k : new String[]{"room_gift_data", "room_split_data", "settle_data"}) data.put(k, list(u, k));
            data.put("withdraw_records", bills(u, "0"));
            data.put("exchange_records", bills(u, "1"));
            return data;
        });
        // JieSuanJiLuActivity: the caller's settlement rate history
        ApiServer.ACTIONS.put("/api/revenue/rateHistory", r -> Collections.singletonMap("records", list(user(r), "rate_history")));
        // PayAvtivity: the bean balance, the rate and every bill
        ApiServer.ACTIONS.put("/api/wallet", r -> {
            Map<String, Object> u = user(r);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("beans", String.valueOf(u.getOrDefault("bean_balance", 0)));
            data.put("rate", String.valueOf(u.getOrDefault("rate", 0)));
            data.put("records", list(u, "bills"));
            return data;
        });
        // PayBindingActivity: the SMS code is sent (nothing to answer)
        ApiServer.ACTIONS.put("/common/sms", r -> {
            if (r.param("mobile", "").isEmpty()) throw new ApiError("no mobile");
            return Collections.emptyMap();
        });
        // Alipay_BindingActivity: binds the Alipay account
        ApiServer.ACTIONS.put("/api/withdraw/setAccount", r -> {
            String account = r.param("account", "");
            if (account.isEmpty() || r.param("sms_code", "").isEmpty()) throw new ApiError("no account or code");
            user(r).put("alipay_account", account);
            return Collections.emptyMap();
        });
        // PaymentManager: the Google Play packs, keyed by product id
        ApiServer.ACTIONS.put("/googleplay/productList.php", r -> {
            Map<String, Object> list = new LinkedHashMap<>();
            for (Object[] p : PACKS) {
                list.put("coins_" + p[1], Collections.singletonMap("coins", p[1]));
            }
            return new ApiServer.Raw(list);
        });
        // PaymentManager: an unpaid order for a Google Play pack, owned by the caller
        ApiServer.ACTIONS.put("/googleplay/getOrder.php", r -> {
            Map<String, Object> o = order(r, r.param("product_id", ""), "", "googleplay");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("uid", o.get("uid"));
            data.put("tradeId", o.get("order_id"));
            return data;
        });
        // PaymentManager: no receipt is verified here, so every purchase stays unpaid
        ApiServer.ACTIONS.put("/googleplay/getReceipt.php", r -> Collections.singletonMap("complete_status", 0));
    }

    private static Map<String, Object> user(ApiRequest r) throws ApiError {
        return r.store.users.get(r.me());
    }

    private static List<Map<String, Object>> orders(ApiRequest r) throws ApiError {
        return list(user(r), "orders");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> u, String key) {
        return (List<Map<String, Object>>) u.computeIfAbsent(key, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    private static List<Object> bills(Map<String, Object> u, String type) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> b : list(u, "bills")) {
            if (type.equals(b.get("type"))) out.add(b);
        }
        return out;
    }

    private static Object[] pack(String id) throws ApiError {
        for (Object[] p : PACKS) {
            if (p[0].equals(id)) return p;
        }
        throw new ApiError("no such product");
    }

    private static Map<String, Object> order(ApiRequest r, String product, String money, String platform) throws ApiError {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("order_id", String.valueOf(nextOrder.getAndIncrement()));
        o.put("uid", r.me());
        o.put("product_id", product);
        o.put("money", money);
        o.put("platform", platform);
        o.put("status", "unpaid");
        o.put("create_time", System.currentTimeMillis() / 1000);
        o.put("complete_time", "");
        orders(r).add(o);
        return o;
    }
}
