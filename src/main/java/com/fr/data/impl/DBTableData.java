/*
 * Runs a SQL query or stored procedure through a Database and serves its rows as table data,
 * reading them lazily and caching them in memory. setQuery scans the query for [?name|value?]
 * markers and turns them into parameters, and getNewQuery later replaces each marker with a JDBC
 * "?" and collects the values to bind. initConnectionAndResult opens the connection and result set
 * on first need, and checkInColumn reads the column metadata from it. hasRow pulls rows one by one
 * into the cache until the asked row exists or the set ends, then releases the connection.
 * Inserted and updated rows wait in memory until commit writes them in one transaction, updates
 * first.
 */
package com.fr.data.impl;

import com.fr.base.BaseUtils;
import com.fr.base.XMLObject;
import com.fr.base.core.ComparatorUtils;
import com.fr.data.AbstractTableData;
import com.fr.data.core.DataUtils;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.core.RowValueCacheList;
import com.fr.report.core.ParameterHelper;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.DefaultParameter;
import com.fr.report.parameter.Parameter;
import com.fr.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.jdbc.OracleCallableStatement;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Database Table Data implementation
 * This is in-memory edition
 */
public class DBTableData extends AbstractTableData implements XMLObject
{

	/** class database object */
	private Database database;

	/**
	 * Query kind: 1 runs the query as a stored procedure call in initConnectionAndResult, and any
	 * other value runs it as a plain or prepared query.
	 */
	private int type;

	/** query string */
	private String query;

	/** values of the "?" of the query, bound through a PreparedStatement; null for none */
	private Object[] queryValues = null;
	/** values of the parameters that getNewQuery put into the query as "?", in their order */
	private Object[] newQueryValues = new Object[0];

	/** database-connection object */
	private transient Connection connection;

	/** database-connection statement object */
	private transient Statement statement;

	/** database-connection result set object */
	private transient ResultSet resultSet;

	/** column name array */
	private transient String[] columnNameArray = null;

	/** column type array */
	private transient int[] columnTypeArray = null;

	/** column type name array */
	private transient String[] columnTypeNameArray = null;

	/** whether all rows have been read */
	private transient boolean isCheckRowOver = false;

	/** row value list */
	private transient List rowValueList = null;

	/**
	 * Row maps queued by insertRow and keyed by column label; commit writes and then clears them.
	 */
	private transient List insertedMapList;

	/**
	 * Updates queued by updateRow and keyed by the row's index in the cached rows; a later update
	 * of the same row replaces the earlier map.
	 */
	private transient Map updatedIndexMap;

	/**
	 * Category codes returned by getColumnType; getUpdateSql puts only NUMBER and STRING columns
	 * into the where clause.
	 */
	private static int STRING = 0;
	private static int NUMBER = 1;
	private static int NULL = 2;
	private static int STREAM = 3;
	private static int BOOLEAN = 4;

	/** column type categories (STRING, NUMBER, NULL, STREAM, BOOLEAN) */
	private transient int[] columnIntTypeArray = null;

	/**
	 * table name, taken from the word after "from" in the query, else its last word
	 */
	private String tableName = null;

	/**
	 * JDBC type codes grouped by category, with date and time types counted as strings;
	 * getColumnType checks the groups in the order string, number, null, stream, boolean, and a
	 * code found in no group falls to NULL.
	 */
	private static int[] stringArray = new int[]{
		Types.CHAR,
		Types.VARCHAR,
		Types.LONGVARCHAR,
		Types.DATE,
		Types.TIME,
		Types.TIMESTAMP};
	private static int[] numberArray = new int[]{
		Types.BIT,
		Types.TINYINT,
		Types.SMALLINT,
		Types.INTEGER,
		Types.BIGINT,
		Types.FLOAT,
		Types.REAL,
		Types.DOUBLE,
		Types.NUMERIC,
		Types.DECIMAL};
	private static int[] nullArray = new int[]{Types.NULL};
	private static int[] streamArray = new int[]{Types.BINARY,
		Types.VARBINARY,
		Types.LONGVARBINARY,
		Types.OTHER,
		Types.JAVA_OBJECT,
		Types.DISTINCT,
		Types.STRUCT,
		Types.ARRAY,
		Types.BLOB,
		Types.CLOB,
		Types.REF,
		77};

	private static int[] booleanArray = new int[]{Types.BOOLEAN};

	/**
	 * Constructor
	 */
	public DBTableData()
	{
		// Uses the JDBC-ODBC bridge driver class, empty connection settings, type 0 and an empty
		// query, so setQuery finds no parameters.
		this("sun.jdbc.odbc.JdbcOdbcDriver", "", "", "", 0, "");
	}

	public DBTableData(String driver, String URL, String user, String password, String query)
	{
		this(driver, URL, user, password, 0, query);
	}

