/*
 * Wraps a shared JDBC connection pool for a MySQL database whose URL, driver and credentials come
 * from Configuration. The single instance is built during class initialization: the constructor
 * formats the jdbc:mysql URL, creates the pool, and only then publishes itself as instance. Each
 * statement method borrows a pooled connection through getConnection, runs one statement, logs any
 * exception, falls back to 0, false or null, and calls close on the connection in finally.
 * getCounter builds on executeQuery to read one integer.
 */
package com.galtelio.common.database;

import com.galtelio.common.logging.LogFactory;
import com.galtelio.config.Configuration;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.Logger;

/**
 * @classname DBManager
 * @desc 数据库操作封装
 * 
 */
public class DBManager {
	private static final Logger LOG = LogFactory.getLogger(DBManager.class);
	private static ConnectionPool connectionPool;
	/**
	 * This initializer runs the constructor while instance still holds its default null, so the
	 * guard there passes and the pool is created.
	 */
	private static DBManager instance = new DBManager();

	/**
	 * 关闭数据库连接池
	 */
	public void close() {
		try {
			connectionPool.closeConnectionPool();
		} catch (SQLException e) {
			LOG.error(e);
		}
	}
	
	/**
	 * 创建连接池，已存在实例时不做任何操作
	 */
	private DBManager(){
		// Guard for later construction attempts: once an instance is published, a new DBManager
		// leaves the shared pool alone.
		if(instance!=null){
			return;
		}
		String connStr = String.format(
				"jdbc:mysql://%s:%d/%s",
				Configuration.getDbHost(),
				Configuration.getDbPort(),
				Configuration.getDbDB());
		connectionPool = new ConnectionPool(Configuration.getJdbcDriver(),connStr,	Configuration.getDbUsername(),Configuration.getDbPassword());
		try {
			connectionPool.createPool();
			// Published only after createPool succeeds; if it throws, instance stays null and the
			// next getConnection constructs another DBManager to retry.
			instance = this;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static DBManager getInstance(){
		return instance;
	}
	
	/**
	 * Returns null when the pool throws SQLException; callers test for null before closing.
	 */
	private static ConnectionPool.PooledConnection getConnection(){
		if(instance==null){
			new DBManager();
		}
		ConnectionPool.PooledConnection conn = null;
		try {
			conn = connectionPool.getConnection();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return conn;
	}

	/**
	 * 执行参数化的SQL语句
	 * 
	 * @param sql
	 * @param params
	 * @return 执行结果
	 */
	public  int executeUpdate(String sql, List<Object> params) {
		ConnectionPool.PooledConnection conn = getConnection();
		int count = 0;
		try {
			// The parameter list is handed to the pooled connection unchanged, and a failure
			// leaves count at 0.
			count = conn.executeUpdate(sql, params);
		} catch (Exception e) {
			LOG.error(e);
		}finally{
		    if (conn != null) {
		        conn.close();
		    }
		}
		return count;
	}

	/**
	 * 通过SQL查询数据库
	 * 
	 * @param sql
	 * @return 如果传入的sql语句为空则返回null，否则返回ResultSet
	 */
	public  ResultSet executeQuery(String sql) {
		// isEmpty covers only null and ""; a whitespace-only statement is still sent to the
		// database.
		if (StringUtils.isEmpty(sql)) {
			LOG.error("input sql empty.");
			return null;
		}
		ResultSet rs = null;
		ConnectionPool.PooledConnection conn = getConnection();
		try {
			rs = conn.executeQuery(sql);
		} catch (Exception e) {
			LOG.error(e);
		}
		finally{
		    if (conn != null) {
		        conn.close();
		    }
		}
		return rs;
	}

	/**
	 * 更新数据
	 * 
	 * @param sql
	 * @return 如果SQL为空，则返回0，否则返回更新的条目数
	 */
	public  int update(String sql) {
		// Empty SQL returns 0, the same value a failed or no-row update gives, so callers cannot
		// tell the cases apart.
		if (StringUtils.isEmpty(sql)) {
			LOG.error("input sql empty.");
			return 0;
		}
		int result = 0;
        ConnectionPool.PooledConnection conn = getConnection();
        try {
			result = conn.executeUpdate(sql);
		} catch (Exception e) {
			LOG.error(e);
		}
		finally{
		    if (conn != null) {
		        conn.close();
		    }
		}
		return result;
	}

	/**
	 * 执行SQL语句
	 * 
	 * @param sql
	 * @return 如果SQL为空，则返回false，否则返回执行情况
	 */
	public  boolean execute(String sql) {
		if (StringUtils.isEmpty(sql)) {
			LOG.error("input sql empty.");
			return false;
		}
		boolean result = false;
		ConnectionPool.PooledConnection conn = getConnection();
		try {
			result = conn.execute(sql);
		} catch (Exception e) {
			LOG.error(e);
		}
		finally{
		    if (conn != null) {
		        conn.close();
		    }
		}
		return result;
	}

	/**
	 * @desc 通过SQL返回单个int型
	 * @param sql
	 * @return
	 */
	public  int getCounter(String sql) {
		// Reuses executeQuery, so empty SQL or a failed query arrives here as null and yields 0.
		ResultSet rs = executeQuery(sql);
		if(rs==null){
			return 0;
		}
		int count = 0;
		try {
			// Reads only column 1 of the first row; for a query returning a single row with value
			// 42 the result is 42, and an empty result gives 0.
			if (rs.next()) {
				count = rs.getInt(1);
			}
		} catch (SQLException e) {
			LOG.error(e);
		} finally {
			try {
				rs.close();
			} catch (SQLException e) {
				LOG.error(e);
			}
		}
		return count;
	}
	
	/**
	 * Closes the static pool shared by every caller when this object is finalized.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		this.close();
	}
}
