/*
 * Table data whose database is a JDBCDatabase, with driver, URL, user and password accessors that
 * read and write that database object directly, so any other holder of the same object sees the
 * changes.
 */
package com.fr.data.impl;

public class JDBCTableData extends DBTableData {
	public JDBCTableData() {
	}

	public String getDriver() {
		return this.getJDBCDatabase().getDriver();
	}

	public void setDriver(String driver) {
		this.getJDBCDatabase().setDriver(driver);
	}

	public String getURL() {
		return this.getJDBCDatabase().getURL();
	}

	public void setURL(String url) {
		this.getJDBCDatabase().setURL(url);
	}

	public String getUser() {
		return this.getJDBCDatabase().getUser();
	}

	public void setUser(String user) {
		this.getJDBCDatabase().setUser(user);
	}

	public String getPassword() {
		return this.getJDBCDatabase().getPassword();
	}

	public void setPassword(String password) {
		this.getJDBCDatabase().setPassword(password);
	}

	public JDBCDatabase getJDBCDatabase() {
		// The cast throws ClassCastException if the database set on the superclass is any other
		// type.
		return (JDBCDatabase) super.getDatabase();
	}

	public void setJDBCDatabase(JDBCDatabase database) {
		super.setDatabase(database);
	}
}
