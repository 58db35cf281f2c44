/*
 * Stands in for the app's REST server (interfaces/APIService, roots in http/ServerConnection), which
 * can't be reached from here. Serves the APIService calls the app makes, on 127.0.0.1 only, with
 * bodies in the shapes of the app's models and replies {status: "true"/"false", message}. State is
 * in memory for the life of the server, seeded from stubs/data.json (or -Dapiserver.data=FILE);
 * every GET under the image folders answers with placeholder.png from the same folder.
 * Dates are compared as yyyy-MM-dd (a dd-MM-yyyy or dd/MM/yyyy prefix is read too); order dates are
 * stored as yyyy-MM-dd. Run alone: java -cp GSON_JAR:CLASSES apiserver.ApiServer [port] (default
 * 8080, or -Dapiserver.port); tests: ApiServer.start(0).pointApp().
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    /** model.Data fields: what a customer record holds and what Login / PUT Customer return. */
    private static final String[] DATA_FIELDS = {"reg_id", "customer_name", "customer_email", "customer_mobile",
            "customer_password", "profile_image", "flat_no", "pin_code", "area", "city", "landmark", "address_state",
            "customer_reg_status", "customer_wallet", "subscrib_status", "customer_society_name", "cust_type",
            "deliverypreferences", "Wing", "societyId", "reg_date", "customer_location", "customer_lat", "customer_long"};
    /** model.Subscription fields; every one is a string in the replies (the edit screen reads them all). */
    private static final String[] SUB_FIELDS = {"SubscriptionId", "reg_id", "product_id", "product_unit_id",
            "product_name", "product_image", "unit_name", "product_price", "frequencey", "slot_id", "s_start_date",
            "s_end_date", "subscription_date", "subscription_status", "mon_qty", "tue_qty", "wed_qty", "thu_qty",
            "fri_qty", "sat_qty", "sun_qty", "OrderQty", "IntervalDay", "NextDeliverDate"};
    private static final String[] DAY_QTY = {"mon_qty", "tue_qty", "wed_qty", "thu_qty", "fri_qty", "sat_qty", "sun_qty"};
    private static final Gson GSON = new Gson();

    // State a test can read (guard with synchronized (server) while requests may be running).
    /** Registered customers, model.Data shape; customer_wallet is the balance. */
    public final List<JsonObject> customers = new ArrayList<>();
    /** SMS outbox: mobile -> codes sent to it, oldest first (see lastCode). */
    public final Map<String, List<String>> smsOutbox = new LinkedHashMap<>();
    /** POST Errors bodies (model.SendError). */
    public final List<JsonObject> errors = new ArrayList<>();
    /** POST Feedback bodies (model.Feedback) with feedback_id set. */
    public final List<JsonObject> feedback = new ArrayList<>();
    /** Payment requests (model.PaymentRequest) with RequestId set. */
    public final List<JsonObject> paymentRequests = new ArrayList<>();
    /** Orders: model.OrderHistory + customer_order_id; payment_type "Subscription" marks a generated day's order. */
    public final List<JsonObject> orders = new ArrayList<>();
    /** Wallet top-ups, model.PaymentHistory shape plus reg_id and payment_id. */
    public final List<JsonObject> walletPayments = new ArrayList<>();
    /** Subscriptions, model.Subscription shape. */
    public final List<JsonObject> subscriptions = new ArrayList<>();

    /** The catalogue's categories (model.homepage.Category). */
    public final JsonArray categories;
    /** The catalogue's products (model.product.Product, with catId and subCatId). */
    public final JsonArray products;
    private final JsonArray areas;
    private final JsonArray societies;
    private final JsonArray timeSlots;
    private final byte[] placeholder;
    /** "SubscriptionId|date" already put into a day's order, so a later GenerateOrder adds only new ones. */
    private final Set<String> generated = new HashSet<>();
    private int lastId = 5000;
    private final HttpServer server;

    private ApiServer(int port) throws IOException {
        File data = new File(System.getProperty("apiserver.data", "stubs/data.json"));
        JsonObject seed = GSON.fromJson(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8),
                JsonObject.class);
        categories = seed.getAsJsonArray("categories");
        products = seed.getAsJsonArray("products");
        areas = seed.getAsJsonArray("areas");
        societies = seed.getAsJsonArray("societies");
        timeSlots = seed.getAsJsonArray("timeSlots");
        placeholder = Files.readAllBytes(new File(data.getAbsoluteFile().getParentFile(), "placeholder.png").toPath());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this::api);
        for (String folder : new String[]{"/Content/Image/", "/Upload/category/", "/Upload/Product/"}) {
            server.createContext(folder, this::image);
        }
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port). */
    public static ApiServer start(int port) {
        try {
            ApiServer apiServer = new ApiServer(port);
            apiServer.server.start();
            return apiServer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Points http/ServerConnection's four roots at this server. */
    public void pointApp() {
        String root = "http://127.0.0.1:" + port();
        System.setProperty("grocery.api", root + "/api/");
        System.setProperty("grocery.image", root + "/Content/Image/");
        System.setProperty("grocery.image.category", root + "/Upload/category/");
        System.setProperty("grocery.image.product", root + "/Upload/Product/");
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("apiserver.port", 8080);
        ApiServer apiServer = start(port);
        System.out.println("API stand-in on http://127.0.0.1:" + apiServer.port() + "/api/");
    }

    /** The last code sent to a mobile, or null. */
    public synchronized String lastCode(String mobile) {
        List<String> codes = smsOutbox.get(mobile);
        return codes == null || codes.isEmpty() ? null : codes.get(codes.size() - 1);
    }

    public synchronized JsonObject customer(String regId) {
        return find(customers, "reg_id", regId);
    }

    // ---- HTTP ----

    private void image(HttpExchange ex) throws IOException {
        if (!ex.getRequestMethod().equals("GET")) {
            send(ex, 405, "text/plain", "GET only".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "image/png", placeholder);
        }
    }

    private void api(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        int code = 200;
        JsonElement reply;
        try {
            String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            JsonObject b = text.trim().isEmpty() ? new JsonObject() : GSON.fromJson(text, JsonObject.class);
            synchronized (this) {
                reply = route(ex.getRequestMethod() + " " + name, q, b);
            }
            if (reply == null) {
                code = 404;
                reply = msg(false, "No such endpoint: " + ex.getRequestMethod() + " " + name);
            }
        } catch (JsonSyntaxException | IllegalStateException | ClassCastException e) {
            code = 400;
            reply = msg(false, "Bad request: " + e);
        } catch (RuntimeException e) {
            code = 500;
            reply = msg(false, "Server error: " + e);
        }
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private JsonElement route(String call, Map<String, String> q, JsonObject b) {
        switch (call) {
            case "POST Errors": return errors(b);
            case "POST Login": return login(b);
            case "PUT Login": return resetPassword(b);
            case "POST Customer": return register(b);
            case "PUT Customer": return updateCustomer(b);
            case "POST OTP": return otp(b, false);
            case "PUT OTP": return otp(b, true);
            case "GET Category": return categories.deepCopy();
            case "GET Product": return products(q.get("cateId"), q.get("subCatId"));
            case "GET Area": return areas.deepCopy();
            case "GET Society": return societies(q.get("areaId"));
            case "GET TimeSlot": return timeSlots.deepCopy();
            case "GET User_Subscription": return copies(subscriptions, "reg_id", q.get("regId"));
            case "POST User_Subscription": return addSubscription(b);
            case "PUT User_Subscription": return updateSubscription(b);
            case "DELETE User_Subscription": return deleteSubscription(q.get("SubId"));
            case "PUT Updatesubscription": return updateAllSubscriptions(b);
            case "GET GenerateOrder": return generateOrder(q.get("date"));
            case "GET SubscriptionOrder": return subscriptionOrder(q.get("date"), q.get("regId"));
            case "PUT SubscriptionOrder": return setItemQty(q.get("itemId"), q.get("qty"));
            case "DELETE SubscriptionOrder": return deleteItem(q.get("itemId"));
            case "POST SubscriptionOrder": return addProduct(b);
            case "POST CustomerOrder": return customerOrder(b);
            case "GET CustomerOrder": return orderList(q.get("regId"), q.get("fDate"), q.get("toDate"));
            case "GET OrderHistory": return q.containsKey("toDate")
                    ? calendar(q.get("regId"), q.get("fDate"), q.get("toDate"))
                    : orderList(q.get("regId"), q.get("fDate"), q.get("fDate"));
            case "GET Wallet": return q.containsKey("fDate")
                    ? walletHistory(q.get("regId"), q.get("fDate"), q.get("toDate"))
                    : balance(q.get("regId"));
            case "POST Wallet": return topUp(b);
            case "GET PaymentRequest": return copies(paymentRequests, "reg_id", q.get("reg_id"));
            case "POST PaymentRequest": return paymentRequest(b);
            case "POST Feedback": return feedback(b);
            default: return null;
        }
    }

    // ---- customers, login, OTP ----

    private JsonElement login(JsonObject b) {
        JsonObject c = find(customers, "customer_mobile", s(b, "user_Id"));
        JsonObject reply = new JsonObject();
        boolean ok = c != null && s(c, "customer_password").equals(s(b, "password"));
        reply.addProperty("status", String.valueOf(ok));
        if (ok) {
            reply.add("data", c.deepCopy());
        }
        return reply;
    }

    private JsonElement register(JsonObject b) {
        if (find(customers, "customer_mobile", s(b, "customer_mobile")) != null) {
            return msg(false, "Mobile number is already registered");
        }
        JsonObject c = new JsonObject();
        copy(b, c, DATA_FIELDS);
        c.addProperty("reg_id", newId());
        c.addProperty("customer_wallet", money(0));
        customers.add(c);
        return msg(true, s(c, "reg_id"));
    }

    private JsonElement resetPassword(JsonObject b) {
        JsonObject c = find(customers, "customer_mobile", s(b, "user_Id"));
        if (c == null) {
            return msg(false, "Mobile number is not registered");
        }
        c.addProperty("customer_password", s(b, "password"));
        return msg(true, "Password changed");
    }

    /** PUT Customer (model.registration.Customer): profile and address; the balance stays the server's. */
    private JsonElement updateCustomer(JsonObject b) {
        JsonObject c = customer(s(b, "reg_id"));
        JsonObject reply = new JsonObject();
        reply.addProperty("status", String.valueOf(c != null));
        if (c != null) {
            String wallet = s(c, "customer_wallet");
            copy(b, c, DATA_FIELDS);
            c.addProperty("customer_wallet", wallet);
            reply.add("data", c.deepCopy());
        }
        return reply;
    }

    /** POST OTP (forgot password) wants a registered mobile; PUT OTP (registration, resend) texts any. */
    private JsonElement otp(JsonObject b, boolean put) {
        String mobile = s(b, "mobile_number");
        if (!put && find(customers, "customer_mobile", mobile) == null) {
            return msg(false, "Mobile number is not registered");
        }
        smsOutbox.computeIfAbsent(mobile, k -> new ArrayList<>()).add(s(b, "OTP"));
        return msg(true, "OTP sent");
    }

    // ---- catalogue ----

    private JsonElement products(String catId, String subCatId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : products) {
            JsonObject p = e.getAsJsonObject();
            if ((empty(catId) || catId.equals(s(p, "catId"))) && (empty(subCatId) || subCatId.equals(s(p, "subCatId")))) {
                JsonObject copy = p.deepCopy();
                copy.remove("catId");
                copy.remove("subCatId");
                list.add(copy);
            }
        }
        return list;
    }

    private JsonElement societies(String areaId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : societies) {
            if (s(e.getAsJsonObject(), "area_id").equals(areaId)) {
                JsonObject copy = e.getAsJsonObject().deepCopy();
                copy.remove("area_id");
                list.add(copy);
            }
        }
        return list;
    }

    private JsonObject product(String productId) {
        for (JsonElement e : products) {
            if (s(e.getAsJsonObject(), "product_id").equals(productId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The product that has this unit, or null. */
    private JsonObject productOfUnit(String unitId) {
        for (JsonElement e : products) {
            if (unit(e.getAsJsonObject(), unitId) != null) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject unit(JsonObject product, String unitId) {
        for (JsonElement u : product.getAsJsonArray("product_Unit")) {
            if (s(u.getAsJsonObject(), "product_unit_id").equals(unitId)) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    /** An order line (model.order.OrderDetails) for a unit of the catalogue; price null = its sell price. */
    private JsonObject item(String unitId, double qty, String price) {
        JsonObject p = productOfUnit(unitId);
        if (p == null) {
            return null;
        }
        JsonObject u = unit(p, unitId);
        double unitPrice = empty(price) ? num(s(u, "product_sell_price")) : num(price);
        JsonObject item = new JsonObject();
        item.addProperty("order_item_id", newId());
        item.addProperty("product_id", s(p, "product_id"));
        item.addProperty("product_unit_id", unitId);
        item.addProperty("product_name", s(p, "product_name"));
        item.addProperty("product_unit_name", s(u, "product_unit_name"));
        item.addProperty("product_iamge", s(p, "product_main_image"));
        item.addProperty("order_price", money(unitPrice));
        item.addProperty("order_qty", qty(qty));
        item.addProperty("item_total_amount", money(unitPrice * qty));
        item.addProperty("item_discount", "0");
        item.addProperty("CGST", "0");
        item.addProperty("SGST", "0");
        item.addProperty("IGST", "0");
        return item;
    }

    // ---- subscriptions ----

    private JsonElement addSubscription(JsonObject b) {
        String regId = s(b, "reg_id");
        JsonObject c = customer(regId);
        JsonObject p = product(s(b, "product_id"));
        if (c == null || p == null || unit(p, s(b, "product_unit_id")) == null) {
            return msg(false, c == null ? "Customer not found" : "Product not found");
        }
        for (JsonObject sub : subscriptions) {
            if (s(sub, "reg_id").equals(regId) && s(sub, "product_id").equals(s(p, "product_id"))) {
                return msg(false, "already subscribed");
            }
        }
        JsonObject sub = new JsonObject();
        for (String f : SUB_FIELDS) {
            sub.addProperty(f, s(b, f));
        }
        sub.addProperty("SubscriptionId", newId());
        if (empty(s(sub, "subscription_status"))) {
            sub.addProperty("subscription_status", "Start");
        }
        if (empty(s(sub, "subscription_date"))) {
            sub.addProperty("subscription_date", LocalDate.now().toString());
        }
        fillSubscription(sub);
        // One delivery must be covered, as the subscription screen checks before sending.
        double qty = 0;
        if (s(sub, "frequencey").equals("Selected Days")) {
            for (String day : DAY_QTY) {
                qty += num(s(sub, day));
            }
        } else {
            qty = num(s(sub, "OrderQty"));
        }
        if (num(s(c, "customer_wallet")) < qty * num(s(sub, "product_price"))) {
            return msg(false, "Insufficient balance");
        }
        subscriptions.add(sub);
        return msg(true, s(sub, "SubscriptionId"));
    }

    /** Takes the fields the body carries; the status switch sends only some of them. */
    private JsonElement updateSubscription(JsonObject b) {
        JsonObject sub = find(subscriptions, "SubscriptionId", s(b, "SubscriptionId"));
        if (sub == null) {
            return msg(false, "Subscription not found");
        }
        for (String f : SUB_FIELDS) {
            if (b.has(f) && !b.get(f).isJsonNull() && !f.equals("SubscriptionId") && !f.equals("reg_id")
                    && !f.equals("product_id")) {
                sub.addProperty(f, s(b, f));
            }
        }
        fillSubscription(sub);
        return msg(true, "Subscription updated");
    }

    private JsonElement deleteSubscription(String subId) {
        JsonObject sub = find(subscriptions, "SubscriptionId", subId);
        if (sub == null) {
            return msg(false, "Subscription not found");
        }
        subscriptions.remove(sub);
        return msg(true, "Subscription deleted");
    }

    /** PUT Updatesubscription (model.UpdateAllSubscription {reg_id, status}): all Start or all Stop. */
    private JsonElement updateAllSubscriptions(JsonObject b) {
        String status = s(b, "status");
        if (!status.equals("Start") && !status.equals("Stop")) {
            return msg(false, "Status must be Start or Stop");
        }
        int n = 0;
        for (JsonObject sub : subscriptions) {
            if (s(sub, "reg_id").equals(s(b, "reg_id"))) {
                sub.addProperty("subscription_status", status);
                n++;
            }
        }
        return msg(true, n + " subscriptions set to " + status);
    }

    /** Product name, image, unit name and price from the catalogue; quantities "0" where not given. */
    private void fillSubscription(JsonObject sub) {
        JsonObject p = product(s(sub, "product_id"));
        JsonObject u = p == null ? null : unit(p, s(sub, "product_unit_id"));
        if (u != null) {
            sub.addProperty("product_name", s(p, "product_name"));
            sub.addProperty("product_image", s(p, "product_main_image"));
            sub.addProperty("unit_name", s(u, "product_unit_name"));
            sub.addProperty("product_price", s(u, "product_sell_price"));
        }
        for (String day : DAY_QTY) {
            if (empty(s(sub, day))) {
                sub.addProperty(day, "0");
            }
        }
        for (String f : new String[]{"OrderQty", "IntervalDay"}) {
            if (empty(s(sub, f))) {
                sub.addProperty(f, "0");
            }
        }
    }

    /** The quantity a started subscription delivers on a date, 0 if none. */
    private static double due(JsonObject sub, LocalDate d) {
        LocalDate start = date(s(sub, "s_start_date"));
        LocalDate end = date(s(sub, "s_end_date"));
        if (!s(sub, "subscription_status").equals("Start") || start == null || d.isBefore(start)
                || (end != null && d.isAfter(end))) {
            return 0;
        }
        switch (s(sub, "frequencey")) {
            case "Daily":
                return num(s(sub, "OrderQty"));
            case "Selected Days":
                return num(s(sub, DAY_QTY[d.getDayOfWeek().getValue() - 1]));
            case "On Interval":
                long every = (long) num(s(sub, "IntervalDay"));
                return every > 0 && ChronoUnit.DAYS.between(start, d) % every == 0 ? num(s(sub, "OrderQty")) : 0;
            case "One Time Order":
                return d.equals(start) ? num(s(sub, "OrderQty")) : 0;
            default:
                return 0;
        }
    }

    // ---- the day's order ----

    /** GET GenerateOrder: puts each customer's due subscriptions into that customer's order for the date. */
    private JsonElement generateOrder(String dateText) {
        LocalDate d = date(dateText);
        if (d == null) {
            return msg(false, "Invalid date");
        }
        int added = 0;
        for (JsonObject sub : subscriptions) {
            double qty = due(sub, d);
            if (qty > 0 && generated.add(s(sub, "SubscriptionId") + "|" + d)) {
                JsonObject order = dayOrder(s(sub, "reg_id"), d, true);
                JsonObject item = item(s(sub, "product_unit_id"), qty, null);
                if (item != null) {
                    order.getAsJsonArray("orderDetails").add(item);
                    total(order);
                    added++;
                }
            }
        }
        return msg(true, added + " items added to the orders of " + d);
    }

    /** The customer's subscription order for a date; created when asked and missing. */
    private JsonObject dayOrder(String regId, LocalDate d, boolean create) {
        for (JsonObject o : orders) {
            if (s(o, "reg_id").equals(regId) && s(o, "order_date").equals(d.toString())
                    && s(o, "payment_type").equals("Subscription")) {
                return o;
            }
        }
        if (!create) {
            return null;
        }
        JsonObject order = newOrder(regId, d);
        order.addProperty("payment_type", "Subscription");
        order.addProperty("payment_refrance", "");
        orders.add(order);
        return order;
    }

    /** GET SubscriptionOrder (day is implied by date): that order as model.order.OrderRequest; none = no items. */
    private JsonElement subscriptionOrder(String dateText, String regId) {
        LocalDate d = date(dateText);
        JsonObject order = d == null ? null : dayOrder(regId, d, false);
        if (order != null) {
            return order.deepCopy();
        }
        JsonObject none = new JsonObject();
        none.addProperty("customer_order_id", "");
        none.addProperty("reg_id", regId);
        none.addProperty("order_date", d == null ? dateText : d.toString());
        none.add("orderDetails", new JsonArray());
        return none;
    }

    private JsonElement setItemQty(String itemId, String qtyText) {
        JsonObject order = orderOfItem(itemId);
        double qty = num(qtyText);
        if (order == null || qty <= 0) {
            return msg(false, order == null ? "Item not found" : "Invalid quantity");
        }
        JsonObject item = find(order.getAsJsonArray("orderDetails"), itemId);
        item.addProperty("order_qty", qty(qty));
        item.addProperty("item_total_amount", money(num(s(item, "order_price")) * qty));
        total(order);
        return msg(true, "Quantity updated");
    }

    private JsonElement deleteItem(String itemId) {
        JsonObject order = orderOfItem(itemId);
        if (order == null) {
            return msg(false, "Item not found");
        }
        order.getAsJsonArray("orderDetails").remove(find(order.getAsJsonArray("orderDetails"), itemId));
        total(order);
        return msg(true, "Item deleted");
    }

    /** POST SubscriptionOrder (model.AddProduct): into customer_order_id, else the customer's order of order_date. */
    private JsonElement addProduct(JsonObject b) {
        JsonObject order = empty(s(b, "customer_order_id")) ? null : find(orders, "customer_order_id", s(b, "customer_order_id"));
        LocalDate d = date(s(b, "order_date"));
        if (order == null && (customer(s(b, "reg_id")) == null || d == null)) {
            return msg(false, "Order not found");
        }
        double qty = num(s(b, "order_qty"));
        JsonObject item = qty > 0 ? item(s(b, "product_unit_id"), qty, null) : null;
        if (item == null) {
            return msg(false, qty > 0 ? "Product not found" : "Invalid quantity");
        }
        if (order == null) {
            order = dayOrder(s(b, "reg_id"), d, true);
        }
        order.getAsJsonArray("orderDetails").add(item);
        total(order);
        return msg(true, s(order, "customer_order_id"));
    }

    // ---- orders ----

    /** POST CustomerOrder (model.order.OrderRequest); a "Wallet" order is paid from the balance. */
    private JsonElement customerOrder(JsonObject b) {
        JsonObject c = customer(s(b, "reg_id"));
        if (c == null || !b.has("orderDetails") || b.getAsJsonArray("orderDetails").size() == 0) {
            return msg(false, c == null ? "Customer not found" : "Order has no items");
        }
        LocalDate d = date(s(b, "order_date"));
        JsonObject order = newOrder(s(b, "reg_id"), d == null ? LocalDate.now() : d);
        copy(b, order, "payment_type", "payment_refrance", "shipping_location", "shipping_pincode", "order_discount",
                "CGST", "SGST", "IGST");
        for (JsonElement e : b.getAsJsonArray("orderDetails")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject item = item(s(line, "product_unit_id"), num(s(line, "order_qty")), s(line, "order_price"));
            if (item == null || num(s(line, "order_qty")) <= 0) {
                return msg(false, item == null ? "Product not found" : "Invalid quantity");
            }
            order.getAsJsonArray("orderDetails").add(item);
        }
        total(order);
        String message = s(order, "customer_order_id");
        if (s(order, "payment_type").equals("Wallet")) {
            double left = num(s(c, "customer_wallet")) - num(s(order, "order_total_amount"));
            if (left < 0) {
                return msg(false, "Insufficient balance");
            }
            c.addProperty("customer_wallet", money(left));
            message = money(left);
        }
        orders.add(order);
        return msg(true, message);
    }

    private JsonObject newOrder(String regId, LocalDate d) {
        JsonObject order = new JsonObject();
        String id = newId();
        order.addProperty("customer_order_id", id);
        order.addProperty("order_number", id);
        order.addProperty("reg_id", regId);
        order.addProperty("order_date", d.toString());
        order.add("orderDetails", new JsonArray());
        return order;
    }

    /** Orders of a customer with items, dated from..to, as model.order.OrderHistory. */
    private JsonElement orderList(String regId, String from, String to) {
        JsonArray list = new JsonArray();
        for (JsonObject o : ordersIn(regId, from, to)) {
            JsonObject copy = o.deepCopy();
            copy.addProperty("order_status", status(date(s(o, "order_date"))));
            list.add(copy);
        }
        return list;
    }

    /** GET OrderHistory with toDate: one model.CalendarDate per date that has an order. */
    private JsonElement calendar(String regId, String from, String to) {
        Map<String, String> days = new TreeMap<>();
        for (JsonObject o : ordersIn(regId, from, to)) {
            days.put(s(o, "order_date"), status(date(s(o, "order_date"))));
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> day : days.entrySet()) {
            JsonObject c = new JsonObject();
            c.addProperty("order_date", day.getKey());
            c.addProperty("order_status", day.getValue());
            list.add(c);
        }
        return list;
    }

    private List<JsonObject> ordersIn(String regId, String from, String to) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : orders) {
            if (s(o, "reg_id").equals(regId) && o.getAsJsonArray("orderDetails").size() > 0
                    && within(date(s(o, "order_date")), from, to)) {
                list.add(o);
            }
        }
        return list;
    }

    /** "Deliverd" before today, else "Open" (the app compares these spellings). */
    private static String status(LocalDate d) {
        return d.isBefore(LocalDate.now()) ? "Deliverd" : "Open";
    }

    private static void total(JsonObject order) {
        double sum = 0;
        for (JsonElement e : order.getAsJsonArray("orderDetails")) {
            sum += num(s(e.getAsJsonObject(), "item_total_amount"));
        }
        order.addProperty("order_amount", money(sum));
        order.addProperty("order_total_amount", money(sum));
    }

    private JsonObject orderOfItem(String itemId) {
        for (JsonObject o : orders) {
            if (find(o.getAsJsonArray("orderDetails"), itemId) != null) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject find(JsonArray items, String itemId) {
        for (JsonElement e : items) {
            if (s(e.getAsJsonObject(), "order_item_id").equals(itemId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- wallet, payment requests, feedback, errors ----

    private JsonElement balance(String regId) {
        JsonObject c = customer(regId);
        return c == null ? msg(false, "Customer not found") : msg(true, s(c, "customer_wallet"));
    }

    /** GET Wallet with a range: top-ups as model.PaymentHistory. */
    private JsonElement walletHistory(String regId, String from, String to) {
        JsonArray list = new JsonArray();
        for (JsonObject p : walletPayments) {
            if (s(p, "reg_id").equals(regId) && within(date(s(p, "pay_date")), from, to)) {
                list.add(p.deepCopy());
            }
        }
        return list;
    }

    /** POST Wallet (model.WalletRequest): adds paid_amount; the message is the new balance. */
    private JsonElement topUp(JsonObject b) {
        JsonObject c = customer(s(b, "reg_id"));
        double paid = num(s(b, "paid_amount"));
        if (c == null || paid <= 0) {
            return msg(false, c == null ? "Customer not found" : "Invalid amount");
        }
        String balance = money(num(s(c, "customer_wallet")) + paid);
        c.addProperty("customer_wallet", balance);
        JsonObject payment = new JsonObject();
        payment.addProperty("payment_id", newId());
        payment.addProperty("reg_id", s(c, "reg_id"));
        payment.addProperty("paid_amount", money(paid));
        payment.addProperty("pay_date", date(s(b, "payment_date")) != null ? s(b, "payment_date")
                : LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        copy(b, payment, "pay_mode", "pay_reference", "pay_status");
        walletPayments.add(payment);
        return msg(true, balance);
    }

    private JsonElement paymentRequest(JsonObject b) {
        if (customer(s(b, "reg_id")) == null) {
            return msg(false, "Customer not found");
        }
        JsonObject request = b.deepCopy();
        request.addProperty("RequestId", newId());
        paymentRequests.add(request);
        return msg(true, s(request, "RequestId"));
    }

    private JsonElement feedback(JsonObject b) {
        if (customer(s(b, "reg_id")) == null) {
            return msg(false, "Customer not found");
        }
        JsonObject f = b.deepCopy();
        f.addProperty("feedback_id", newId());
        feedback.add(f);
        return msg(true, "Feedback received");
    }

    private JsonElement errors(JsonObject b) {
        errors.add(b.deepCopy());
        return msg(true, "Error recorded");
    }

    // ---- helpers ----

    private String newId() {
        return String.valueOf(++lastId);
    }

    private static JsonObject msg(boolean ok, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", String.valueOf(ok));
        o.addProperty("message", message);
        return o;
    }

    /** A member as a string; "" when absent or null. */
    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean empty(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static double num(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    private static String qty(double qty) {
        return qty == Math.rint(qty) ? String.valueOf((long) qty) : String.valueOf(qty);
    }

    private static final Pattern YMD = Pattern.compile("^(\\d{4})-(\\d{1,2})-(\\d{1,2})");
    private static final Pattern DMY = Pattern.compile("^(\\d{1,2})[-/](\\d{1,2})[-/](\\d{4})");

    /** The date a text starts with (yyyy-MM-dd, dd-MM-yyyy or dd/MM/yyyy), or null. */
    private static LocalDate date(String text) {
        if (text == null) {
            return null;
        }
        try {
            Matcher m = YMD.matcher(text.trim());
            if (m.find()) {
                return LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
            }
            m = DMY.matcher(text.trim());
            if (m.find()) {
                return LocalDate.of(Integer.parseInt(m.group(3)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(1)));
            }
        } catch (java.time.DateTimeException e) {
            return null;
        }
        return null;
    }

    private static boolean within(LocalDate d, String from, String to) {
        LocalDate f = date(from);
        LocalDate t = date(to);
        return d != null && f != null && t != null && !d.isBefore(f) && !d.isAfter(t);
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) {
            if (!empty(value) && s(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static JsonArray copies(List<JsonObject> list, String key, String value) {
        JsonArray array = new JsonArray();
        for (JsonObject o : list) {
            if (s(o, key).equals(value)) {
                array.add(o.deepCopy());
            }
        }
        return array;
    }

    /** Copies the named members the source carries (not null). */
    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) {
            if (from.has(k) && !from.get(k).isJsonNull()) {
                to.add(k, from.get(k).deepCopy());
            }
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