	public DBTableData(String driver, String URL, String user, String password, int type, String query)
	{
		this(new JDBCDatabase(driver, URL, user, password), type, query);
	}

	public DBTableData(Database database, int type, String query)
	{
		// setQuery runs last so the parsed parameters match the given query; it reads
		// getParameters to keep the values of earlier parameters.
		this.setDatabase(database);
		this.setType(type);
		this.setQuery(query);
	}

	/**
	 * Override function to obtain data
	 * @return Database
	 */
	public Database getDatabase()
	{
		return this.database;
	}

	/**
	 * Override function to set data
	 * @param db Database
	 */
	public void setDatabase(Database db)
	{
		this.database = db;
	}

	/**
	 * Return the query type, 1 for a stored procedure
	 * @return int
	 * */
	public int getType()
	{
		return type;
	}

	/**
	 * Set the query type, 1 for a stored procedure
	 * @param type
	 */
	public void setType(int type)
	{
		this.type = type;
	}

	/**
	 * Override function to obtain data
	 * @return java.lang.String query string
	 */
	public String getQuery()
	{
		return this.query;
	}

	/**
	 * Override function to set data
	 * @param queryStr query string
	 */
	public void setQuery(String queryStr)
	{
		this.query = queryStr;
		// Clearing tableName makes getTableName derive it again from the new query.
		this.tableName = null;

		List ps = new ArrayList();

		String sql = this.getQuery();
		int pos = 0;
		// Each pass handles one [?...?] marker at or after pos. A marker without a closing ?] ends
		// the scan, and an empty marker [??] is skipped. Example: "where a=[?x|5?] and b=[?x?]"
		// yields one parameter x with default 5, because later markers with the same name are
		// ignored.
		while (true) {
			int begin = sql.indexOf("[?", pos);
			if (begin < 0) {
				break;
			}
			// The search starts at begin + 2 so the "?" of the opening "[?" cannot close the
			// marker; the check below ends the scan when no closing ?] is found.
			int end = sql.indexOf("?]", begin + 2);
			if (end <= begin) {
				break;
			}
			String p = sql.substring(begin + 2, end);
			if (p == null || p.length() <= 0) {
				pos = end + 2;
				continue;
			}

			String pname = p;
			String pvalue = null;
			// Text after the "|" is the default value; without a "|" the value stays null and may
			// be filled from an older parameter below.
			String[] name_value = Utils.splitString(p, "|");
			if (name_value.length > 0) {
				pname = name_value[0];
			}
			if (name_value.length > 1) {
				pvalue = name_value[1];
			}
			boolean exists = false;
			for (int i = 0; i < ps.size(); i++) {
				if (ComparatorUtils.equals(pname, ((Parameter)ps.get(i)).getName())) {
					exists = true;
					break;
				}
			}
			if (!exists) {
				ps.add(new DefaultParameter(pname, pvalue));
			}

			pos = end + 2;
		}

		// parameters without a value in the query take the value of an already set parameter of the same name
		Parameter[] oldparams = this.getParameters();
		if (oldparams != null) {
			for (int i = 0; i < ps.size(); i++) {
				Parameter np = (Parameter)ps.get(i);
				if (np.getValue() == null) {
					for (int j = 0; j < oldparams.length; j++) {
						Parameter op = oldparams[j];
						if (ComparatorUtils.equals(np.getName(), op.getName())) {
							np.setValue(op.getValue());
						}
					}
				}
			}
		}

		// An empty list clears the parameters with null, and getNewQuery treats null and empty
		// alike.
		if (ps.size() > 0) {
			Parameter[] ps_ = new Parameter[ps.size()];
			ps.toArray(ps_);
			this.setParameters(ps_);
		} else {
			this.setParameters(null);
		}
	}

	public void setQueryValues(Object[] queryValues)
	{
		this.queryValues = queryValues;
	}

