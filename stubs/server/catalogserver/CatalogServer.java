/*
 * Stand-in for the catalog's web service, which can't be had here: a small working replacement
 * on the JDK's HTTP server. It listens on 127.0.0.1 on the port of the setting "catalog.port"
 * and computes every answer the app asks for from one data file (the setting "catalog.data",
 * by default stubs/server/catalog.json). Images are placeholder pictures made on request.
 */
package catalogserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class CatalogServer {
    private static final String API_PREFIX = "/catalog/app/index.php/";
    private static final String[] REQUIRED_FORM_FIELDS = {"name", "phone", "email", "company"};

    private final HttpServer server;
    private final JsonObject data;
    private final String base;

    /** What the app sent and the server kept: product applications, tokens, traces and statistics. */
    public final List<Map<String, String>> applications = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<String> tokens = Collections.synchronizedList(new ArrayList<String>());
    public final List<Map<String, String>> traces = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<String> statistics = Collections.synchronizedList(new ArrayList<String>());

    public CatalogServer(int port, String dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        CatalogServer server = new CatalogServer(Integer.getInteger("catalog.port", 18080),
                System.getProperty("catalog.data", "stubs/server/catalog.json"));
        server.start();
        System.out.println("Catalog stand-in server on " + server.base);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith(API_PREFIX)) {
                Map<String, byte[]> files = new HashMap<>();
                Map<String, String> params = readParams(exchange, files);
                JsonObject answer = answer(path.substring(API_PREFIX.length()), params, files);
                if (answer == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/img/")) {
                send(exchange, 200, "image/png", placeholderImage(path));
            } else if (path.startsWith("/apk/")) {
                send(exchange, 200, "application/vnd.android.package-archive", placeholderApk());
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    JsonObject answer(String action, Map<String, String> params, Map<String, byte[]> files) {
        switch (action) {
            case "Aboutus/IupdateAboutUs": {
                JsonObject content = new JsonObject();
                content.add("images", pages("about"));
                content.add("address", new JsonArray());
                return ok(content);
            }
            case "Banner/IgetHelpImages": {
                JsonObject content = new JsonObject();
                JsonArray pages = pages("help");
                content.addProperty("update_num", pages.size());
                content.add("updates", pages);
                return ok(content);
            }
            case "Color/IgetColor": {
                Set<String> used = new LinkedHashSet<>();
                for (JsonObject product : products()) {
                    if (product.get("serial_id").getAsString().equals(params.get("serial_id"))) {
                        used.add(product.get("color_id").getAsString());
                    }
                }
                JsonArray colors = new JsonArray();
                for (JsonElement color : data.getAsJsonArray("colors")) {
                    if (used.contains(color.getAsJsonObject().get("id").getAsString())) {
                        colors.add(color);
                    }
                }
                JsonObject answer = status(1, "");
                answer.add("color", colors);
                return answer;
            }
            case "Product/IgetProducts":
            case "Product/Idownload":
            case "NewPro/IgetProducts":
                return productList(action, params);
            case "Product/IgetProductById": {
                JsonArray found = new JsonArray();
                for (JsonObject product : products()) {
                    if (product.get("product_id").getAsString().equals(params.get("product_id"))) {
                        found.add(productJson(product));
                    }
                }
                return ok(found);
            }
            case "Finish/IgetFinish":
                return finishes(params.get("finish_id"));
            case "Inspiration/IgetInspirations": {
                JsonArray lists = new JsonArray();
                for (JsonElement inspiration : data.getAsJsonArray("inspirations")) {
                    lists.add(inspirationJson(inspiration.getAsJsonObject()));
                }
                JsonObject content = new JsonObject();
                content.addProperty("update_num", String.valueOf(lists.size()));
                content.add("lists", lists);
                return ok(content);
            }
            case "Product/IsetApplication":
                return apply(params);
            case "Product/Isearch":
                return search(params.get("keyword"));
            case "Search/IgetHotSearch": {
                JsonArray lists = new JsonArray();
                for (JsonElement code : data.getAsJsonArray("hot")) {
                    lists.add(productJson(productByCode(code.getAsString())));
                }
                JsonObject content = new JsonObject();
                content.addProperty("list_num", String.valueOf(lists.size()));
                content.add("lists", lists);
                return ok(content);
            }
            case "PhotoRecognition/IcheckPicColor":
                return recognize(files.get("userUpLoadPic"));
            case "BehaviorStat/IdoStat":
                traces.add(params);
                return status(1, "");
            case "Version/IupdateVersion":
                return checkVersion(params.get("version"));
            case "Statistic/updateData":
                statistics.add(params.get("userdata"));
                return status(1, "");
            case "Product/IregistToken":
                tokens.add(params.get("token"));
                return status(1, "");
            default:
                return null;
        }
    }

    private JsonObject productList(String action, Map<String, String> params) {
        JsonArray list = new JsonArray();
        String topic = params.get("forTopic");
        if (topic != null) {
            JsonArray codes = data.getAsJsonObject("topics").getAsJsonArray(topic);
            for (JsonElement code : codes == null ? new JsonArray() : codes) {
                list.add(productJson(productByCode(code.getAsString())));
            }
        } else {
            for (JsonObject product : products()) {
                boolean match = action.startsWith("NewPro/")
                        ? "2".equals(product.get("newFlag").getAsString())
                        : product.get("serial_id").getAsString().equals(params.get("series"))
                        && (params.get("color_id") == null || product.get("color_id").getAsString().equals(params.get("color_id")));
                if (match) {
                    list.add(productJson(product));
                }
            }
        }
        JsonObject content = new JsonObject();
        content.addProperty("total_num", list.size());
        content.add("product_list", list);
        return ok(content);
    }

    private JsonObject finishes(String finishNames) {
        JsonArray lists = new JsonArray();
        for (String name : new Gson().fromJson(finishNames, String[].class)) {
            for (JsonElement element : data.getAsJsonArray("finishes")) {
                JsonObject finish = element.getAsJsonObject();
                if (name.equals(finish.get("name").getAsString()) || name.equals(finish.get("fname").getAsString())
                        || name.equals(finish.get("ename").getAsString())) {
                    JsonObject answer = finish.deepCopy();
                    answer.addProperty("pic", "img/finish/" + finish.get("finish_id").getAsString() + ".png");
                    lists.add(answer);
                }
            }
        }
        JsonObject content = new JsonObject();
        content.add("lists", lists);
        return ok(content);
    }

    private JsonObject apply(Map<String, String> params) {
        for (String field : REQUIRED_FORM_FIELDS) {
            if (isEmpty(params.get(field))) {
                return status(0, "Missing field: " + field);
            }
        }
        String[] codes = new Gson().fromJson(params.get("product_list"), String[].class);
        String[] counts = new Gson().fromJson(params.get("num"), String[].class);
        if (codes == null || counts == null || codes.length == 0 || codes.length != counts.length) {
            return status(0, "No products to apply for");
        }
        for (String code : codes) {
            if (productByCode(code) == null) {
                return status(0, "Unknown product: " + code);
            }
        }
        applications.add(params);
        return status(1, "Application received: " + codes.length + " products");
    }

    private JsonObject search(String keyword) {
        String query = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        Set<String> series = new LinkedHashSet<>();
        for (JsonObject product : products()) {
            boolean match = !query.isEmpty() && (contains(product, "product_code", query) || contains(product, "name", query)
                    || contains(product, "fname", query) || contains(product, "ename", query));
            if (match) {
                found.add(productJson(product));
                series.add(product.get("serial_id").getAsString());
            }
        }
        JsonObject content = new JsonObject();
        content.addProperty("result_type", found.size() == 1 ? "1" : found.size() > 1 && series.size() == 1 ? "2" : "0");
        // With no match the answer carries no product list at all.
        if (found.size() > 0) {
            content.add("product_detail", found);
        }
        JsonObject answer = ok(content);
        answer.addProperty("msg", found.size() == 0 ? "No products match \"" + keyword + "\"" : "");
        return answer;
    }

    /**
     * Takes the photo's mean colour and answers the two catalogue colours nearest to it, each
     * with its products and the inspirations that show them.
     */
    private JsonObject recognize(byte[] jpeg) {
        BufferedImage image = null;
        try {
            image = jpeg == null ? null : ImageIO.read(new ByteArrayInputStream(jpeg));
        } catch (IOException e) {
            image = null;
        }
        if (image == null) {
            return status(0, "The picture could not be read");
        }
        long r = 0, g = 0, b = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                r += (rgb >> 16) & 0xff;
                g += (rgb >> 8) & 0xff;
                b += rgb & 0xff;
            }
        }
        long pixels = (long) image.getWidth() * image.getHeight();
        final Color mean = new Color((int) (r / pixels), (int) (g / pixels), (int) (b / pixels));
        List<JsonObject> colors = new ArrayList<>();
        for (JsonElement color : data.getAsJsonArray("colors")) {
            colors.add(color.getAsJsonObject());
        }
        colors.sort((c1, c2) -> Integer.compare(distance(mean, c1), distance(mean, c2)));

        JsonArray colorList = new JsonArray();
        JsonObject result = new JsonObject();
        result.add("color", colorList);
        for (JsonObject color : colors.subList(0, 2)) {
            JsonObject label = new JsonObject();
            label.addProperty("name", color.get("name_cn").getAsString());
            label.addProperty("ename", color.get("name_en").getAsString());
            label.addProperty("fname", color.get("name_tw").getAsString());
            colorList.add(label);

            Set<String> codes = new LinkedHashSet<>();
            JsonArray products = new JsonArray();
            for (JsonObject product : products()) {
                if (product.get("color_id").equals(color.get("id"))) {
                    products.add(productJson(product));
                    codes.add(product.get("product_code").getAsString());
                }
            }
            JsonArray inspirations = new JsonArray();
            for (JsonElement inspiration : data.getAsJsonArray("inspirations")) {
                for (JsonElement code : inspiration.getAsJsonObject().getAsJsonArray("products")) {
                    if (codes.contains(code.getAsString())) {
                        inspirations.add(inspirationJson(inspiration.getAsJsonObject()));
                        break;
                    }
                }
            }
            JsonObject cat = new JsonObject();
            cat.add("product", lists(products));
            cat.add("inspirations", lists(inspirations));
            result.add(color.get("name_en").getAsString(), cat);
        }
        JsonObject answer = status(1, "");
        answer.add("data", result);
        return answer;
    }

    private JsonObject checkVersion(String appVersion) {
        JsonObject version = data.getAsJsonObject("version");
        String latest = version.get("latest").getAsString();
        if (compareVersions(latest, appVersion) <= 0) {
            return status(0, "This is the latest version");
        }
        JsonObject content = new JsonObject();
        content.addProperty("version", latest);
        content.addProperty("title", version.get("title").getAsString());
        content.addProperty("descriptions", version.get("descriptions").getAsString());
        content.addProperty("download_url", base + "apk/renteria-" + latest + ".apk");
        return ok(content);
    }

    static int compareVersions(String v1, String v2) {
        String[] a = v1.split("\\.");
        String[] b = v2 == null ? new String[0] : v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parseInt(a[i]) : 0;
            int y = i < b.length ? parseInt(b[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int distance(Color c, JsonObject color) {
        Color other = Color.decode(color.get("rgb").getAsString());
        int dr = c.getRed() - other.getRed(), dg = c.getGreen() - other.getGreen(), db = c.getBlue() - other.getBlue();
        return dr * dr + dg * dg + db * db;
    }

    private List<JsonObject> products() {
        List<JsonObject> products = new ArrayList<>();
        for (JsonElement product : data.getAsJsonArray("products")) {
            products.add(product.getAsJsonObject());
        }
        return products;
    }

    private JsonObject productByCode(String code) {
        for (JsonObject product : products()) {
            if (product.get("product_code").getAsString().equals(code)) {
                return product;
            }
        }
        return null;
    }

    private JsonObject productJson(JsonObject product) {
        JsonObject answer = product.deepCopy();
        String code = product.get("product_code").getAsString();
        answer.addProperty("product_img", base + "img/p/" + code + ".png");
        answer.addProperty("product_img_full", base + "img/p/" + code + "_full.png");
        return answer;
    }

    private JsonObject inspirationJson(JsonObject inspiration) {
        JsonObject answer = inspiration.deepCopy();
        String id = inspiration.get("id").getAsString();
        answer.remove("products");
        answer.addProperty("cover", "img/insp/" + id + "_cover.png");
        answer.addProperty("pic", "img/insp/" + id + ".png");
        JsonArray products = new JsonArray();
        for (JsonElement code : inspiration.getAsJsonArray("products")) {
            products.add(productJson(productByCode(code.getAsString())));
        }
        answer.add("product", products);
        return answer;
    }

    private JsonArray pages(String kind) {
        JsonArray pages = new JsonArray();
        for (JsonElement id : data.getAsJsonArray(kind)) {
            JsonObject page = new JsonObject();
            page.addProperty("id", id.getAsString());
            page.addProperty("openFlg", "1");
            page.addProperty("path", base + "img/" + kind + "/" + id.getAsString() + ".png");
            page.addProperty("updatetime", "2026-11-01 10:00:00");
            pages.add(page);
        }
        return pages;
    }

    private static JsonObject lists(JsonArray items) {
        JsonObject lists = new JsonObject();
        lists.add("lists", items);
        return lists;
    }

    private static boolean contains(JsonObject product, String field, String query) {
        JsonElement value = product.get(field);
        return value != null && value.getAsString().toLowerCase(Locale.ROOT).contains(query);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static JsonObject status(int state, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("state", state);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static JsonObject ok(JsonElement content) {
        JsonObject answer = status(1, "");
        answer.add("content", content);
        return answer;
    }

    /** A solid picture: a product's own colour, grey for any other image. */
    private byte[] placeholderImage(String path) throws IOException {
        Color color = Color.LIGHT_GRAY;
        if (path.startsWith("/img/p/")) {
            String code = path.substring("/img/p/".length()).replaceAll("(_full)?\\.png$", "");
            JsonObject product = productByCode(code);
            if (product != null) {
                for (JsonElement c : data.getAsJsonArray("colors")) {
                    if (c.getAsJsonObject().get("id").equals(product.get("color_id"))) {
                        color = Color.decode(c.getAsJsonObject().get("rgb").getAsString());
                    }
                }
            }
        }
        BufferedImage image = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, 240, 160);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A placeholder package: a zip with one text entry that names the version. */
    private byte[] placeholderApk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("VERSION"));
            zip.write(data.getAsJsonObject("version").get("latest").getAsString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query's and the body's parameters; a multipart body's file parts go to files. */
    private static Map<String, String> readParams(HttpExchange exchange, Map<String, byte[]> files) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        decodeForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
            readMultipart(body, boundary.getBytes(StandardCharsets.ISO_8859_1), params, files);
        } else {
            decodeForm(new String(body, StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void decodeForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void readMultipart(byte[] body, byte[] boundary, Map<String, String> params, Map<String, byte[]> files) {
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headerStart = start + boundary.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, boundary, headerStart);
            if (headerEnd < 0 || next < 0) {
                return;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(headers, "name");
            if (name != null) {
                if (attribute(headers, "filename") != null) {
                    files.put(name, content);
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    private static String attribute(String headers, String attribute) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + attribute + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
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
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
