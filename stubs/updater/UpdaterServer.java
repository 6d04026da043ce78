// Stand-in for the app's updater server, which can't be had here: a small server on the JDK's own
// HTTP server, on this machine only. It answers each form POST from its data file and the request's
// fields "pn" (package name) and "ver" (version code):
//   ver below <pn>.latest       -> {"t":2, ti, tx, titr, txtr, p}  from <pn>.update.*
//   else a message for <pn>     -> {"t":1, i, ti, tx, titr, txtr, p} from <pn>.message.*
//   else                        -> {"t":0}
// "ab" and "ai" are added when the data file holds <pn>.ab and <pn>.ai.
// Run from the project folder: java stubs/updater/UpdaterServer.java [port] [data file]
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class UpdaterServer {
    private static final String[] TEXT_FIELDS = {"ti", "tx", "titr", "txtr", "p"};

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Properties data = new Properties();
        try (Reader reader = Files.newBufferedReader(
                Paths.get(args.length > 1 ? args[1] : "stubs/updater/updates.properties"))) {
            data.load(reader);
        }
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/updater", exchange -> {
            Map<String, String> form = parseForm(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = answer(data, form).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("updater stand-in on http://127.0.0.1:" + port + "/updater");
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static String answer(Properties data, Map<String, String> form) {
        String pn = form.getOrDefault("pn", "");
        int ver;
        try {
            ver = Integer.parseInt(form.getOrDefault("ver", ""));
        } catch (NumberFormatException e) {
            ver = 0;
        }
        String latest = data.getProperty(pn + ".latest");
        StringBuilder json = new StringBuilder("{");
        if (latest != null && ver < Integer.parseInt(latest.trim())) {
            json.append("\"t\":2");
            appendTexts(json, data, pn + ".update.");
        } else if (data.getProperty(pn + ".message.i") != null) {
            json.append("\"t\":1,\"i\":").append(Integer.parseInt(data.getProperty(pn + ".message.i").trim()));
            appendTexts(json, data, pn + ".message.");
        } else {
            json.append("\"t\":0");
        }
        if (data.getProperty(pn + ".ab") != null && data.getProperty(pn + ".ai") != null) {
            appendString(json, "ab", data.getProperty(pn + ".ab"));
            appendString(json, "ai", data.getProperty(pn + ".ai"));
        }
        return json.append('}').toString();
    }

    private static void appendTexts(StringBuilder json, Properties data, String prefix) {
        for (String field : TEXT_FIELDS) {
            appendString(json, field, data.getProperty(prefix + field, ""));
        }
    }

    private static void appendString(StringBuilder json, String name, String value) {
        json.append(",\"").append(name).append("\":\"");
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c < 0x20) {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
        json.append('"');
    }
}
