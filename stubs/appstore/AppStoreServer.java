/*
 * Stand-in for the app store server, which is not available. It answers getListByKind.action with
 * the apps of apps.json in its folder and serves the files (apks, icons) of that folder, over TLS
 * with the key of api.example in appstore.p12 (PKCS12, password "appstore"), a certificate that
 * the tests trust. Nothing is paid: it is a plain list of free apps.
 */
package appstore;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AppStoreServer {
    private final HttpsServer server;

    /**
     * Starts serving the folder dir on this machine's loopback address.
     */
    public AppStoreServer(int port, final File dir) throws IOException {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls(new File(dir, "appstore.p12"))));
        server.createContext("/appstore/appstore/getListByKind.action", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = readForm(exchange);
                JsonObject answer = new JsonObject();
                answer.addProperty("code", 0);
                answer.addProperty("message", "ok");
                answer.add("data", list(new File(dir, "apps.json"), Integer.parseInt(form.get("kind"))));
                byte[] body = answer.toString().getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.createContext("/appstore/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(dir, new File(exchange.getRequestURI().getPath()).getName());
                if (!file.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    exchange.sendResponseHeaders(200, file.length());
                    Files.copy(file.toPath(), exchange.getResponseBody());
                }
                exchange.close();
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static SSLContext tls(File keyStore) throws IOException {
        char[] password = "appstore".toCharArray();
        try (InputStream in = new FileInputStream(keyStore)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /**
     * The apps of one kind, all of them: the app asks for page 1 with a page size of -1.
     */
    static JsonArray list(File data, int kind) throws IOException {
        JsonArray apps = new JsonArray();
        try (Reader reader = Files.newBufferedReader(data.toPath(), StandardCharsets.UTF_8)) {
            for (JsonElement app : JsonParser.parseReader(reader).getAsJsonArray()) {
                if (app.getAsJsonObject().get("kind").getAsInt() == kind) {
                    apps.add(app);
                }
            }
        }
        return apps;
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : (scanner.hasNext() ? scanner.next() : "").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /**
     * Runs the store on port 9082, the port the app asks, from the folder args[0], by default
     * stubs/appstore.
     */
    public static void main(String[] args) throws IOException {
        new AppStoreServer(9082, new File(args.length > 0 ? args[0] : "stubs/appstore"));
    }
}
