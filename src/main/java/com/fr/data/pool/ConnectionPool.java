package com.fr.data.pool;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * A ConnectionPool implements the kind of object
 * to be put into the Control Center for look-up.
 * this is a pool designated to release the <code>Connection</code>s used.
 * some default implementations are provided in the <code>core</code> package.
 */
public interface ConnectionPool {
	public boolean isEnabled();
	public void setDriver(String driver);
	public void setURL(String url);
	public void freeUnused();
	public boolean hasActiveConnections();
	public void setPassword(String password);
	public void setUser(String user);
	public void setMinConnections(int minConn);
	public void testConnection() throws Exception;
	public Connection getConnection() throws SQLException;
	public void releaseConnection(Connection conn) throws SQLException;
	public void releaseConnectionOnError(Connection conn) throws SQLException;
	/**
	 * The manager disables a pool before trying to drop it from its table.
	 */
	public void setPoolEnabled(boolean value);
	/**
	 * The manager passes the credentials here under the keys "user" and "password".
	 */
	public void setProtocol(Properties protocol);
}
