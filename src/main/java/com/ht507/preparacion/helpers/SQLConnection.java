package com.ht507.preparacion.helpers;

import android.text.TextUtils;
import android.util.Log;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Opens the connection to the warehouse's SQL Server through the jTDS driver. Call it off the UI
 * thread: it goes over the network.
 */
public class SQLConnection {

    /**
     * Returns null, after logging why, when the driver is missing or the server refuses or cannot be
     * reached. An empty port or instance is left out of the URL, so the driver's defaults apply.
     */
    public Connection ConnectionHelper(String user, String pass, String db, String server, String instance, String port) {
        Connection connection = null;
        String URL = "jdbc:jtds:sqlserver://" + server;
        if (!TextUtils.isEmpty(port))
            URL += ":" + port;
        URL += "/" + db;
        if (!TextUtils.isEmpty(instance))
            URL += ";instance=" + instance;
        try {
            // Loaded by name from the app's own class loader, so DriverManager accepts the driver.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            connection = DriverManager.getConnection(URL, user, pass);
        } catch (Exception e) {
            Log.e("SQLConnection", URL + ": " + e.getMessage());
        }
        return connection;
    }
}
