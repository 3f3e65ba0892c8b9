/*
 * Loads common_tools.properties once in the static initializer and exposes MySQL and
 * picture-server settings as constants with fallback defaults. Both getProperty overloads read the
 * loaded properties, so the file must be loaded before any constant is computed. String lookups
 * fall back when a value is missing or blank; int lookups fall back when parsing fails and log a
 * warning. readXml resolves names inside an "xml" resource folder.
 */
package com.galtelio.config;

import com.galtelio.common.logging.LogFactory;

import java.io.IOException;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.Logger;
import org.jdom2.Document;
import org.jdom2.JDOMException;

/**
 * 本工程的配置文件和配置信息读取接口
 */
public class Configuration {
	private static final Logger LOG = LogFactory.getLogger(Configuration.class);

	private static final String COMMON_TOOLS_CONFIG_FILENAME = "common_tools.properties";

    private static final String XML = "xml";

	// mysql数据库信息
	private final static String jdbcDriver;
	private final static String dbHost;
	private final static int dbPort;
	private final static String dbDB;
	private final static String dbUsername;
	private final static String dbPassword;

	// 图片服务器信息
	private final static String pictureServerUsername;
	private final static String pictureServerPassword;
	private final static int picServerPort;
	private final static String picServerPath;
	// 配置文件信息
	private static Properties properties;

	static {
		// load properties file first
		properties = ResourceFinder.buildProperties(COMMON_TOOLS_CONFIG_FILENAME);
		// Every assignment from here on reads properties, so the load just above has to stay first
		// in this block.
		jdbcDriver = getProperty("mysql.jdbcDriver", "com.mysql.jdbc.Driver");
		dbHost = getProperty("mysql.dbHost", "127.0.0.1");
		// An absent value or a non-numeric one such as "abc" gives 3306 and a warning.
		dbPort = getProperty("mysql.dbPort", 3306);
		dbDB = getProperty("mysql.dbDB", "LocalDatabase");
		dbUsername = getProperty("mysql.dbUsername", "root");
		dbPassword = getProperty("mysql.dbPassword", "root");

		picServerPort = getProperty("pic.server.port", 22);
		picServerPath = getProperty("pic.server.path", "/home/stem_pic/g1");
		// 图片底层服务器登入用户名和密码
		pictureServerUsername = getProperty("pic.server.username", "root");
		pictureServerPassword = getProperty("pic.server.password", "<PIC_SERVER_PASSWORD>");
	}


	public static String getProperty(String key, String defaultValue) {
		String valueCandidate = properties.getProperty(key);
		// A whitespace-only value counts as missing, but a non-blank value is returned untrimmed,
		// surrounding spaces included.
		return StringUtils.isBlank(valueCandidate) ? defaultValue : valueCandidate;
	}

	public static int getProperty(String key, int defaultValue) {
		String valueCandidate = properties.getProperty(key);
		try {
			// parseInt does not trim, so " 3306" fails just like a missing key (null) and both
			// return the default.
			return Integer.parseInt(valueCandidate);
		} catch (Exception e) {
			LOG.warn("try to get int property from key {} in {}. but failed to convert {} to int. so return default {},{}",
					key, COMMON_TOOLS_CONFIG_FILENAME, valueCandidate, defaultValue, e);
			return defaultValue;
		}
	}

    /**
     * 读取xml配置文件
     *
     * @param fileName
     * @return
     * @throws JDOMException
     * @throws IOException
     */
    public static Document readXml(final String fileName) throws JDOMException, IOException {
        // For "a.xml" the resource looked up is "xml/a.xml".
        return ResourceFinder.readXml(XML + "/" + fileName);
    }
	
	public static String getJdbcDriver() {
		return jdbcDriver;
	}
	
	public static String getDbHost() {
		return dbHost;
	}

	public static int getDbPort() {
		return dbPort;
	}
	
	public static String getDbDB() {
		return dbDB;
	}

	public static String getDbUsername() {
		return dbUsername;
	}

	public static String getDbPassword() {
		return dbPassword;
	}

	public static String getPicServerPath() {
		return picServerPath;
	}
	
	public static int getPicServerPort() {
		return picServerPort;
	}
	
	public static String getPictureServerUsername() {
		return pictureServerUsername;
	}

	public static String getPictureServerPassword() {
		return pictureServerPassword;
	}
}
