// Stand-in for the restaurant's SQL Server, which can't be had here. It listens on 127.0.0.1:1433
// and speaks TDS 7.0/7.1 to jTDS as the app uses it: pre-login, login (checked against its own
// logins in stubs/data/sqlserver-logins.properties), SQL batches and the RPC calls that jTDS makes
// for prepared statements. The SQL runs on an in-memory H2 database in MSSQLServer mode, one schema
// a database, created from src/main/sql/schema.sql. Start it alone with
// `mvn -q compile exec:java -Dexec.mainClass=stubs.sqlserver.TdsServer`.
package stubs.sqlserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TdsServer {
    static final String H2_URL = "jdbc:h2:mem:sqlserver;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;"
            + "CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1";
    private static final byte[] COLLATION = {0x09, 0x04, (byte) 0xD0, 0x00, 0x34};
    private static final Pattern DATABASE = Pattern.compile("(?i)^(CREATE DATABASE|USE)\\s+(\\w+)$");
    private static final Pattern DECLARATION = Pattern.compile("(@\\w+)\\s+[^,]+");
    private static final Pattern PARAMETER = Pattern.compile("@\\w+");
    private static TdsServer running;

    private final ServerSocket server;
    private final Properties logins = new Properties();

    /** Starts the stand-in once a JVM; a port already taken is taken to be a stand-in that runs. */
    public static synchronized void start() throws Exception {
        if (running != null) return;
        try {
            running = new TdsServer(Integer.getInteger("sqlserver.port", 1433));
        } catch (java.net.BindException e) {
            System.err.println("sqlserver stand-in: port taken, using the one that listens there");
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("SQL Server stand-in listening on 127.0.0.1:" + running.server.getLocalPort());
        Thread.currentThread().join();
    }

    TdsServer(int port) throws Exception {
        String stubs = System.getProperty("stubs.dir", "stubs");
        try (InputStream in = new FileInputStream(stubs + "/data/sqlserver-logins.properties")) {
            logins.load(in);
        }
        try (Connection h2 = h2(); Statement st = h2.createStatement()) {
            st.execute("CREATE ALIAS IF NOT EXISTS SQLSERVER_ISNULL FOR 'stubs.sqlserver.TdsServer.isNull'");
            String schema = new String(Files.readAllBytes(Paths.get(System.getProperty("schema.file", "src/main/sql/schema.sql"))), StandardCharsets.UTF_8);
            for (String sql : schema.replaceAll("(?m)--.*$", "").split(";")) {
                sql = sql.trim();
                if (sql.isEmpty()) continue;
                Matcher use = DATABASE.matcher(sql);
                if (use.matches()) {
                    sql = (use.group(1).equalsIgnoreCase("USE") ? "SET SCHEMA " : "CREATE SCHEMA IF NOT EXISTS ") + use.group(2);
                } else {
                    sql = sql.replaceFirst("(?i)^CREATE TABLE ", "CREATE TABLE IF NOT EXISTS ");
                }
                st.execute(sql);
            }
        }
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread session = new Thread(() -> new Session(socket).run(), "tds-session");
                    session.setDaemon(true);
                    session.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "tds-accept");
        accept.setDaemon(true);
        accept.start();
    }

    /** A connection to the H2 database, asked of H2's driver itself, whatever class loader registered drivers. */
    static Connection h2() throws SQLException {
        return new org.h2.Driver().connect(H2_URL, new Properties());
    }

    /** SQL Server's ISNULL: the first value unless it is null, as text (the app reads it as text). */
    public static String isNull(String value, String replacement) {
        // SQL Server's ISNULL takes the type of its first argument; this one always gives text, so
        // ISNULL over a number or date reaches the client as nvarchar.
        return value != null ? value : replacement;
    }

    /** Rewrites what SQL Server accepts and H2 does not, outside string literals. */
    static String translate(String sql) {
        String[] parts = sql.split("'", -1);
        for (int i = 0; i < parts.length; i += 2) {
            parts[i] = parts[i]
                    .replaceAll("(?i)\\.\\s*\\[?dbo]?\\s*\\.", ".")
                    .replaceAll("(?i)\\bISNULL\\s*\\(", "PUBLIC.SQLSERVER_ISNULL(")
                    .replaceAll("(?<![\\w.@])(\\d+)(?=[A-Za-z_])", "$1 ");
        }
        return String.join("'", parts);
    }

    /** One client connection: its H2 connection, its database and its prepared statements. */
    class Session {
        private final Socket socket;
        private Connection h2;
        private boolean tds71;
        private int packetSize = 4096;
        private final Map<Integer, String[]> prepared = new HashMap<>();
        private int nextHandle = 1;
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Session(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try (Socket s = socket) {
                s.setTcpNoDelay(true);
                DataInputStream in = new DataInputStream(s.getInputStream());
                OutputStream os = new java.io.BufferedOutputStream(s.getOutputStream(), 65536);
                while (true) {
                    int type = -1;
                    ByteArrayOutputStream message = new ByteArrayOutputStream();
                    int status = 0;
                    while ((status & 1) == 0) {
                        byte[] header = new byte[8];
                        in.readFully(header);
                        type = header[0] & 0xFF;
                        status = header[1] & 0xFF;
                        int length = ((header[2] & 0xFF) << 8) | (header[3] & 0xFF);
                        byte[] body = new byte[length - 8];
                        in.readFully(body);
                        message.write(body);
                    }
                    ByteBuffer msg = ByteBuffer.wrap(message.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
                    out.reset();
                    boolean close = false;
                    switch (type) {
                        case 0x12: preLogin(); break;
                        case 0x10: close = !login(msg); break;
                        case 0x01: batch(ucs2(msg, msg.remaining() / 2)); break;
                        case 0x03: rpc(msg); break;
                        // Attention is acknowledged but cancels nothing, as each request has run
                        // to its end before the next packet is read; other message types that SQL
                        // Server serves, such as bulk load or transaction manager requests, get a
                        // severity 16 error here.
                        case 0x06: done(0xFD, 0x20, 0, 0); break;
                        default: error(0, 16, "unsupported TDS message " + type); done(0xFD, 2, 0, 0);
                    }
                    send(os, out.toByteArray());
                    if (close) return;
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                try {
                    if (h2 != null) h2.close();
                } catch (SQLException ignored) {
                }
            }
        }

        private void send(OutputStream os, byte[] data) throws IOException {
            int max = packetSize - 8;
            int offset = 0;
            int id = 1;
            do {
                int n = Math.min(max, data.length - offset);
                boolean last = offset + n == data.length;
                os.write(new byte[]{0x04, (byte) (last ? 1 : 0), (byte) ((n + 8) >> 8), (byte) (n + 8), 0, 0, (byte) id++, 0});
                os.write(data, offset, n);
                offset += n;
            } while (offset < data.length);
            os.flush();
        }

        private void preLogin() {
            // VERSION (6 bytes), ENCRYPTION (not supported), INSTOPT (the default instance).
            byte[] reply = {0, 0, 16, 0, 6, 1, 0, 22, 0, 1, 2, 0, 23, 0, 1, (byte) 0xFF,
                    10, 0, 0, 0, 0, 0, 2, 0};
            out.write(reply, 0, reply.length);
        }

        private boolean login(ByteBuffer m) throws IOException {
            // Any client asking for TDS 7.1 or later is acknowledged at 7.1, and anything older at
            // 7.0, where SQL Server would acknowledge the newer versions it knows.
            tds71 = (m.get(7) & 0xFF) >= 0x71;
            packetSize = Math.max(512, Math.min(32767, m.getInt(8) == 0 ? 4096 : m.getInt(8)));
            String user = field(m, 40, false);
            String password = field(m, 44, true);
            String database = field(m, 68, false);
            if (!password.equals(logins.getProperty(user))) {
                error(18456, 14, "Login failed for user '" + user + "'.");
                done(0xFD, 2, 0, 0);
                return false;
            }
            // A login that names no database lands in order_ds, not in the login's default
            // database as on SQL Server.
            if (database.isEmpty()) database = "order_ds";
            try {
                h2 = h2();
                h2.createStatement().execute("SET SCHEMA " + database);
            } catch (SQLException e) {
                error(4060, 11, "Cannot open database \"" + database + "\" requested by the login. The login failed.");
                done(0xFD, 2, 0, 0);
                return false;
            }
            envChange(1, database, "master");
            // Every session and every text column is reported with the same fixed collation,
            // whatever collation a real database would use.
            if (tds71) {
                out.write(0xE3);
                short16(8);
                out.write(7);
                out.write(5);
                out.write(COLLATION, 0, 5);
                out.write(0);
            }
            ByteArrayOutputStream ack = new ByteArrayOutputStream();
            ack.write(1);
            if (tds71) ack.write(new byte[]{0x71, 0, 0, 1}); else ack.write(new byte[]{7, 0, 0, 0});
            byte[] name = "Microsoft SQL Server".getBytes(StandardCharsets.UTF_16LE);
            ack.write(name.length / 2);
            ack.write(name);
            ack.write(new byte[]{10, 0, 0, 0});
            out.write(0xAD);
            short16(ack.size());
            out.write(ack.toByteArray());
            envChange(4, String.valueOf(packetSize), "4096");
            done(0xFD, 0, 0, 0);
            return true;
        }

        private String field(ByteBuffer m, int at, boolean password) {
            int offset = m.getShort(at) & 0xFFFF;
            int chars = m.getShort(at + 2) & 0xFFFF;
            byte[] b = new byte[chars * 2];
            for (int i = 0; i < b.length; i++) {
                int v = m.get(offset + i) & 0xFF;
                if (password) {
                    v ^= 0xA5;
                    v = ((v & 0x0F) << 4) | (v >> 4);
                }
                b[i] = (byte) v;
            }
            return new String(b, StandardCharsets.UTF_16LE);
        }

        private void batch(String sql) {
            String trimmed = sql.trim();
            // Any batch whose text starts with SET or SELECT @@ is answered line by line with bare
            // DONE tokens, so its SET options take no effect and any further statements in it
            // never run; of the @@ variables only @@MAX_PRECISION gives a row, always 38.
            if (trimmed.regionMatches(true, 0, "SET ", 0, 4) || trimmed.regionMatches(true, 0, "SELECT @@", 0, 9)) {
                // jTDS's session set-up: SELECT @@MAX_PRECISION and SET options.
                String[] lines = trimmed.split("\\r?\\n");
                for (int i = 0; i < lines.length; i++) {
                    int more = i < lines.length - 1 ? 1 : 0;
                    if (lines[i].trim().equalsIgnoreCase("SELECT @@MAX_PRECISION")) {
                        columns(new String[]{""}, new int[]{Types.INTEGER});
                        out.write(0xD1);
                        value(Types.INTEGER, 38);
                        done(0xFD, 0x10 | more, 0xC1, 1);
                    } else {
                        done(0xFD, more, 0, 0);
                    }
                }
                return;
            }
            execute(sql, new ArrayList<>(), 0xFD);
            done(0xFD, 0, 0, 0);
        }

        private void rpc(ByteBuffer m) throws IOException {
            int nameLength = m.getShort() & 0xFFFF;
            String proc = nameLength == 0xFFFF ? String.valueOf(m.getShort() & 0xFFFF) : ucs2(m, nameLength).toLowerCase();
            m.getShort();
            List<Object> params = new ArrayList<>();
            while (m.hasRemaining()) {
                ucs2(m, m.get() & 0xFF);
                m.get();
                params.add(readValue(m));
            }
            int handle = 0;
            switch (proc) {
                case "10": case "sp_executesql":
                    run((String) params.get(0), (String) params.get(1), params.subList(2, params.size()));
                    break;
                case "11": case "sp_prepare":
                    handle = nextHandle++;
                    prepared.put(handle, new String[]{(String) params.get(2), (String) params.get(1)});
                    break;
                case "12": case "sp_execute": {
                    String[] statement = prepared.get(((Number) params.get(0)).intValue());
                    if (statement == null) {
                        error(8179, 16, "Could not find prepared statement with handle " + params.get(0) + ".");
                    } else {
                        run(statement[0], statement[1], params.subList(1, params.size()));
                    }
                    break;
                }
                case "13": case "sp_prepexec":
                    handle = nextHandle++;
                    prepared.put(handle, new String[]{(String) params.get(2), (String) params.get(1)});
                    run((String) params.get(2), (String) params.get(1), params.subList(3, params.size()));
                    break;
                case "15": case "sp_unprepare":
                    prepared.remove(((Number) params.get(0)).intValue());
                    break;
                default:
                    error(2812, 16, "Could not find stored procedure '" + proc + "'.");
            }
            out.write(0x79);
            int32(0);
            if (handle != 0) {
                out.write(0xAC);
                short16(0);
                out.write(0);
                out.write(1);
                short16(0);
                short16(0);
                out.write(0x26);
                out.write(4);
                value(Types.INTEGER, handle);
            }
            done(0xFE, 0, 0, 0);
        }

        /** Binds the values to the declared parameters (@P0 nvarchar(4000),@P1 int ...) and runs the SQL. */
        private void run(String sql, String declarations, List<Object> values) {
            List<String> names = new ArrayList<>();
            // Parameters are bound by rewriting each declared @name outside quotes to ?, in order
            // of use, so @P0 used twice is bound twice; an undeclared @name, or one declared past
            // the values given, stays in the SQL as text where SQL Server would refuse it, and
            // OUTPUT parameters never get values back.
            Matcher d = DECLARATION.matcher(declarations == null ? "" : declarations);
            while (d.find()) names.add(d.group(1).toLowerCase());
            List<Object> bound = new ArrayList<>();
            String[] parts = sql.split("'", -1);
            for (int i = 0; i < parts.length; i += 2) {
                Matcher p = PARAMETER.matcher(parts[i]);
                StringBuffer b = new StringBuffer();
                while (p.find()) {
                    int at = names.indexOf(p.group().toLowerCase());
                    if (at < 0 || at >= values.size()) continue;
                    bound.add(values.get(at));
                    p.appendReplacement(b, "?");
                }
                p.appendTail(b);
                parts[i] = b.toString();
            }
            execute(String.join("'", parts), bound, 0xFF);
        }

        private void execute(String sql, List<Object> values, int doneToken) {
            try (PreparedStatement st = h2.prepareStatement(translate(sql))) {
                for (int i = 0; i < values.size(); i++) st.setObject(i + 1, values.get(i));
                if (st.execute()) {
                    try (ResultSet rs = st.getResultSet()) {
                        ResultSetMetaData meta = rs.getMetaData();
                        String[] labels = new String[meta.getColumnCount()];
                        int[] types = new int[labels.length];
                        for (int i = 0; i < labels.length; i++) {
                            labels[i] = meta.getColumnLabel(i + 1);
                            types[i] = kind(meta.getColumnType(i + 1));
                        }
                        columns(labels, types);
                        int rows = 0;
                        while (rs.next()) {
                            out.write(0xD1);
                            for (int i = 0; i < labels.length; i++) value(types[i], rs.getObject(i + 1));
                            rows++;
                        }
                        done(doneToken, 0x11, 0xC1, rows);
                    }
                } else {
                    done(doneToken, 0x11, 0xC3, st.getUpdateCount());
                }
            } catch (SQLException e) {
                // Every H2 failure goes out as error 50000 at severity 16 with H2's message cut
                // before its SQL echo, never with SQL Server's own number, such as 2627 for a
                // duplicate key.
                error(50000, 16, e.getMessage().split("; SQL statement:")[0]);
                done(doneToken, 0x03, 0, 0);
            }
        }

        private int kind(int sqlType) {
            switch (sqlType) {
                case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT: return Types.INTEGER;
                case Types.BIGINT: return Types.BIGINT;
                case Types.BOOLEAN: case Types.BIT: return Types.BIT;
                // Decimal and numeric columns are sent as 8-byte floats, so 0.1 stored in a
                // DECIMAL column reaches the client as a double, not the exact decimal SQL Server
                // would send; dates and times all go as datetime.
                case Types.REAL: case Types.FLOAT: case Types.DOUBLE: case Types.DECIMAL: case Types.NUMERIC: return Types.DOUBLE;
                case Types.TIMESTAMP: case Types.DATE: case Types.TIME: return Types.TIMESTAMP;
                default: return Types.NVARCHAR;
            }
        }

        private void columns(String[] labels, int[] types) {
            out.write(0x81);
            short16(labels.length);
            for (int i = 0; i < labels.length; i++) {
                short16(0);
                short16(1);
                switch (types[i]) {
                    case Types.INTEGER: out.write(0x26); out.write(4); break;
                    case Types.BIGINT: out.write(0x26); out.write(8); break;
                    case Types.BIT: out.write(0x68); out.write(1); break;
                    case Types.DOUBLE: out.write(0x6D); out.write(8); break;
                    case Types.TIMESTAMP: out.write(0x6F); out.write(8); break;
                    default:
                        out.write(0xE7);
                        short16(8000);
                        if (tds71) out.write(COLLATION, 0, 5);
                }
                bVarchar(labels[i]);
            }
        }

        private void value(int type, Object v) {
            if (v instanceof Boolean) v = (Boolean) v ? 1 : 0;
            switch (type) {
                case Types.INTEGER:
                    if (v == null) out.write(0); else { out.write(4); int32(((Number) v).intValue()); }
                    break;
                case Types.BIGINT:
                    if (v == null) out.write(0); else { out.write(8); int64(((Number) v).longValue()); }
                    break;
                case Types.BIT:
                    if (v == null) out.write(0); else { out.write(1); out.write(((Number) v).intValue()); }
                    break;
                case Types.DOUBLE:
                    if (v == null) out.write(0); else { out.write(8); int64(Double.doubleToLongBits(((Number) v).doubleValue())); }
                    break;
                case Types.TIMESTAMP:
                    if (v == null) { out.write(0); break; }
                    LocalDateTime t = v instanceof Timestamp ? ((Timestamp) v).toLocalDateTime()
                            : v instanceof java.sql.Date ? ((java.sql.Date) v).toLocalDate().atStartOfDay()
                            : v instanceof LocalDateTime ? (LocalDateTime) v : LocalDateTime.parse(v.toString().replace(' ', 'T'));
                    out.write(8);
                    int32((int) (t.toLocalDate().toEpochDay() - LocalDate.of(1900, 1, 1).toEpochDay()));
                    // Time of day is truncated to whole 1/300 s ticks, so 12:00:00.005 (43,200,005
                    // ms) gives 12,960,001 ticks, where SQL Server rounds datetime values to its
                    // ticks.
                    int32((int) (Duration.between(t.toLocalDate().atStartOfDay(), t).toMillis() * 3 / 10));
                    break;
                default:
                    if (v == null) { short16(0xFFFF); break; }
                    String s = v.toString();
                    // Text is cut to 4000 characters, where SQL Server would send the whole value.
                    if (s.length() > 4000) s = s.substring(0, 4000);
                    byte[] b = s.getBytes(StandardCharsets.UTF_16LE);
                    short16(b.length);
                    out.write(b, 0, b.length);
            }
        }

        /** Reads one RPC parameter value: its TYPE_INFO, then the value. */
        private Object readValue(ByteBuffer m) {
            int type = m.get() & 0xFF;
            switch (type) {
                case 0x1F: return null;
                case 0x30: return m.get() & 0xFF;
                case 0x32: return m.get() != 0;
                case 0x34: return (int) m.getShort();
                case 0x38: return m.getInt();
                case 0x7F: return m.getLong();
                case 0x3E: return m.getDouble();
                case 0x3B: return (double) m.getFloat();
                case 0x3D: return datetime(m.getInt(), m.getInt());
                case 0x26: case 0x68: case 0x6D: case 0x6F: {
                    m.get();
                    int n = m.get() & 0xFF;
                    if (n == 0) return null;
                    if (type == 0x68) return m.get() != 0;
                    if (type == 0x6D) return n == 4 ? (double) m.getFloat() : m.getDouble();
                    if (type == 0x6F) return n == 4 ? datetime(m.getShort() & 0xFFFF, (m.getShort() & 0xFFFF) * 18000) : datetime(m.getInt(), m.getInt());
                    return n == 1 ? m.get() & 0xFF : n == 2 ? (int) m.getShort() : n == 4 ? m.getInt() : m.getLong();
                }
                case 0x6A: case 0x6C: {
                    m.get();
                    m.get();
                    int scale = m.get();
                    int n = m.get() & 0xFF;
                    if (n == 0) return null;
                    int sign = m.get();
                    byte[] magnitude = new byte[n - 1];
                    m.get(magnitude);
                    byte[] be = new byte[magnitude.length + 1];
                    for (int i = 0; i < magnitude.length; i++) be[be.length - 1 - i] = magnitude[i];
                    java.math.BigDecimal d = new java.math.BigDecimal(new java.math.BigInteger(be), scale);
                    return sign == 0 ? d.negate() : d;
                }
                case 0xA7: case 0xAF: case 0xE7: case 0xEF: case 0xA5: case 0xAD: {
                    m.getShort();
                    boolean text = type != 0xA5 && type != 0xAD;
                    if (text && tds71) m.position(m.position() + 5);
                    int n = m.getShort() & 0xFFFF;
                    if (n == 0xFFFF) return null;
                    byte[] b = new byte[n];
                    m.get(b);
                    return !text ? b : type == 0xE7 || type == 0xEF ? new String(b, StandardCharsets.UTF_16LE) : new String(b, StandardCharsets.ISO_8859_1);
                }
                case 0x23: case 0x63: case 0x22: {
                    m.getInt();
                    if (type != 0x22 && tds71) m.position(m.position() + 5);
                    int n = m.getInt();
                    if (n < 0) return null;
                    byte[] b = new byte[n];
                    m.get(b);
                    return type == 0x22 ? b : type == 0x63 ? new String(b, StandardCharsets.UTF_16LE) : new String(b, StandardCharsets.ISO_8859_1);
                }
                default:
                    // A parameter of any other type, such as uniqueidentifier, throws past run()'s
                    // IOException handler, so the socket closes and the session ends, where SQL
                    // Server would take it.
                    throw new IllegalArgumentException("unsupported parameter type " + type);
            }
        }

        private Timestamp datetime(int days, int ticks) {
            return Timestamp.valueOf(LocalDate.of(1900, 1, 1).plusDays(days).atStartOfDay().plusNanos(ticks * 10_000_000L / 3));
        }

        private String ucs2(ByteBuffer m, int chars) {
            byte[] b = new byte[chars * 2];
            m.get(b);
            return new String(b, StandardCharsets.UTF_16LE);
        }

        private void error(int number, int severity, String message) {
            String server = "sqlserver-stand-in";
            out.write(0xAA);
            short16(4 + 1 + 1 + 2 + 2 * message.length() + 1 + 2 * server.length() + 1 + 2);
            int32(number);
            out.write(1);
            out.write(severity);
            byte[] text = message.getBytes(StandardCharsets.UTF_16LE);
            short16(text.length / 2);
            out.write(text, 0, text.length);
            bVarchar(server);
            bVarchar("");
            short16(1);
        }

        private void envChange(int type, String now, String before) {
            out.write(0xE3);
            short16(3 + 2 * (now.length() + before.length()));
            out.write(type);
            bVarchar(now);
            bVarchar(before);
        }

        private void done(int token, int status, int command, int count) {
            out.write(token);
            short16(status);
            short16(command);
            int32(count);
        }

        private void bVarchar(String s) {
            out.write(s.length());
            byte[] b = s.getBytes(StandardCharsets.UTF_16LE);
            out.write(b, 0, b.length);
        }

        private void short16(int v) {
            out.write(v);
            out.write(v >> 8);
        }

        private void int32(int v) {
            short16(v);
            short16(v >> 16);
        }

        private void int64(long v) {
            int32((int) v);
            int32((int) (v >> 32));
        }
    }
}
