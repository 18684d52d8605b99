// Stand-in for App Lock's password service (DataStatic.urlProcess), the maker's own web service,
// which can't be had here. It listens on 127.0.0.1 and, for request=sendPassLockApp, delivers the
// password as a mail to the given address by appending it to a mailbox file (mbox), then answers
// the JSON that ForgotPass reads: [{"code": ..., "mess": ...}], code above 0 when the mail is sent.
// Run: java stubs/server/processdata/ProcessDataServer.java [port, 8080] [mailbox, target/mailbox.txt]
package processdata;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class ProcessDataServer {
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s.]+");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path mailbox = Paths.get(args.length > 1 ? args[1] : "target/mailbox.txt");
        start(port, mailbox);
        System.out.println("Listening on http://127.0.0.1:" + port + "/process-data.php, mail goes to " + mailbox);
    }

    /** Serves on 127.0.0.1:port (0 picks a free port); the form fields may come as query or body. */
    public static HttpServer start(int port, Path mailbox) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            byte[] reply = answer(params, mailbox).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        return server;
    }

    static String answer(Map<String, String> params, Path mailbox) throws IOException {
        String request = params.getOrDefault("request", "");
        if (!request.equals("sendPassLockApp"))
            return reply(0, "Unknown request: " + request);
        String email = params.getOrDefault("email", "").trim();
        String pass = params.getOrDefault("pass", "");
        if (email.isEmpty())
            return reply(0, "Please enter your email address.");
        if (!EMAIL.matcher(email).matches())
            return reply(0, "Not a valid email address: " + email);
        if (pass.isEmpty())
            return reply(0, "There is no password to send.");
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        String mail = "From applock@localhost " + now.format(DateTimeFormatter.ofPattern("EEE MMM d HH:mm:ss yyyy", Locale.US))
                + "\nFrom: App Lock <applock@localhost>\nTo: " + email + "\nSubject: Your App Lock password\nDate: "
                + now.format(DateTimeFormatter.RFC_1123_DATE_TIME) + "\n\nYour App Lock password is: " + pass + "\n\n";
        synchronized (ProcessDataServer.class) {
            Files.createDirectories(mailbox.toAbsolutePath().getParent());
            Files.write(mailbox, mail.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        return reply(1, "Your password has been sent to " + email);
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null)
            return params;
        for (String pair : form.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static String reply(int code, String mess) {
        StringBuilder json = new StringBuilder("[{\"code\":" + code + ",\"mess\":\"");
        for (char c : mess.toCharArray()) {
            if (c == '"' || c == '\\')
                json.append('\\').append(c);
            else if (c < 0x20)
                json.append(String.format("\\u%04x", (int) c));
            else
                json.append(c);
        }
        return json.append("\"}]").toString();
    }
}
