// Stand-in for the back end's SOAP web service (ds.asmx, send_email.asmx) and for the network check
// at http://clients3.google.com/generate_204, which can't be had here. It is an HTTP server on
// 127.0.0.1 (port ws.port, 18080 by default) that the JVM's http.proxyHost/http.proxyPort point the
// app at, so it answers every host name the app uses. The network check gets 204 with no body;
// each SOAP 1.1 call is answered by its method's name, whatever its namespace or path, from tables
// seeded by stubs/data/webservice.txt. Commands waiting for a screen or box are given once, then gone;
// a row of the "fault" table (its method's name) makes the next call of that method fail as a server's does.
// Start it alone with `mvn -q compile exec:java -Dexec.mainClass=stubs.webservice.WebService`.
package stubs.webservice;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class WebService {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static WebService running;

    private ServerSocket server;
    private final Map<String, List<String[]>> tables = new HashMap<>();

    /** Starts the stand-in; its tables are seeded from the data file once and kept while it stops. */
    public static synchronized void start() throws IOException {
        if (running == null) running = new WebService();
        if (running.server == null || running.server.isClosed()) running.listen(Integer.getInteger("ws.port", 18080));
    }

    /** Stops it listening: the app then finds no network. */
    public static synchronized void stop() throws IOException {
        if (running != null && running.server != null) running.server.close();
    }

    /** Adds a row to a table, as a line of the data file does (table, then its fields). */
    public static synchronized void add(String table, String... fields) throws IOException {
        start();
        running.rows(table).add(fields);
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Web-service stand-in listening on 127.0.0.1:" + running.server.getLocalPort());
        Thread.currentThread().join();
    }

    WebService() throws IOException {
        String stubs = System.getProperty("stubs.dir", "stubs");
        for (String line : Files.readAllLines(Paths.get(stubs, "data", "webservice.txt"), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] fields = line.split("\\|", -1);
            String[] row = new String[fields.length - 1];
            System.arraycopy(fields, 1, row, 0, row.length);
            rows(fields[0]).add(row);
        }
    }

    private void listen(int port) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.server = server;
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    serve(socket);
                } catch (IOException e) {
                    // a closed server or a client that went away
                }
            }
        }, "webservice");
        accept.setDaemon(true);
        accept.start();
    }

    private List<String[]> rows(String table) {
        return tables.computeIfAbsent(table, t -> new ArrayList<>());
    }

    private void serve(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        String request = line(in);
        if (request == null) return;
        int length = 0;
        for (String header = line(in); header != null && !header.isEmpty(); header = line(in)) {
            if (header.toLowerCase(Locale.ROOT).startsWith("content-length:")) length = Integer.parseInt(header.substring(15).trim());
        }
        byte[] body = new byte[length];
        in.readFully(body);
        String target = request.split(" ")[1];
        OutputStream out = new java.io.BufferedOutputStream(socket.getOutputStream());
        if (request.startsWith("GET") && target.endsWith("/generate_204")) {
            out.write("HTTP/1.1 204 No Content\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        } else if (request.startsWith("POST")) {
            String[] answer = soap(body);
            byte[] xml = answer[1].getBytes(StandardCharsets.UTF_8);
            out.write(("HTTP/1.1 " + answer[0] + "\r\nContent-Type: text/xml; charset=utf-8\r\nContent-Length: " + xml.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(xml);
        } else {
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        }
        out.flush();
    }

    private static String line(DataInputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') b.write(c);
        }
        return c == -1 && b.size() == 0 ? null : b.toString("UTF-8");
    }

    /** Answers a SOAP call: the HTTP status and the envelope. */
    private String[] soap(byte[] body) {
        String method;
        String namespace;
        Map<String, String> params = new LinkedHashMap<>();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
            Element call = first((Element) envelope.getElementsByTagNameNS(ENV, "Body").item(0));
            method = call.getLocalName();
            namespace = call.getNamespaceURI();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) params.put(n.getLocalName(), n.getTextContent().trim());
            }
        } catch (Exception e) {
            return fault("soap:Client", "The request could not be read: " + e.getMessage());
        }
        List<String> result;
        synchronized (WebService.class) {
            if (!take("fault", method).isEmpty()) return fault("soap:Server", "Server was unable to process request.");
            result = call(method, params);
        }
        if (result == null) return fault("soap:Client", "Unknown method " + method + ".");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
                + "\"><soap:Body><" + method + "Response xmlns=\"" + escape(namespace) + "\"><" + method + "Result>");
        for (String s : result) xml.append("<string>").append(escape(s)).append("</string>");
        xml.append("</").append(method).append("Result></").append(method).append("Response></soap:Body></soap:Envelope>");
        return new String[]{"200 OK", xml.toString()};
    }

    private List<String> call(String method, Map<String, String> p) {
        switch (method) {
            case "get_app_user":
                for (String[] a : rows("account")) {
                    if (a[0].equalsIgnoreCase(p.get("username")) && a[1].equals(p.get("pass"))) return Arrays.asList(Arrays.copyOfRange(a, 2, a.length));
                }
                return Arrays.asList("false");
            case "get_screen2": {
                String[] s = screen(p.get("screen"));
                return s == null ? new ArrayList<>() : Arrays.asList(s[2], s[3], s[5], s[6]);
            }
            case "get_screen": {
                String[] s = screen(p.get("screen"));
                return s == null ? new ArrayList<>() : Arrays.asList(s[3], s[4]);
            }
            case "get_all_screens":
                return select("screen", p.get("end_cus"), p.get("outlet_id"));
            case "get_all_outlets":
                return select("outlet", p.get("end_cus"));
            case "chk_timer":
                return select("timer", p.get("end_cus"));
            case "get_all_sch":
                return select("schedule", p.get("screen_id"));
            case "get_project_media3":
                return select("media", p.get("screen_id"));
            case "get_box_media":
                return select("box_media", p.get("end_cus_id"));
            case "get_setting":
                return take("command", p.get("screen_id"));
            case "get_setting_box":
                return take("box_command", p.get("box_id"));
            case "send_email":
                rows("mail").add(new String[]{p.get("msg")});
                return Arrays.asList(String.valueOf(rows("mail").size()));
            default:
                return null;
        }
    }

    /** The screen row (end_cus, outlet, number, name, orientation, width, height) of a screen number. */
    private String[] screen(String number) {
        for (String[] s : rows("screen")) {
            if (s[2].equals(number)) return s;
        }
        return null;
    }

    /**
     * The rows whose leading fields are the keys given, each as its other fields joined by commas
     * (a screen's: number, name and orientation; its width and height are for get_screen2).
     */
    private List<String> select(String table, String... keys) {
        List<String> result = new ArrayList<>();
        for (String[] row : rows(table)) {
            if (matches(row, keys)) result.add(String.join(",", Arrays.copyOfRange(row, keys.length, table.equals("screen") ? keys.length + 3 : row.length)));
        }
        return result;
    }

    /** Like select, and the rows given are gone. */
    private List<String> take(String table, String... keys) {
        List<String> result = select(table, keys);
        for (Iterator<String[]> it = rows(table).iterator(); it.hasNext(); ) {
            if (matches(it.next(), keys)) it.remove();
        }
        return result;
    }

    private static boolean matches(String[] row, String[] keys) {
        for (int i = 0; i < keys.length; i++) {
            if (!row[i].equals(keys[i])) return false;
        }
        return true;
    }

    private static Element first(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) return (Element) n;
        }
        throw new IllegalArgumentException("empty SOAP body");
    }

    private static String[] fault(String code, String text) {
        return new String[]{"500 Internal Server Error", "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
                + "\"><soap:Body><soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(text)
                + "</faultstring></soap:Fault></soap:Body></soap:Envelope>"};
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
