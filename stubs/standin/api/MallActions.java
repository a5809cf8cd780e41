// Part of the stand-in for the app's HTTP API server (see ApiServer): the store (mall.*: the products
// on sale and the newest one's name for the Me tab, buying one against the user's coin balance, the user's backpack and using a product) and
// the coin balance the store checks (wallet.getWalletInfo). The products a test needs are put into
// its data through data(store).
package standin.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MallActions {

    /** This area's part of one server's store. */
    public static class Data {
        /** The products on sale, in the fields of MallProductBean.ProductsBean (id, name, price, type, url_front, url_resource, active_days). */
        public final List<Map<String, Object>> products = new CopyOnWriteArrayList<>();
        /** uid -> its products, in the fields of MyMallProductBean.ProductsBean. */
        public final Map<Integer, List<Map<String, Object>>> owned = new ConcurrentHashMap<>();
    }

    private static final Map<ApiStore, Data> DATA = Collections.synchronizedMap(new WeakHashMap<>());

    public static Data data(ApiStore store) {
        return DATA.computeIfAbsent(store, s -> new Data());
    }

    static void register() {
        // GiftManager.loadWallet: {balance, beans}
        ApiServer.ACTIONS.put("wallet.getWalletInfo", r -> {
            Map<String, Object> u = r.store.users.get(r.me());
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("balance", String.valueOf(u.getOrDefault("coins", 0)));
            out.put("beans", String.valueOf(u.getOrDefault("bean_balance", 0)));
            return out;
        });
        // NewMeFragment: {tips}, the Me tab's store line: the name of the newest product on sale, empty while none is
        ApiServer.ACTIONS.put("mall.getConfig", r -> {
            List<Map<String, Object>> products = data(r.store).products;
            return Collections.singletonMap("tips", products.isEmpty() ? "" : String.valueOf(products.get(products.size() - 1).get("name")));
        });
        ApiServer.ACTIONS.put("mall.getMallProduct", r -> {
            String type = r.param("type", "0");
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> p : data(r.store).products) {
                if (!type.equals(String.valueOf(p.get("type")))) continue;
                Map<String, Object> item = new LinkedHashMap<>(p);
                item.put("ownFlag", find(r, String.valueOf(p.get("id"))) != null ? 1 : 0);
                list.add(item);
            }
            return Collections.singletonMap("products", list);
        });
        // Buying takes the price from the coins; a balance under the price is refused
        ApiServer.ACTIONS.put("mall.buyProduct", r -> {
            String id = r.param("id", "");
            Map<String, Object> product = null;
            for (Map<String, Object> p : data(r.store).products) {
                if (id.equals(String.valueOf(p.get("id")))) product = p;
            }
            if (product == null) throw new ApiError("no such product");
            Map<String, Object> u = r.store.users.get(r.me());
            int price = Integer.parseInt(String.valueOf(product.get("price")));
            int coins = Integer.parseInt(String.valueOf(u.getOrDefault("coins", 0)));
            if (coins < price) throw new ApiError("balance too low");
            u.put("coins", coins - price);
            int days = Integer.parseInt(String.valueOf(product.getOrDefault("active_days", "30")));
            Map<String, Object> mine = find(r, id);
            long now = System.currentTimeMillis() / 1000;
            if (mine == null) {
                mine = new LinkedHashMap<>();
                mine.put("gid", id);
                mine.put("uid", String.valueOf(r.me()));
                mine.put("name", product.get("name"));
                mine.put("url_front", product.get("url_front"));
                mine.put("url_resource", product.get("url_resource"));
                mine.put("type", String.valueOf(product.get("type")));
                mine.put("price", price);
                mine.put("used", 0);
                mine.put("status", 1);
                mine.put("expire_time", now);
                owned(r).add(mine);
            }
            long expire = Math.max(now, ((Number) mine.get("expire_time")).longValue()) + days * 86400L;
            mine.put("expire_time", expire);
            mine.put("leftday", (int) ((expire - now) / 86400));
            mine.put("lefthour", (int) ((expire - now) / 3600));
            mine.put("utime", String.valueOf(now));
            return true;
        });
        ApiServer.ACTIONS.put("mall.getMyProduct", r -> {
            String type = r.param("type", "0");
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> p : owned(r)) {
                if (type.equals(String.valueOf(p.get("type")))) list.add(p);
            }
            return Collections.singletonMap("products", list);
        });
        // used 1 wears the product (and takes off the others of its type), 0 takes it off
        ApiServer.ACTIONS.put("mall.useProduct", r -> {
            Map<String, Object> mine = find(r, r.param("id", ""));
            if (mine == null) throw new ApiError("not owned");
            int used = r.intParam("used");
            if (used == 1) {
                for (Map<String, Object> p : owned(r)) {
                    if (p.get("type").equals(mine.get("type"))) p.put("used", 0);
                }
            }
            mine.put("used", used);
            return true;
        });
    }

    private static List<Map<String, Object>> owned(ApiRequest r) throws ApiError {
        return data(r.store).owned.computeIfAbsent(r.me(), k -> new CopyOnWriteArrayList<>());
    }

    private static Map<String, Object> find(ApiRequest r, String id) throws ApiError {
        for (Map<String, Object> p : owned(r)) {
            if (id.equals(String.valueOf(p.get("gid")))) return p;
        }
        return null;
    }
}