	/**
	 * Rebuilds the query with each marker that names a known parameter replaced by "?", and stores
	 * the values to bind in newQueryValues in marker order, so a name used twice adds its value
	 * twice. Markers naming no parameter are dropped from the text and bind nothing. Without
	 * parameters the query is returned unchanged and newQueryValues stays empty.
	 */
	public String getNewQuery()
	{
		this.newQueryValues = new Object[0];
		Parameter[] ps = this.getParameters();
		if (ps != null && ps.length > 0) {
			StringBuffer sb = new StringBuffer();
			List values = new ArrayList();

			int pos = 0;
			while (true) {
				int begin = query.indexOf("[?", pos);
				if (begin < 0) {
					sb.append(query.substring(pos));
					break;
				}
				sb.append(query.substring(pos, begin));

				int end = query.indexOf("?]", begin + 2);
				// An unclosed marker is copied unchanged, together with the rest of the query.
				if (end <= begin) {
					sb.append(query.substring(begin));
					break;
				}

				String p = query.substring(begin + 2, end);
				if (p == null || p.length() <= 0) {
					pos = end + 2;
					continue;
				}

				String pname = p;
				String[] name_value = Utils.splitString(p, "|");
				if (name_value.length > 0) {
					pname = name_value[0];
				}
				for (int i = 0; i < ps.length; i++) {
					if (ComparatorUtils.equals(pname, ps[i].getName())) {
						// the value is bound to a "?"; quoted, the "?" takes the place of the quotes and the value is text
						Object value = ps[i].getValue();
						// Example: "name='[?n?]'" becomes "name=?" with the value converted to
						// text. The quote before the marker is cut from sb, and end++ moves past
						// the quote after it, so pos lands beyond that quote.
						if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '\'' && query.startsWith("'", end + 2)) {
							sb.setLength(sb.length() - 1);
							end++;
							value = String.valueOf(value);
						}
						sb.append('?');
						values.add(value);
						break;
					}
				}

				pos = end + 2;
			}

			this.newQueryValues = values.toArray();
			return sb.toString();
		}

