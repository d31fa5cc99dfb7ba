/*
 * Keeps one process-wide table of connection pools, keyed by the concatenation of driver, URL,
 * user and password. getConnectionPool returns the pool for those four values. It first drops a
 * pool that is disabled and has no active connections, and otherwise creates, enables and
 * registers a new default pool. removeConnectionPool disables a pool and drops it once no
 * connections are in use.
 */
package com.fr.data.pool;

import com.fr.base.core.FRCoreContext;
import com.fr.data.pool.core.DefaultConnectionPool;
import com.fr.util.Utils;

import java.io.File;
import java.util.Hashtable;
import java.util.Properties;

public class ConnectionPoolManager {
    private static ConnectionPoolManager connectionPoolManager;

    private Hashtable m_poolTable = null;

    private boolean m_isInit = false;

    /**
     * The single instance is created on the first call, and its constructor builds the pool table.
     */
    public static ConnectionPoolManager getConnectionPoolManager() {
        if (connectionPoolManager == null)
            connectionPoolManager = new ConnectionPoolManager();
        return connectionPoolManager;
    }

    private ConnectionPoolManager() {
        init();
    }

    /**
     * Init the ConnectionPoolManager.
     */
    private synchronized void init() {
        if (m_isInit)
            return;
        m_poolTable = new Hashtable();
        m_isInit = true;
    }

    /**
     * Insert this pool to our local pool table.
     */
    public synchronized void registerConnectionPool(String driver, String url, String user,String password,  ConnectionPool pool) {
        String poolID = new StringBuffer().append(driver).append(url).append(user).append(password).toString();
        // The key is a plain concatenation, so a second registration with the same four values
        // throws IllegalArgumentException.
        if (m_poolTable.containsKey(poolID))
            throw new IllegalArgumentException("Pool already exists");
        m_poolTable.put(poolID, pool);
    }

	public synchronized void removeConnectionPool(String dirver, String url, String user,String password) {
        String poolID = new StringBuffer().append(dirver).append(url).append(user).append(password).toString();
		ConnectionPool pool = (ConnectionPool) m_poolTable.get(poolID);
		if (null != pool) {
			// Once disabled, a pool stays in the table while it still has active connections, so they
			// are closed when released. getConnectionPool drops it once none remain.
			pool.setPoolEnabled(false);
			if (!pool.hasActiveConnections())
				m_poolTable.remove(poolID);
		}
	}

	public synchronized ConnectionPool getConnectionPool(String driver, String url, String user,String password) {
        String poolID = new StringBuffer().append(driver).append(url).append(user).append(password).toString();
        ConnectionPool pool = (ConnectionPool) m_poolTable.get(poolID);
        if (pool != null && !pool.isEnabled() && !pool.hasActiveConnections()) {
        	// a removed pool whose connections have all come back is gone
        	m_poolTable.remove(poolID);
        	pool = null;
        }
        if (pool == null) {
        	// The pool's URL has $(FR_HOME) expanded, but the pool is registered under the
        	// caller's unexpanded URL. Later lookups with the same arguments therefore find it.
        	pool = new DefaultConnectionPool();
        	pool.setDriver(driver);
        	pool.setURL(newURLForExample(url));
        	Properties prop = new Properties();
        	// User and password are handed to the pool as connection properties under the keys
        	// user and password.
        	prop.put("user", user);
        	prop.put("password", password);
        	pool.setProtocol(prop);
        	pool.setPoolEnabled(true);
        	connectionPoolManager.registerConnectionPool(driver, url, user,password, pool);
        }
        return pool;
    }

    private String newURLForExample(String url) {
        // resources目录存在时直接使用，否则使用../Resources
        File resurcesFile = new File(FRCoreContext.getFRCoreContext().getRealPath() + "resources");
        // For example, a real path of /app/ with no /app/resources directory yields
        // /app/../Resources/hsql/MyDB on a system whose separator is /.
        if (resurcesFile.exists()) {
            return Utils.replaceAllString(url, "$(FR_HOME)", FRCoreContext.getFRCoreContext().getRealPath() + "resources" + File.separator + "hsql" + File.separator + "MyDB");
        } else {
            return Utils.replaceAllString(url, "$(FR_HOME)", FRCoreContext.getFRCoreContext().getRealPath() + "../Resources" + File.separator + "hsql" + File.separator + "MyDB");
        }
    }

}
