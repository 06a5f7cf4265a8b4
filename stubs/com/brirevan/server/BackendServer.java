// Stand-in for the watch's backend HTTP servers and its HTTP-DNS resolver, which are the maker's and not here: a small HTTP server on this machine. Every request gets the code's envelope {"code":"000001","desc":"","data":…}; data is the JSON of FOLDER/<path>.json (null when there is none). As the server does, the token that POST /smartwatch/rsa/getToken hands out is sealed for the watch's key named by the request's keyId. The HTTP-DNS resolver (GET /d?dn=…, on its own port: the code's request line carries characters the JDK's server refuses) resolves every name to 127.0.0.1.
package com.brirevan.server;

import com.brirevan.i3launcher.DnsCipher;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public class BackendServer {

    private static final String TOKEN_PATH = "/smartwatch/rsa/getToken";

    private final File folder;
    private final HttpServer server;
    private final ServerSocket dns;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final List<String> requests = new ArrayList<>();

    /** Serves FOLDER (may be null: no files) on PORT of this machine, HTTP-DNS on DNS_PORT. */
    public BackendServer(File folder, int port, int dnsPort) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        dns = new ServerSocket(dnsPort, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::resolve, "backend-httpdns");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        server.stop(0);
        try {
            dns.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** Answers PATH (e.g. "/system/time") with DATA (JSON) from now on, before any file. */
    public void answer(String path, String data) {
        answers.put(path, data);
    }

    /** The requests got so far, each "METHOD PATH BODY". */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    /** The body of the first request "METHOD PATH" got so far, or null. */
    public synchronized String getBody(String methodAndPath) {
        for (String request : requests) {
            if (request.startsWith(methodAndPath + " ")) {
                return request.substring(methodAndPath.length() + 1);
            }
        }
        return null;
    }

    /** Forgets the answers given by answer() and the requests got. */
    public synchronized void clear() {
        answers.clear();
        requests.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = read(exchange.getRequestBody());
        record(method + " " + path + " " + (query != null && body.isEmpty() ? "?" + query : body));
        String data = data(path);
        if (TOKEN_PATH.equals(path)) {
            data = sealToken(data, body);
        }
        String answer = "{\"code\":\"000001\",\"desc\":\"\",\"data\":" + data + "}";
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // One request a connection: the watch's clients of ended tests keep no idle sockets open.
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized void record(String request) {
        requests.add(request);
        System.out.println("backend: " + request);
    }

    /** HTTP-DNS: each lookup gets "ip;ip,ttl", ciphered with the key the watch and resolver share. */
    private void resolve() {
        while (!dns.isClosed()) {
            try (Socket client = dns.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        client.getInputStream(), StandardCharsets.UTF_8));
                String line = in.readLine();
                for (String header = in.readLine(); header != null && !header.isEmpty(); ) {
                    header = in.readLine();
                }
                if (line == null) {
                    continue;
                }
                String[] parts = line.split(" ");
                record("GET " + (parts.length > 1 ? parts[1] : "") + " ");
                byte[] body = DnsCipher.encrypt("127.0.0.1,60").getBytes(StandardCharsets.UTF_8);
                OutputStream out = client.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(body);
                out.flush();
            } catch (IOException e) {
                // closed, or the client went away
            }
        }
    }

    private String data(String path) throws IOException {
        String data = answers.get(path);
        if (data != null) {
            return data;
        }
        File file = folder == null ? null : new File(folder, path + ".json");
        if (file != null && file.isFile()) {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
        }
        return "null";
    }

    /** DATA with its "token" encrypted with the public key (Base64 X.509) that BODY's keyId gives. */
    private static String sealToken(String data, String body) {
        try {
            JsonObject token = JsonParser.parseString(data).getAsJsonObject();
            String keyId = JsonParser.parseString(body).getAsJsonObject().get("keyId").getAsString();
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.getDecoder().decode(keyId)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            token.addProperty("token", Base64.getEncoder().encodeToString(cipher.doFinal(
                    token.get("token").getAsString().getBytes(StandardCharsets.UTF_8))));
            return token.toString();
        } catch (Exception e) {
            System.out.println("backend: token not sealed: " + e);
            return data;
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