		return this.query;
	}

	/**
	 * Override function to obtain data.
	 *
	 * @return the number of columns.
	 */
	public int getColumnCount()
	{
		// checkInColumn loads the column metadata on first use and opens the connection if needed;
		// without a connection the arrays are empty, so the count is 0 and index lookups in the
		// getters below throw.
		this.checkInColumn();

		return this.columnNameArray.length;
	}

	/**
	 * Override function to obtain data
	 * @param columnIndex integer value represents column index
	 * @return Column name
	 */
	public String getColumnName(int columnIndex)
	{
		this.checkInColumn();

		return this.columnNameArray[columnIndex];
	}

	/**
	 * Override function to obtain data, returns the column type name.
	 * @param columnIndex integer-value represents column index
	 * @return Column type name
	 */
	public String getColumnTypeName(int columnIndex)
	{
		this.checkInColumn();

		return this.columnTypeNameArray[columnIndex];
	}

	/**
	 * Override function to obtain data.
	 * <br /><br />
	 * Reads rows one by one until the given row is available.
	 *
	 * @return rowValueList.size() > rowIndex
	 */
	public boolean hasRow(int rowIndex)
	{
		// Cached rows answer at once. Otherwise reading resumes from the open result set, or from
		// a reopened one that first skips the rows already cached.
		if (this.rowValueList != null && this.rowValueList.size() > rowIndex) {
			return true;
		}

		// Once the end was reached or a read failed, no more rows will come.
		if (this.isCheckRowOver) {
			return false;
		}

		this.initConnectionAndResult();
		if (this.connection == null) {
			return false;
		}

		int columnSize = this.getColumnCount();
		try {
			boolean specialDriver = false;
			Database db = this.getDatabase();
			// For the SQL Server driver class named here, a result with a LONGVARCHAR column whose
			// type name is "text" is read in a loop that sets a failing cell to null and keeps
			// reading. Every other result goes through the common loop below.
			if(db instanceof JDBCDatabase &&
				"com.microsoft.jdbc.sqlserver.SQLServerDriver".equals(((JDBCDatabase)db).getDriver())) {
				boolean hasBlobColumn = false;
				ResultSetMetaData meta = resultSet.getMetaData();
				for (int i = 1; i <= columnSize; i++) {
					if (meta.getColumnType(i) == Types.LONGVARCHAR && ComparatorUtils.equals(meta.getColumnTypeName(i), "text")) {
						hasBlobColumn = true;
						break;
					}
				}

				if (hasBlobColumn) {
					specialDriver = true;
					while (resultSet.next()) {
						Object[] rowValue = new Object[columnSize];
						for (int i = 0; i < columnSize; i++) {
							try {
								rowValue[i] = DataUtils.getResultSetObject(resultSet, columnTypeArray[i], i + 1, this.getDatabase().getOriginalCharsetName(), this.getDatabase().getNewCharsetName());
							} catch (SQLException e) {
								rowValue[i] = null;
							}
						}
						this.rowValueList.add(rowValue);
						// Returns as soon as the asked row is cached and leaves the result set
						// open for later calls.
						if (this.rowValueList.size() > rowIndex) {
							return true;
						}
					}
				}
			}
			// 普通数据库驱动
			if (!specialDriver) {
				while (resultSet.next()) {
					Object[] rowValue = new Object[columnSize];
					for (int i = 0; i < columnSize; i++) {
						rowValue[i] = DataUtils.getResultSetObject(resultSet, columnTypeArray[i], i + 1, this.getDatabase().getOriginalCharsetName(), this.getDatabase().getNewCharsetName());
					}
					this.rowValueList.add(rowValue);
					if (this.rowValueList.size() > rowIndex) {
						return true;
					}
				}
			}

			// At the end of the result set the connection is released, and the cached rows and
			// column arrays remain.
			this.isCheckRowOver = true;

			this.release();
		} catch (Exception e) {
			try {
				this.release();
			} catch (Exception e2) {
			}

			this.isCheckRowOver = true;
			e.printStackTrace();
		}

		return this.rowValueList.size() > rowIndex;
	}

	/**
	 * Override function to obtain data.
	 * <br /><br />
	 * Reads all rows.
	 * <br /><br />
	 * @return the number of rows
	 */
	public int getRowCount()
	{
		// Integer.MAX_VALUE makes hasRow read until the result set ends, because the cache cannot
		// reach that size first.
		this.hasRow(Integer.MAX_VALUE);
		return this.rowValueList.size();
	}

	/**
	 * Override function to obtain data
	 * @param rowIndex integer-value row index
	 * @param columnIndex colunm index
	 * @return the value at the given position
	 */
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// hasRow reads up to the row when it is not fetched yet.
		Object[] rowValue = this.hasRow(rowIndex) ? (Object[])this.rowValueList.get(rowIndex) : null;
		if (rowValue == null) {
			return null;
		} else {
			// A column index past the row's length gives null; a negative index throws.
			return columnIndex < rowValue.length ? rowValue[columnIndex] : null;
		}
	}

	/**
	 * Release the connection and clear it
	 */
	public void reset()
	{
		// Unlike release, reset swallows failures and clears the fields even if closing threw; the
		// cached rows and column arrays are kept.
		try {
			this.release();
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.connection = null;
		this.resultSet = null;
		this.statement = null;
	}

	/**
	 * insert a row
	 * @param rowValues
	 */
	public void insertRow(Map rowValues)
	{
		if (this.insertedMapList == null) {
			this.insertedMapList = new ArrayList();
		}

		this.insertedMapList.add(rowValues);
	}

	/**
	 * update a row
	 * @param rowIndex
	 * @param rowValues
	 */
	public void updateRow(int rowIndex, Map rowValues)
	{
		if (this.updatedIndexMap == null) {
			this.updatedIndexMap = new HashMap();
		}

		// The map is created before the index check, so a negative index leaves it empty and
		// queues nothing.
		if(rowIndex < 0) {
			return;
		}
		this.updatedIndexMap.put(new Integer(rowIndex), rowValues);
	}

	/**
	 * commit datas to db
	 * @throws Exception
	 */
	public void commit()
		throws Exception
	{
		// When nothing is queued, commit returns without opening a connection.
		if ((this.insertedMapList == null || this.insertedMapList.size() <= 0) &&
			(this.updatedIndexMap == null || this.updatedIndexMap.size() <= 0)) {
			return;
		}

		this.initConnectionAndResult();
		if (this.connection == null) {
			return;
		}

		this.checkInColumn();

		// Auto-commit is off so that all updates and inserts are committed together by the final
		// commit; an exception thrown on the way skips that commit.
		this.connection.setAutoCommit(false);

		if (this.updatedIndexMap != null && this.updatedIndexMap.size() > 0) {
			Iterator it = this.updatedIndexMap.keySet().iterator();
			while (it.hasNext()) {
				Integer I = (Integer)it.next();
				Map m = (Map)this.updatedIndexMap.get(I);

				// getUpdateSql also removes from m the keys that name no column, so the keys read
				// next match the "?" of its set clause in the same order.
				String sql = this.getUpdateSql(I.intValue(), m);

				PreparedStatement pstmt = this.connection.prepareStatement(sql);
				Object[] fs = m.keySet().toArray();
				for (int i = 0; i < fs.length; i++) {
					// Holds the column index, which is used to pick the column's JDBC type for
					// binding.
					int jdbc_field_type = this.getColumnIndex(fs[i].toString());
					Object v = m.get(fs[i]);
					this.setValue(pstmt, i + 1, this.columnTypeArray[jdbc_field_type], v);
				}
				pstmt.executeUpdate();
			}
			this.updatedIndexMap.clear();
		}

		if (this.insertedMapList != null && this.insertedMapList.size() > 0) {
			PreparedStatement pstmt = this.prepareInsertStatement();

			// Every column is bound for each row: a missing key gets getDefaultValue for its type,
			// a byte array is sent as a binary stream, and any other value goes through setValue.
			for (int i = 0; i < this.insertedMapList.size(); i++) {
				Map m = (Map)this.insertedMapList.get(i);

				int numColumns = this.getColumnCount();
				for(int col = 0; col < numColumns; col++) {
					String fieldName = this.getColumnName(col);
					int fieldType = this.columnTypeArray[col];
					Object v = m.get(fieldName);
					if (v == null) {
						pstmt.setObject(col + 1, this.getDefaultValue(fieldType));
					} else {
						if (v instanceof byte[]) {
							byte[] bytes = (byte[])v;
							pstmt.setBinaryStream(col + 1, new ByteArrayInputStream(bytes), bytes.length);
						} else {
							this.setValue(pstmt, col + 1, fieldType, v);
						}
					}
				}
				pstmt.executeUpdate();
			}
			this.insertedMapList.clear();
		}

		this.connection.commit();
	}

	/**
	 * Converts v by the column's JDBC type. Numbers and text are parsed from toString, dates and
	 * times must already be the matching java.sql class or the cast throws, binary types send the
	 * bytes of toString, and any other type goes through setObject. Example: "42" for an INTEGER
	 * column binds setInt(pos, 42), while "4.2" there throws NumberFormatException.
	 */
	private void setValue(PreparedStatement pstmt, int pos, int type, Object v)
	throws Exception
	{
		if (type == Types.BIT || type == Types.TINYINT ||
				type == Types.SMALLINT || type == Types.INTEGER) {
			pstmt.setInt(pos, Integer.parseInt(v.toString()));
		} else if (type == Types.BIGINT) {
			pstmt.setLong(pos, Long.parseLong(v.toString()));
		} else if (type == Types.FLOAT || type == Types.REAL) {
			pstmt.setFloat(pos, Float.parseFloat(v.toString()));
		} else if (type == Types.DOUBLE) {
			pstmt.setDouble(pos, Double.parseDouble(v.toString()));
		} else if (type == Types.DECIMAL || type == Types.NUMERIC) {
			pstmt.setBigDecimal(pos, new BigDecimal(v.toString()));
		} else if (type == Types.CHAR || type == Types.VARCHAR ||
				type == Types.LONGVARCHAR) {
			pstmt.setString(pos, v.toString());
		} else if (type == Types.DATE) {
			pstmt.setDate(pos, (java.sql.Date)v);
		} else if (type == Types.TIME) {
			pstmt.setTime(pos, (java.sql.Time)v);
		} else if (type == Types.TIMESTAMP) {
			pstmt.setTimestamp(pos, (java.sql.Timestamp)v);
		} else if (type == Types.BINARY || type == Types.VARBINARY || type == Types.LONGVARBINARY || type == Types.BLOB) {
			byte[] bytes = v.toString().getBytes();
			pstmt.setBinaryStream(pos, new ByteArrayInputStream(bytes), bytes.length);
		} else { // others
			pstmt.setObject(pos, v);
		}
	}

	/**
	 * Gives the value bound for a column that an inserted row leaves out: zero of a numeric class,
	 * the char with code 0 for text types, the current time for date and time types, an empty
	 * stream for binary types, and an empty string for anything else.
	 */
	private Object getDefaultValue(int type)
	{
		if (type == Types.BIT) {
			return new Byte((byte)0);
		} else if (type == Types.TINYINT || type == Types.SMALLINT) {
			return new Short((short)0);
		} else if (type == Types.INTEGER || type == Types.NUMERIC || type == Types.BIGINT) {
			return new Integer(0);
		} else if (type == Types.FLOAT) {
			return new Float(0);
		} else if (type == Types.REAL || type == Types.DOUBLE) {
			return new Double(0);
		} else if (type == Types.DECIMAL) {
			return new BigDecimal(0.0);
		} else if (type == Types.CHAR || type == Types.VARCHAR ||
				type == Types.LONGVARCHAR) {
			return new Character((char)0);
		} else if (type == Types.DATE) {
			return new Date(System.currentTimeMillis());
		} else if (type == Types.TIME) {
			return new Time(System.currentTimeMillis());
		} else if (type == Types.TIMESTAMP) {
			return new Timestamp(System.currentTimeMillis());
		} else if (type == Types.BINARY || type == Types.VARBINARY || type == Types.LONGVARBINARY || type == Types.BLOB) {
			return new ByteArrayInputStream("".getBytes());
		} else { // others
			return "";
		}
	}

	/**
	 * Splits the query into whitespace-separated words and takes the word after the first "from",
	 * ignoring case; if none is found it takes the last word. The result is cached until setQuery.
	 * Example: "select * from orders where id=1" gives "orders".
	 */
	private String getTableName()
	{
		if (this.tableName == null) {
			String[] ss = this.query.trim().split("\\s+");
			this.tableName = ss[ss.length - 1];
			for (int i = 0; i < ss.length - 1; i++) {
				if ("from".equalsIgnoreCase(ss[i])) {
					this.tableName = ss[i + 1];
					break;
				}
			}
		}

		return this.tableName;
	}

	/**
	 * Matches labels exactly and case-sensitively, and returns -1 when none matches.
	 */
	public int getColumnIndex(String columnName)
	{
		this.checkInColumn();

		for (int i = 0; i < this.columnNameArray.length; i++) {
			if (columnName.equals(this.columnNameArray[i])) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Maps a column's JDBC type to a category. A negative index gives STRING without reading
	 * columnTypeArray; any other index needs the array already loaded by checkInColumn.
	 */
	public int getColumnType(int columnIndex)
	{
		if (columnIndex < 0) {
			return STRING;
		}

		int jdbc_field_type = this.columnTypeArray[columnIndex];
		for (int i = 0; i < stringArray.length; i++) {
			if (stringArray[i] == jdbc_field_type) {
				return STRING;
			}
		}

		for (int i = 0; i < numberArray.length; i++) {
			if (numberArray[i] == jdbc_field_type) {
				return NUMBER;
			}
		}

		for (int i = 0; i < nullArray.length; i++) {
			if (nullArray[i] == jdbc_field_type) {
				return NULL;
			}
		}

		for (int i = 0; i < streamArray.length; i++) {
			if (streamArray[i] == jdbc_field_type) {
				return STREAM;
			}
		}

		for (int i = 0; i < booleanArray.length; i++) {
			if (booleanArray[i] == jdbc_field_type) {
				return BOOLEAN;
			}
		}

		return NULL;
	}

	/**
	 * Builds "update T set a=?, b=? where ..." from m's keys and the row's cached values. Only
	 * NUMBER and STRING columns enter the where clause. Example: a row {id 3, name O'Hara} of
	 * table t with m {name} gives "update t set name=? where id=3 and name='O''Hara'".
	 */
	private String getUpdateSql(int rowIndex, Map m)
	{
		this.initColumnIntTypeArray();

		StringBuffer sb = new StringBuffer();
		sb.append("update ").append(this.getTableName());
		sb.append(" set ");
		boolean firstRem = true;
		Object[] fs = m.keySet().toArray();
		for (int i = 0; i < fs.length; i++) {
			String key = fs[i].toString();
			if (this.getColumnIndex(key) > -1) {
				if (!firstRem) {
					sb.append(", ");
				}
				sb.append(key).append("=?");

				firstRem = false;
			} else {
				// Removing here changes the caller's map; commit relies on that so its bound
				// values line up with the "?" marks.
				m.remove(fs[i]);
			}
		}

		sb.append(" where ");
		boolean firstWhere = true;
		for (int i = 0; i < this.columnNameArray.length; i++) {
			String columnName = this.columnNameArray[i];
			int type = this.columnIntTypeArray[i];
			if (this.hasRow(rowIndex) && (type == NUMBER || type == STRING)) {
				if (!firstWhere) {
					sb.append(" and ");
				}
				sb.append(this.getEqualsString(columnName, this.getValueAt(rowIndex, i), type));
				firstWhere = false;
			}
		}

		return sb.toString();
	}

	/**
	 * Builds "insert into T values (?, ...)" with one "?" per result column, so values are bound
	 * by position in the result set's column order. The SQL is printed to standard error, and a
	 * prepare failure is printed and returns null.
	 */
	private PreparedStatement prepareInsertStatement()
	{
		this.initColumnIntTypeArray();

		StringBuffer sb = new StringBuffer();

		sb.append("insert into ").append(this.getTableName());
		sb.append(" values (");

		int c = this.getColumnCount();
		for (int i = 0; i < c; i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append("?");
		}
		sb.append(")");
		System.err.println("insert SQL=" + sb);

		try {
			return this.connection.prepareStatement(sb.toString());
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * NUMBER values are appended as their text and STRING values in quotes; every other category
	 * gives an empty string.
	 */
	private String getEqualsString(String key, Object value, int type)
	{
		StringBuffer sb = new StringBuffer();

		if (type == NUMBER) {
			sb.append(key).append("=").append(value);
		} else if (type == STRING) {
			// single quotes are doubled so the value stays one SQL literal
			sb.append(key).append("=").append("'").append(String.valueOf(value).replace("'", "''")).append("'");
		} else if (type == NULL || type == STREAM) {
		}

		return sb.toString();
	}

	private void initColumnIntTypeArray()
	{
		if (this.columnIntTypeArray != null) {
			return;
		}

		this.checkInColumn();
		this.columnIntTypeArray = new int[columnNameArray.length];

		for (int i = 0; i < columnNameArray.length; i++) {
			// colIndex equals i unless two columns share a label, in which case the type of the
			// first such column is used.
			int colIndex = this.getColumnIndex(columnNameArray[i]);
			this.columnIntTypeArray[i] = this.getColumnType(colIndex);
		}
	}

	/**
	 * Query Connection and ResultSet
	 */
	private void initConnectionAndResult()
	{
		// Does nothing while a connection is open. Any failure releases what was opened and prints
		// the error, leaving connection null for callers to check.
		if (this.connection != null) {
			return;
		}

		try {
			this.connection = this.getDatabase().createConnection();
			if (this.connection == null) {
				throw new SQLException("Cannot connect to database!");
			}

			if (this.rowValueList == null) { // rows already read stay, the result set skips them
				this.rowValueList = new RowValueCacheList(800);
			}

			// getNewQuery must run before the binding below because it fills newQueryValues.
			String queryStr = this.getNewQuery();
			if (this.getType() == 1) {
				this.statement = this.connection.prepareCall(queryStr);
				CallableStatement callableStatement = (CallableStatement)this.statement;
				// a "?" that is not a parameter's is the cursor, the first one
				int cursor = queryStr.length() - queryStr.replace("?", "").length() > this.newQueryValues.length ? 1 : 0;
				// Example: "{call p(?, [?a?])}" with one parameter becomes "{call p(?, ?)}", which
				// has two "?" for one value, so the cursor takes position 1 and a binds at 2.
				for (int i = 0; i < this.newQueryValues.length; i++) {
					callableStatement.setObject(i + 1 + cursor, this.newQueryValues[i]);
				}
				if (cursor == 1) { // 有参数需要输入
					// The cursor is registered as out parameter 1 with the driver-specific type
					// code given here, and after execute the result set is read from it through
					// OracleCallableStatement.
					callableStatement.registerOutParameter(1, -10);
					callableStatement.execute();
					this.resultSet = ((OracleCallableStatement)callableStatement).getCursor(1);
				} else { // 无参数的情况
					this.resultSet = callableStatement.executeQuery();
				}
			} else if (this.queryValues != null || this.newQueryValues.length > 0) {
				// Parameter values take precedence; queryValues are bound only when the query
				// yields no parameter values.
				Object[] values = this.newQueryValues.length > 0 ? this.newQueryValues : this.queryValues;
				PreparedStatement pstmt = this.connection.prepareStatement(queryStr);
				for (int i = 0; i < values.length; i++) {
					pstmt.setObject(i + 1, values[i]);
				}
				this.statement = pstmt;
				this.resultSet = pstmt.executeQuery();
			} else {
				this.statement = this.connection.createStatement();
				this.resultSet = this.statement.executeQuery(queryStr);
			}

			// skip the rows that are already cached
			int rowSize = this.rowValueList.size();
			// The result of next is ignored, so a result with fewer rows than the cache just
			// leaves the cursor at its end.
			for (int i = 0; i != rowSize; i++) {
				this.resultSet.next();
			}
		} catch (Exception e) {
			try {
				this.release();
			} catch (Exception e2) {
			}
			e.printStackTrace();
		}
	}

	/**
	 * Reads labels, type codes and type names from the result set metadata once. The arrays
	 * outlive the connection, so later row reads and commits reuse them.
	 */
	private void checkInColumn()
	{
		if (this.columnNameArray != null) {
			return;
		}

		this.initConnectionAndResult();
		if (this.connection == null) { // no connection: no columns
			this.columnNameArray = new String[0];
			this.columnTypeArray = new int[0];
			this.columnTypeNameArray = new String[0];
			return;
		}

		try {
			ResultSetMetaData rsMetaData = this.resultSet.getMetaData();
			int columnCount = rsMetaData.getColumnCount();

			this.columnNameArray = new String[columnCount];
			this.columnTypeArray = new int[columnCount];
			this.columnTypeNameArray = new String[columnCount];

			for (int i = 0; i < columnCount; i++) {
				/** Column name. null if is not obtained */
				this.columnNameArray[i] = rsMetaData.getColumnLabel(i + 1);
				/** Column type. */
				this.columnTypeArray[i] = rsMetaData.getColumnType(i + 1);
				/** Column type name. null if is not obtained */
				this.columnTypeNameArray[i] = rsMetaData.getColumnTypeName(i + 1);
			}
		} catch (Exception e) {
			try {
				this.release();
			} catch (Exception e2) {
			}

			e.printStackTrace();
		}

		// Keeps the arrays non-null after a failure, so callers can read their lengths without
		// checks.
		if (this.columnNameArray == null) {
			this.columnNameArray = new String[0];
			this.columnTypeArray = new int[0];
			this.columnTypeNameArray = new String[0];
		}
	}

	/**
	 * Read xml.
	 * @param element the specified xml element
	 */
	public void readXML(Element element)
	{
		// Reads type, database and query from child elements. A Database element with a class
		// attribute is read by DataXMLUtils; without it, the driver, url, user and password
		// attributes are read directly, and the password goes through
		// ReportXMLUtils.unPasswordString.
		super.readXML(element);

		NodeList nodeList = element.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if (node instanceof Element) {
				Element defaultElement = (Element)node;
				String defaultTagName = defaultElement.getTagName();
				if ("Attributes".equals(defaultTagName)) {
					String attr = null;
					if ((attr = BaseUtils.getAttrValue(defaultElement, "type")) != null) {
						this.setType(Integer.parseInt(attr));
					}
				} else if ("Database".equals(defaultTagName)) {
					if (BaseUtils.getAttrValue(defaultElement, "class") != null) {
						this.setDatabase(DataXMLUtils.readXMLDatabase(defaultElement));
					} else { // older format with the JDBC attributes on the element
						JDBCDatabase jdbcDB = new JDBCDatabase();
						this.setDatabase(jdbcDB);

						String attr = null;
						if ((attr = BaseUtils.getAttrValue(defaultElement, "driver")) != null) {
							jdbcDB.setDriver(attr);
						}
						if ((attr = BaseUtils.getAttrValue(defaultElement, "url")) != null) {
							jdbcDB.setURL(attr);
						}
						if ((attr = BaseUtils.getAttrValue(defaultElement, "user")) != null) {
							jdbcDB.setUser(attr);
						}
						if ((attr = BaseUtils.getAttrValue(defaultElement, "password")) != null) {
							jdbcDB.setPassword(ReportXMLUtils.unPasswordString(attr));
						}
					}
				} else if ("Query".equals(defaultTagName)) {
					String textContent = BaseUtils.getElementValue(defaultElement);
					if (textContent != null) {
						this.setQuery(textContent);
					}
				} else if ("JDBCDatabase".equals(defaultTagName)) {
					Database db_ = new JDBCDatabase();
					db_.readXML(defaultElement);
					this.setDatabase(db_);
				}
			}
		}

		// Writes each parameter's value back into the query's bare markers as [?name|value?], so a
		// later setQuery keeps it as the default. Only markers without a value part match the
		// search text.
		Parameter[] ps = this.getParameters();
		if (ps != null && ps.length > 0) {
			for (int i = 0; i < ps.length; i++) {
				Parameter p = ps[i];
				this.query = Utils.replaceAllString(this.query, "[?" + p.getName() + "?]", "[?" + p.getName() + "|" + p.getValue() + "?]");
			}
		}
	}

	/**
	 * 将io流输出输入到 xml文件中.
	 * @param writer   输入的writer
	 */
	public void writeXML(PrintWriter writer)
	{
		// The base class writes its part first; then the same elements readXML reads are written:
		// Attributes, Database with its class name, and the query inside a CDATA section.
		super.writeXML(writer);

		writer.println("<Attributes type=\"" + this.getType() + "\" />");

		if (database != null) {
			writer.println("<Database class=\"" + this.database.getClass().getName() + "\">");
			this.database.writeXML(writer);
			writer.println("</Database>");
		}

		/** xml element query. */
		writer.println("<Query><![CDATA[" + this.getQuery() + "]]></Query>");
	}

	/**
	 * Override function to reclaim source.
	 * <br /><br />
	 * Closes the result set, the statement and the connection.
	 */
	public void release()
		throws Exception
	{
		// Acts only while a connection is open. A close that throws skips the remaining steps and
		// leaves the fields set.
		if (this.connection != null) {
			if (this.resultSet != null) {
				this.resultSet.close();
			}

			if (this.statement != null) {
				this.statement.close();
			}

			this.getDatabase().closeConnection(this.connection);
			this.connection = null;
			this.statement = null;
			this.resultSet = null;
		}
	}

	/**
	 * Override function.
	 * <br /><br />
	 * @return a copy of this table data
	 * @exception CloneNotSupportedException
	 */
	public Object clone()
		throws CloneNotSupportedException
	{
		// The copy shares the Database object and the queryValues array, gets parameters from
		// ParameterHelper.cloneParameters, and starts with no connection or cached rows.
		DBTableData dbtable = new DBTableData();
		dbtable.setDatabase(this.getDatabase());
		dbtable.setType(this.getType());
		// setQuery runs before setParameters so the cloned values replace the ones it parses.
		dbtable.setQuery(this.getQuery());
		dbtable.setParameters(ParameterHelper.cloneParameters(this.getParameters()));
		dbtable.setQueryValues(this.queryValues);

		return dbtable;
	}

	/**
	 * release the connection before garbage collection
	 */
	public void finalize()
		throws Throwable
	{
		super.finalize();

		// Releases an open connection and clears the cached rows before the object is collected.
		this.release();

		this.rowValueList.clear();
	}
}
