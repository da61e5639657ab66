/*
 * Stand-in for the jTDS SQL Server driver (net.sourceforge.jtds:jtds), which the app loads by this
 * class name; the build puts it ahead of the real jar on the run and test class path. For a
 * jdbc:jtds:sqlserver://host[:port]/database URL it opens the SqlServer stand-in's database on that
 * host and port, whatever the database's name, user and password. As SQL Server does, it accepts an
 * INSERT without INTO.
 */
package net.sourceforge.jtds.jdbc;

import warehouse.SqlServer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Driver implements java.sql.Driver {
    private static final Pattern URL = Pattern.compile("jdbc:jtds:sqlserver://([^:/;]+)(?::(\\d+))?.*", Pattern.CASE_INSENSITIVE);
    private static final Pattern INSERT_WITHOUT_INTO = Pattern.compile("^(\\s*insert)\\s+(?!into\\b)", Pattern.CASE_INSENSITIVE);

    static {
        try {
            DriverManager.registerDriver(new Driver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        Matcher m = URL.matcher(url);
        if (!m.matches())
            return null;
        Connection h2 = SqlServer.connect(m.group(1), m.group(2) == null ? "1433" : m.group(2));
        return (Connection) Proxy.newProxyInstance(Driver.class.getClassLoader(), new Class<?>[]{Connection.class}, (proxy, method, args) -> {
            if (method.getName().equals("prepareStatement"))
                args[0] = INSERT_WITHOUT_INTO.matcher((String) args[0]).replaceFirst("$1 INTO ");
            try {
                return method.invoke(h2, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
    }

    @Override
    public boolean acceptsURL(String url) {
        return URL.matcher(url).matches();
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 3;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
