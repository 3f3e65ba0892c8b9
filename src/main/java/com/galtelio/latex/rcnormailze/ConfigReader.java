/*
 * Gives static access to XmlPathConfig.properties and to resources under the "xml" folder, all
 * resolved through ResourceFinder.
 */
package com.galtelio.latex.rcnormailze;

import com.galtelio.common.logging.LogFactory;
import com.galtelio.config.ResourceFinder;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Properties;

import org.apache.logging.log4j.Logger;
import org.jdom2.Document;
import org.jdom2.JDOMException;

/**
 * 配置文件的读取类
 */
public class ConfigReader {
    private static final Logger LOG = LogFactory.getLogger(ConfigReader.class);

    public static final String XmlConfig = "XmlPathConfig.properties";

    /**
     * Resource file names kept for callers; this class does not read them itself.
     */
    public static final String SimilarWordPath = "similarword.xml";

    public static final String MATH_KEYWORD = "MathKeyWord.csv";

    public static final String XML = "xml";
    /**
     * Loaded once when the class is initialized and shared by all callers.
     */
    private static Properties property = ResourceFinder.buildProperties(XmlConfig);

    /**
     * 读取配置参数
     *
     * @param key
     * @return
     */
    public static String getProperty(final String key) {
        // Properties.getProperty returns null when the key is absent, and no default is applied
        // here.
        return property.getProperty(key);
    }

    /**
     * 读取resource流
     *
     * @param fileName
     * @return
     */
    public static BufferedReader readResourceBufferedReader(final String fileName) {
        // Prefixes the name with "xml/", so "a.txt" is looked up as "xml/a.txt".
        return ResourceFinder.readResourceBufferedReader(XML + "/" + fileName);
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
        // Uses the same "xml/" prefix as readResourceBufferedReader, handing back a parsed JDOM
        // document.
        return ResourceFinder.readXml(XML + "/" + fileName);
    }

}
