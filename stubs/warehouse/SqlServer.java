/*
 * Stand-in for the warehouse's SQL Server: one H2 database in memory, in SQL Server mode, served on a
 * free loopback port over H2's TCP protocol. It holds the app's tables (src/main/sql/schema.sql) in the
 * schema "dbo", the tables that only the stand-in API reads (api.sql), and the sample orders of
 * seed.sql. The app reaches it through the jTDS stand-in (net.sourceforge.jtds.jdbc.Driver), the
 * stand-in API through connect(), so both see the same orders.
 */
package warehouse;

import org.h2.tools.RunScript;
import org.h2.tools.Server;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class SqlServer {
    private static final String SETTINGS = ";MODE=MSSQLServer;CASE_INSENSITIVE_IDENTIFIERS=TRUE;IGNORECASE=TRUE";
    private static Server tcp;
    private static Connection owner;

    /** Starts the database with the sample orders, once; returns its port. */
    public static synchronized int start() throws SQLException {
        if (tcp == null) {
            owner = new org.h2.Driver().connect("jdbc:h2:mem:warehouse;DB_CLOSE_DELAY=-1" + SETTINGS, new Properties());
            owner.createStatement().execute("CREATE SCHEMA \"dbo\"");
            owner.createStatement().execute("SET SCHEMA \"dbo\"");
            run("/schema.sql");
            run("/warehouse/api.sql");
            run("/warehouse/seed.sql");
            tcp = Server.createTcpServer("-tcpPort", "0").start();
        }
        return tcp.getPort();
    }

    /** Empties every table and loads the sample orders again. */
    public static synchronized void reset() throws SQLException {
        List<String> tables = new ArrayList<>();
        try (ResultSet rs = owner.getMetaData().getTables(null, "dbo", null, new String[]{"BASE TABLE"})) {
            while (rs.next())
                tables.add(rs.getString("TABLE_NAME"));
        }
        try (Statement st = owner.createStatement()) {
            for (String table : tables)
                st.execute("DELETE FROM \"dbo\".\"" + table + "\"");
        }
        run("/warehouse/seed.sql");
    }

    /** A connection to the database served on host and port, in the schema dbo, as SQL Server's default. */
    public static Connection connect(String host, String port) throws SQLException {
        Connection connection = new org.h2.Driver().connect("jdbc:h2:tcp://" + host + ":" + port + "/mem:warehouse" + SETTINGS, new Properties());
        connection.createStatement().execute("SET SCHEMA \"dbo\"");
        return connection;
    }

    private static void run(String script) throws SQLException {
        RunScript.execute(owner, new InputStreamReader(SqlServer.class.getResourceAsStream(script), StandardCharsets.UTF_8));
    }
}
