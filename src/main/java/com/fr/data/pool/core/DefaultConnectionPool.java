package com.fr.data.pool.core;

import com.fr.data.pool.ConnectionPool;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A pool of JDBC connections to one url: released connections are kept and handed out again
 * instead of opening new ones. A disabled pool keeps nothing; connections released to it are
 * closed.
 */
public class DefaultConnectionPool implements ConnectionPool {

    private String driver;
    private String url;
    /** user, password and any other connection properties */
    private Properties protocol = new Properties();

    /** free connections are closed by freeUnused down to this number */
    private int minConnections = 0;

    /**
     * Starts disabled, so connections released before setPoolEnabled(true) are closed, not kept.
     */
    private boolean enabled = false;

    /** idle connections, ready to be handed out */
    private List freeList = new ArrayList();

    /** connections handed out and not yet released */
    private List activeList = new ArrayList();

    public boolean isEnabled() {
        return enabled;
    }

    public synchronized void setPoolEnabled(boolean value) {
        this.enabled = value;
        // Only idle connections are closed here. Handed-out ones are closed when released, since
        // the pool is then disabled.
        if (!value) {
            closeFree(0);
        }
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public void setURL(String url) {
        this.url = url;
    }

    public void setUser(String user) {
        setProperty("user", user);
    }

    public void setPassword(String password) {
        setProperty("password", password);
    }

    public void setProtocol(Properties protocol) {
        // Copies the given properties, so later changes to them do not reach the pool. A null
        // argument clears everything, including a user or password set before, so call setUser and
        // setPassword after this.
        this.protocol = new Properties();
        if (protocol != null) {
            this.protocol.putAll(protocol);
        }
    }

    public void setMinConnections(int minConn) {
        this.minConnections = minConn;
    }

    /**
     * Opens a connection outside the pool and closes it; throws what the driver throws.
     */
    public void testConnection() throws Exception {
        Connection conn = openConnection();
        conn.close();
    }

    /**
     * A free connection that is still open, else a new one.
     */
    public synchronized Connection getConnection() throws SQLException {
        Connection conn = null;
        // Takes from the end, the connection released last. Closed ones found on the way are
        // dropped, not put back.
        while (conn == null && !freeList.isEmpty()) {
            conn = (Connection)freeList.remove(freeList.size() - 1);
            if (conn.isClosed()) {
                conn = null;
            }
        }
        // If opening fails, nothing is added to activeList.
        if (conn == null) {
            conn = openConnection();
        }
        activeList.add(conn);
        return conn;
    }

    /**
     * Puts the connection back for reuse, or closes it when the pool is disabled or the
     * connection is no longer open.
     */
    public synchronized void releaseConnection(Connection conn) throws SQLException {
        if (conn == null) {
            return;
        }
        activeList.remove(conn);
        if (enabled && !conn.isClosed()) {
            // A connection released twice is kept only once.
            if (!freeList.contains(conn)) {
                freeList.add(conn);
            }
        } else {
            conn.close();
        }
    }

    /**
     * After an error the connection is not trusted again: it is closed, not reused.
     */
    public synchronized void releaseConnectionOnError(Connection conn) throws SQLException {
        if (conn == null) {
            return;
        }
        activeList.remove(conn);
        // Also taken off the free list, in case it was released before.
        freeList.remove(conn);
        conn.close();
    }

    /**
     * Closes the free connections beyond the minimum.
     */
    public synchronized void freeUnused() {
        // This only closes connections down to the minimum; it never opens any to reach it.
        closeFree(minConnections);
    }

    public synchronized boolean hasActiveConnections() {
        return !activeList.isEmpty();
    }

    private void closeFree(int keep) {
        // Closes from the front, the oldest idle connections, while the newest stay for
        // getConnection. A negative keep counts as 0.
        while (freeList.size() > Math.max(keep, 0)) {
            Connection conn = (Connection)freeList.remove(0);
            try {
                conn.close();
            } catch (SQLException e) {
                // already broken, nothing to keep
            }
        }
    }

    private void setProperty(String key, String value) {
        if (value == null) {
            protocol.remove(key);
        } else {
            protocol.put(key, value);
        }
    }

    private Connection openConnection() throws SQLException {
        // Loading the class lets the driver register with DriverManager. With no driver name,
        // DriverManager must already know a driver for the url.
        if (driver != null && driver.length() > 0) {
            try {
                Class.forName(driver);
            } catch (ClassNotFoundException e) {
                throw new SQLException("JDBC driver not found: " + driver);
            }
        }
        return DriverManager.getConnection(url, protocol);
    }
}
