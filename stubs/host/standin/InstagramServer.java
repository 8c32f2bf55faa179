// Stand-in for Instagram's web and API hosts (a sign-in service, not rebuilt): a small HTTP
// server on a loopback port that answers the calls InstaAction makes, from the accounts in
// accounts.txt beside it, and serves placeholder media. Run from the project's root:
//   java stubs/host/standin/InstagramServer.java [port]
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class InstagramServer {
    static final Path HERE = Paths.get("stubs/host/standin");

    static class Account {
        String name, password, id;
        List<String> follows, stories;
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    final byte[] image;
    final ServerSocket socket;

    public InstagramServer(int port) throws Exception {
        for (String line : Files.readAllLines(HERE.resolve("accounts.txt"))) {
            String[] f = line.trim().split("\\s+");
            if (line.startsWith("#") || f.length < 5) continue;
            Account a = new Account();
            a.name = f[0];
            a.password = f[1];
            a.id = f[2];
            a.follows = list(f[3]);
            a.stories = list(f[4]);
            accounts.put(a.name, a);
        }
        image = Files.readAllBytes(HERE.resolve("placeholder.png"));
        // The socket listens only on the loopback address and speaks plain HTTP, while the real
        // service is reached over HTTPS from the network.
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::serve, "instagram-stand-in");
        t.setDaemon(true);
        t.start();
    }

    /** The address to give the app's insta.web and insta.api settings. */
    public String address() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    public void stop() throws Exception {
        socket.close();
    }

    public static void main(String[] args) throws Exception {
        InstagramServer server = new InstagramServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Instagram stand-in at " + server.address()
                + " (-Dinsta.web=" + server.address() + " -Dinsta.api=" + server.address() + ")");
        Thread.currentThread().join();
    }

    static List<String> list(String field) {
        return field.equals("-") ? Collections.emptyList() : Arrays.asList(field.split(","));
    }

    void serve() {
        while (!socket.isClosed()) {
            try {
                final Socket client = socket.accept();
                new Thread(() -> handle(client)).start();
            } catch (Exception closed) {
                return;
            }
        }
    }

    /** One request a connection: reads it, answers it and closes. */
    void handle(Socket client) {
        // Each connection carries a single request and is then closed with Connection: close,
        // where HTTP/1.1 servers normally keep connections open for reuse. The body is read only
        // by Content-Length, so a chunked body is read as empty.
        try (Socket c = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] request = in.readLine().split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String h; (h = in.readLine()) != null && !h.isEmpty(); ) {
                int colon = h.indexOf(':');
                headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
            }
            char[] body = new char[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            for (int n = 0; n < body.length; ) n += in.read(body, n, body.length - n);
            Response r = answer(request[0], request[1].split("\\?")[0], headers, new String(body));
            OutputStream out = c.getOutputStream();
            // The reason phrase is X for every status, where real servers send the standard
            // phrase, such as OK or Not Found. Clients go by the number.
            StringBuilder head = new StringBuilder("HTTP/1.1 " + r.status + " X\r\n");
            head.append("Content-Type: ").append(r.type).append("\r\n");
            head.append("Content-Length: ").append(r.body.length).append("\r\nConnection: close\r\n");
            for (String cookie : r.cookies) head.append("set-cookie: ").append(cookie).append("; Path=/\r\n");
            out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
            out.write(r.body);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static class Response {
        int status = 200;
        String type = "application/json";
        byte[] body = new byte[0];
        List<String> cookies = new ArrayList<>();

        Response text(int status, String type, String text) {
            this.status = status;
            this.type = type;
            body = text.getBytes(StandardCharsets.UTF_8);
            return this;
        }
    }

    Response answer(String method, String path, Map<String, String> headers, String body) throws Exception {
        Response r = new Response();
        // As a web framework's CSRF guard does, a token is set only for a client that sends none.
        if (!String.valueOf(headers.get("cookie")).contains("csrftoken="))
            r.cookies.add("csrftoken=" + UUID.randomUUID().toString().replace("-", ""));
        String host = "http://" + headers.get("host");
        Account me = session(headers.get("cookie"));
        if (path.equals("/")) {
            r.cookies.add("mid=" + UUID.randomUUID().toString().replace("-", ""));
            return r.text(200, "text/html", "<html><body>Instagram stand-in</body></html>");
        }
        if (path.equals("/accounts/login/ajax/") && method.equals("POST")) {
            Map<String, String> form = new HashMap<>();
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            if (form.getOrDefault("username", "").isEmpty() || form.getOrDefault("password", "").isEmpty())
                return r.text(400, "application/json", "{\"message\": \"missing username or password\"}");
            Account a = accounts.get(form.get("username"));
            if (a == null) return r.text(200, "application/json", "{\"user\": \"\", \"authenticated\": false}");
            if (a.password.equals("-") || !a.password.equals(form.get("password")))
                return r.text(200, "application/json", "{\"user\": true, \"authenticated\": false}");
            String token = UUID.randomUUID().toString().replace("-", "");
            sessions.put(token, a.name);
            r.cookies.add("sessionid=" + token);
            r.cookies.add("ds_user_id=" + a.id);
            return r.text(200, "application/json", "{\"user\": true, \"authenticated\": true}");
        }
        if (path.equals("/accounts/login/")) {
            if (me != null) r.cookies.add("ds_user_id=" + me.id);
            return r.text(200, "text/html", "<html><body>Login</body></html>");
        }
        if (path.startsWith("/media/")) {
            String file = path.substring(7);
            r.type = file.endsWith(".mp4") ? "video/mp4" : "image/png";
            // Unlike real media, which differ per item, every path not ending in .mp4 gets the
            // same PNG bytes, typed image/png even for a .jpg name. Every .mp4 gets one text line
            // repeated until the body reaches at least 4096 bytes.
            r.body = file.endsWith(".mp4") ? video(file) : image;
            return r;
        }
        if (path.startsWith("/api/")) {
            if (me == null) return r.text(403, "application/json", "{\"message\": \"login_required\"}");
            if (path.equals("/api/v1/feed/reels_tray/")) {
                StringBuilder tray = new StringBuilder();
                for (String name : me.follows) {
                    Account a = accounts.get(name);
                    if (a == null || a.stories.isEmpty()) continue;
                    tray.append(tray.length() == 0 ? "" : ",").append("{\"user\": {\"username\": \"").append(a.name)
                            .append("\", \"profile_pic_url\": \"").append(host).append("/media/").append(a.name).append(".jpg\"}}");
                }
                return r.text(200, "application/json", "{\"tray\": [" + tray + "]}");
            }
            String[] parts = path.split("/");
            if (parts.length == 7 && parts[4].equals("user") && parts[6].equals("reel_media")) {
                for (Account a : accounts.values()) {
                    if (a.id.equals(parts[5])) return r.text(200, "application/json", "{\"items\": [" + items(a, host) + "]}");
                }
            }
            return r.text(404, "application/json", "{\"message\": \"not found\"}");
        }
        // Any other path is treated as an account name after one leading and one trailing slash
        // are removed; for example, /gone/x.jpg becomes gone/x.jpg, finds no account and gets 404.
        // A profile page carries only a title and a small _sharedData object.
        Account profile = accounts.get(path.replaceAll("^/|/$", ""));
        if (profile == null) return r.text(404, "text/html", "<html><body>Page not found</body></html>");
        return r.text(200, "text/html", "<html><head><title>@" + profile.name + "</title><script>window._sharedData = "
                + "{\"entry_data\":{},\"logging_page_id\":\"profilePage_" + profile.id + "\",\"show_app_install\":true};"
                + "</script></head><body></body></html>");
    }

    /** The account of a Cookie header's live session, or null. */
    Account session(String cookie) {
        if (cookie == null) return null;
        Map<String, String> values = new HashMap<>();
        for (String part : cookie.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2) values.put(kv[0], kv[1]);
        }
        Account a = accounts.get(sessions.get(String.valueOf(values.get("sessionid"))));
        return a != null && a.id.equals(values.get("ds_user_id")) ? a : null;
    }

    static String items(Account a, String host) {
        StringBuilder items = new StringBuilder();
        for (String story : a.stories) {
            String media = host + "/media/" + story;
            String candidates = "\"image_versions2\": {\"candidates\": [{\"url\": \""
                    + media.replace(".mp4", ".jpg") + "\"}]}";
            items.append(items.length() == 0 ? "" : ",").append(story.endsWith(".mp4")
                    ? "{\"video_versions\": [{\"url\": \"" + media + "\"}], " + candidates + "}"
                    : "{" + candidates + "}");
        }
        return items.toString();
    }

    static byte[] video(String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (out.size() < 4096) out.writeBytes(("stand-in video " + name + "\n").getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }
}
