/*
 * Stand-in for the warehouse's REST API, which the app's helpers call with Volley as
 * http://<apiServ>:<apiPort>/<path>/?opc=N&... . A JDK HTTP server on a free loopback port answers
 * each path and opc that the app's jobs reach, computed from the SqlServer stand-in's database: a
 * JSON array of objects whose names are the fields of the app's Json classes, [{"resp":"zero"}] when
 * nothing is found ([{"resp":"nopedido"}] for a known alternate code whose product is not in the
 * order), and for a write the number of rows it changed, as text.
 */
package warehouse;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {
    // An order with its state's name, as the order lists show it (PedidosJson, PreparacionJson).
    private static final String ORDERS = "SELECT r.Pedido AS PEDIDO, MAX(r.Nombre) AS CLIENTE, MAX(r.Pais) AS PAIS, MAX(e.Estado) AS ESTADO, "
            + "(SELECT COUNT(DISTINCT p.Usuario) FROM PREPARACION p WHERE p.Pedido = r.Pedido) AS USUARIOS, "
            + "MAX(h.Prioridad) AS PRIORIDAD, MAX(h.Ind_Pais_Origen) AS IND_PAIS_ORIGEN, "
            + "CAST((SELECT MAX(p.Pagina) FROM PREPARACION p WHERE p.Pedido = r.Pedido) AS VARCHAR) AS PAGINAS "
            + "FROM REVISIONPEDIDO r JOIN ESTADOPEDIDO e ON e.ID = r.Estado LEFT JOIN PEDIDOS h ON h.Pedido = r.Pedido ";
    private static final String ORDERS_END = " GROUP BY r.Pedido ORDER BY r.Pedido";
    // The lines of an order that a user prepares (DetallesClass).
    private static final String LINES = "SELECT r.Referencia AS REFERENCIA, r.Cod_alterno AS CODALTERNO, r.CantPed AS CANTIDAD, "
            + "r.Descripcion AS DESCRIP, r.CantSis AS CANTSIS, r.CantCap AS CANTCAP, p.Upc AS UPC, CAST(p.Pagina AS VARCHAR) AS PAGINA "
            + "FROM REVISIONPEDIDO r JOIN PREPARACION p ON p.Pedido = r.Pedido AND p.Referencia = r.Referencia "
            + "WHERE r.Pedido = ? AND p.Usuario = ? ";
    // All the lines of an order in revision (DetallesClass).
    private static final String REVISION = "SELECT Referencia AS REFERENCIA, Cod_alterno AS CODALTERNO, CantPed AS CANTIDAD, "
            + "Descripcion AS DESCRIP, CantSis AS CANTSIS, CantCap AS CANTCAP FROM REVISIONPEDIDO WHERE Pedido = ? ";

    private static ApiServer started;
    private final HttpServer server;
    private final Connection db;
    private final Gson gson = new Gson();

    private ApiServer(int dbPort) throws IOException, SQLException {
        db = SqlServer.connect("127.0.0.1", String.valueOf(dbPort));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the API on the database served on dbPort, once; returns its port. */
    public static synchronized int start(int dbPort) throws IOException, SQLException {
        if (started == null)
            started = new ApiServer(dbPort);
        return started.server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replace("/", "");
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        int status = 200;
        String type = "application/json";
        String body;
        try {
            Object answer;
            synchronized (db) {
                answer = answer(path + " " + q.get("opc"), q);
            }
            if (answer == null) {
                status = 404;
                type = "text/plain";
                body = "No such call: " + path + " opc=" + q.get("opc");
            } else if (answer instanceof List) {
                List<?> rows = (List<?>) answer;
                body = gson.toJson(rows.isEmpty() ? List.of(Map.of("resp", "zero")) : rows);
            } else {
                type = "text/plain";
                body = String.valueOf(answer);
            }
        } catch (SQLException e) {
            status = 500;
            type = "text/plain";
            body = e.getMessage();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // The answer to one call: rows, a count of rows changed, or null for a call it does not know.
    private Object answer(String call, Map<String, String> q) throws SQLException {
        switch (call) {
            case "usuarios 6":
                return rows("SELECT Nombre AS NOMBRE FROM ManUserPDT WHERE ID = ?", q.get("userId"));
            case "status 1":
                return rows("SELECT TOP 1 Estado AS ESTADO FROM REVISIONPEDIDO WHERE Pedido = ?", q.get("no_factu"));
            case "general 1":
                return rows(ORDERS + "WHERE r.Pedido LIKE ?" + ORDERS_END, "%" + q.get("pedido") + "%");
            case "preparacion 2":
                return rows(ORDERS + "WHERE r.Estado = 'A' AND r.Pedido IN (SELECT Pedido FROM PREPARACION WHERE Usuario = ?)" + ORDERS_END, q.get("usuario"));
            case "preparacion 21":
                return rows(LINES + "ORDER BY p.Pagina, r.Referencia", q.get("pedido"), q.get("usuario"));
            case "preparacion 10":
                String code = q.get("codigo");
                return rows(LINES + "AND (r.Referencia = ? OR r.Cod_alterno = ? OR p.Upc = ? OR r.Referencia IN (SELECT Referencia FROM CODALTER WHERE Codigo = ?))",
                        q.get("pedido"), q.get("usuario"), code, code, code, code);
            case "preparacion 7":
            case "preparacion 8":
            case "preparacion 26":
                return update("UPDATE REVISIONPEDIDO SET CantCap = ?, Usuario = ? WHERE Pedido = ? AND Referencia = ?",
                        q.get("cantidad"), q.get("usuario"), q.get("pedido"), q.get("referencia"));
            case "preparacion 27":
                return update("UPDATE REVISIONPEDIDO SET CantCap = 0, Usuario = ? WHERE Pedido = ? AND Referencia = ?",
                        q.get("usuario"), q.get("pedido"), q.get("referencia"));
            case "preparacion 23":
                return update("UPDATE REVISIONPEDIDO SET Estado = 'V' WHERE Pedido = ? AND Estado = 'A'", q.get("pedido"));
            case "revision 1":
            case "lista 1":
                return rows(ORDERS + "WHERE r.Estado = ?" + ORDERS_END, q.get("estado"));
            case "revision 2":
                return rows(REVISION + "ORDER BY Clase, Categoria, Referencia", q.get("pedido"));
            case "revision 3":
                return rows(REVISION + "AND (Referencia = ? OR Cod_alterno = ? OR Referencia IN (SELECT Referencia FROM CODALTER WHERE Codigo = ?))",
                        q.get("pedido"), q.get("codigo"), q.get("codigo"), q.get("codigo"));
            case "revision 4":
                return rows(REVISION + "AND CantCap <> CantPed", q.get("pedido"));
            case "revision 5":
                List<Map<String, Object>> products = rows("SELECT c.Codigo AS COD_ALTERNO, c.Referencia AS NO_ARTI, r.Descripcion AS DESCRIPCION "
                        + "FROM CODALTER c JOIN REVISIONPEDIDO r ON r.Referencia = c.Referencia AND r.Pedido = ? WHERE c.Codigo = ?", q.get("pedido"), q.get("codigo"));
                if (products.isEmpty() && !rows("SELECT Codigo FROM CODALTER WHERE Codigo = ?", q.get("codigo")).isEmpty())
                    return List.of(Map.of("resp", "nopedido"));
                return products;
            case "revision 6":
                return rows("SELECT MIN(BULTOINI) AS BULTOINI, MAX(BULTOFIN) AS BULTOFIN, REFERENCIA, SUM(CANTIDAD) AS CANTIDAD "
                        + "FROM LISTDATA WHERE PEDIDO = ? AND REFERENCIA = ? GROUP BY REFERENCIA", q.get("pedido"), q.get("referencia"));
            case "revision 7":
                return update("UPDATE REVISIONPEDIDO SET Estado = ? WHERE Pedido = ?", q.get("estado"), q.get("pedido"));
            case "lista 2":
                return rows("SELECT r.Pedido AS PEDIDO, r.Estado AS ESTADO, h.Vendedor AS VENDEDOR, r.Referencia AS REFERENCIA, "
                        + "r.Cod_alterno AS COD_ALTERNO1, r.CantPed AS CANTIDAD, r.Nombre AS CLIENTE, r.Pais AS PAIS, r.Descripcion AS DESCRIPCION "
                        + "FROM REVISIONPEDIDO r LEFT JOIN PEDIDOS h ON h.Pedido = r.Pedido WHERE r.Pedido = ? ORDER BY r.Referencia", q.get("pedido"));
            case "lista 3":
                // The list is generated from the order's packed lines; an order with none has no list.
                return rows("SELECT COUNT(*) AS LINEAS FROM LISTDATA WHERE PEDIDO = ?", q.get("pedido")).get(0).get("LINEAS");
            default:
                return null;
        }
    }

    private List<Map<String, Object>> rows(String sql, String... params) throws SQLException {
        try (PreparedStatement st = prepare(sql, params); ResultSet rs = st.executeQuery()) {
            ResultSetMetaData meta = rs.getMetaData();
            List<Map<String, Object>> rows = new ArrayList<>();
            while (rs.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i <= meta.getColumnCount(); i++)
                    row.put(meta.getColumnLabel(i), rs.getObject(i));
                rows.add(row);
            }
            return rows;
        }
    }

    private int update(String sql, String... params) throws SQLException {
        try (PreparedStatement st = prepare(sql, params)) {
            return st.executeUpdate();
        }
    }

    private PreparedStatement prepare(String sql, String... params) throws SQLException {
        PreparedStatement st = db.prepareStatement(sql);
        for (int i = 0; i < params.length; i++)
            st.setString(i + 1, params[i]);
        return st;
    }
}
