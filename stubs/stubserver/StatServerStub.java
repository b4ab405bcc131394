package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the maker's statistics server (not part of this project): a small loopback HTTP
 * server for tests and the example. Point the SDK at it by setting the online parameter
 * "server_url" to {@link #getBaseUrl()}.
 * <p>
 * It decodes each request as the client sent it: a body encrypted by the Volley stand-in's
 * framework encryption (header "Encrypt-Key": AES/ECB/PKCS5 under that key, Base64) is decrypted;
 * the parameters are read from a JSON body, a form body, or the query; ENCODE_DATA is Base64 of
 * UTF-8 (EncodeUtils.encode). Every request is kept in {@link #getReceived()}. It answers:
 * <ul>
 * <li>/EventStatServ/report.do, /EventStatSeqRTServ/report.do: "0" (accepted);</li>
 * <li>/EventStatServ/reportByBody.do: "0" for apiVer 3.5, else {"code":"0","msg":""};</li>
 * <li>/UserStatServ/reportV2: {"code":"0000","msg":""};</li>
 * <li>/dbt/getMyArea.do: {"isoCode":"US"}, or the code set with {@link #setCountryCode};</li>
 * <li>other paths: 404; any path while refusing ({@link #setRefusing}): 500; any path while an
 * error reply is set ({@link #setErrorReply}): that text with 200.</li>
 * </ul>
 */
public class StatServerStub {

    /** A request the server received. */
    public static final class Received {
        /** The URL path, e.g. "/EventStatServ/report.do". */
        public final String path;
        /** The request parameters (after decryption). */
        public final Map<String, String> params;
        /** The decoded ENCODE_DATA parameter (the uploaded JSON), or null without one. */
        public final String data;

        Received(String path, Map<String, String> params, String data) {
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
            this.data = data;
        }
    }

    private final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());
    private volatile boolean refusing;
    private volatile String errorReply;
    private volatile String countryCode = "US";
    private HttpServer server;

    /** Starts listening on 127.0.0.1 on a free port. */
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** "http://127.0.0.1:PORT", the value for the online parameter "server_url". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The requests received so far, oldest first (refused ones included). */
    public List<Received> getReceived() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** While true, every request is answered with HTTP 500. */
    public void setRefusing(boolean refusing) {
        this.refusing = refusing;
    }

    /** While not null, every request is answered with this text and HTTP 200, as a rejecting server. */
    public void setErrorReply(String errorReply) {
        this.errorReply = errorReply;
    }

    /** The country code /dbt/getMyArea.do answers. */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = readParams(exchange);
            String data = params.containsKey("ENCODE_DATA")
                    ? new String(Base64.getDecoder().decode(params.get("ENCODE_DATA")), StandardCharsets.UTF_8)
                    : null;
            received.add(new Received(path, params, data));
            if (refusing) {
                status = 500;
                answer = "refused";
            } else if (errorReply != null) {
                answer = errorReply;
            } else if (path.equals("/EventStatServ/report.do") || path.equals("/EventStatSeqRTServ/report.do")) {
                answer = "0";
            } else if (path.equals("/EventStatServ/reportByBody.do")) {
                answer = "3.5".equals(params.get("apiVer")) ? "0" : "{\"code\":\"0\",\"msg\":\"\"}";
            } else if (path.equals("/UserStatServ/reportV2")) {
                answer = "{\"code\":\"0000\",\"msg\":\"\"}";
            } else if (path.equals("/dbt/getMyArea.do")) {
                answer = new JSONObject().put("isoCode", countryCode).toString();
            } else {
                status = 404;
                answer = "not found";
            }
        } catch (GeneralSecurityException | JSONException | IllegalArgumentException e) {
            status = 400;
            answer = "bad request: " + e;
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    private static Map<String, String> readParams(HttpExchange exchange)
            throws IOException, GeneralSecurityException, JSONException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (body.isEmpty()) {
            return parseForm(exchange.getRequestURI().getRawQuery());
        }
        String key = exchange.getRequestHeaders().getFirst("Encrypt-Key");
        if (key != null) {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            body = new String(cipher.doFinal(Base64.getDecoder().decode(body)), StandardCharsets.UTF_8);
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("json")) {
            return parseForm(body);
        }
        JSONObject json = new JSONObject(body);
        Map<String, String> params = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String name = keys.next();
            params.put(name, json.getString(name));
        }
        return params;
    }

    private static Map<String, String> parseForm(String form) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }
}
