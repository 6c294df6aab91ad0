// Stand-in for the shop's web server (https://shop.example and https://store.example): an HTTPS
// server on port 443 of the shop.address loopback address (127.0.0.1 by default) that answers the
// app's form-encoded POSTs with JSON computed by ShopState, serves plain placeholder PNG images and
// the stand-in card payment page.
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ShopServer {

    private static final int[] COLOURS = {0x8BC34A, 0xFF9800, 0x03A9F4, 0xE91E63, 0x9C27B0, 0x009688, 0xFFC107, 0x795548};

    private static HttpsServer server;
    private static ShopState state;

    private ShopServer() {
    }

    /**
     * Starts the server once. When port 443 is already taken (a server started by another class
     * loader of this JVM), it returns quietly: the app reaches that one over HTTPS all the same.
     */
    public static synchronized void start() {
        if (server != null) return;
        try {
            char[] password = "changeit".toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("tls.keystore"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);

            state = new ShopState(new Catalog());
            HttpsServer https = HttpsServer.create(new InetSocketAddress(System.getProperty("shop.address", "127.0.0.1"), 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            // One thread: requests are served one after another, so the state needs no locking.
            https.setExecutor(Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, "shop-server");
                thread.setDaemon(true);
                return thread;
            }));
            https.createContext("/", ShopServer::serve);
            https.start();
            server = https;
        } catch (BindException e) {
            // already served by another class loader's server
        } catch (Exception e) {
            throw new IllegalStateException("The stand-in shop server cannot start", e);
        }
    }

    /**
     * Test hook: the recorded api-online-add calls ("online": owner "c<id>"/"s<session>" → date) or
     * api_devices_add calls ("devices": device → type). Read over HTTPS, because the serving ShopServer
     * may belong to another class loader (another Robolectric sandbox) of this JVM.
     */
    public static JSONObject record(String name) {
        try (InputStream in = new URL("https://shop.example/stand-in/" + name).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("The stand-in shop server did not answer", e);
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new HashMap<>();
            readForm(exchange.getRequestURI().getRawQuery(), params);
            readForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            int status = 200;
            String type = "application/json; charset=utf-8";
            byte[] body;
            if (path.startsWith("/image/")) {
                type = "image/png";
                body = png(COLOURS[Math.floorMod(path.hashCode(), COLOURS.length)]);
            } else if (path.startsWith("/stand-in/")) {
                body = state.records.get(path.substring("/stand-in/".length())).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/api-payment-gateway")) {
                type = "text/html; charset=utf-8";
                body = state.gatewayPage(params).getBytes(StandardCharsets.UTF_8);
            } else {
                String reply = state.handle(path.substring(1), params);
                if (reply == null) {
                    status = 404;
                    reply = ShopState.fail("Unknown request " + path).toString();
                }
                body = reply.getBytes(StandardCharsets.UTF_8);
            }
            System.out.println("[shop server] " + exchange.getRequestMethod() + " " + path + " " + params.keySet() + " -> " + status);
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /** Reads a=1&b=2& (Volley ends the body with '&'). */
    private static void readForm(String form, Map<String, String> params) {
        if (form == null) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** A 48×48 PNG of one colour. */
    private static byte[] png(int rgb) throws IOException {
        int size = 48;
        int row = 1 + size * 3;
        byte[] pixels = new byte[size * row];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * row + 1 + x * 3] = (byte) (rgb >> 16);
                pixels[y * row + 2 + x * 3] = (byte) (rgb >> 8);
                pixels[y * row + 3 + x * 3] = (byte) rgb;
            }
        }
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(compressed)) {
            deflater.write(pixels);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", compressed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return bytes.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
