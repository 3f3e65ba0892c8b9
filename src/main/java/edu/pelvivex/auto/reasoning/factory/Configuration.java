/*
 * Loads the mathengine.properties resource once, when the class initializes, and exposes each
 * setting through a static getter with a built-in default. Most values are copied into static
 * finals during initialization, so later changes to the properties object do not reach them. Three
 * switch getters near the end read the properties again on every call. readXml loads XML resources
 * from the xml folder through the same resource finder.
 */
package edu.pelvivex.auto.reasoning.factory;

import com.galtelio.config.ResourceFinder;

import java.io.IOException;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.jdom2.Document;
import org.jdom2.JDOMException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 配置文件的读取
 *
 */
public class Configuration {

    private static final Logger LOG = LoggerFactory.getLogger(Configuration.class);

    private final static String AUTOJUDGE_CONFIG_FILENAME = "mathengine.properties";

    // must be initialized before the property-backed fields below
    private static Properties properties = ResourceFinder.buildProperties(AUTOJUDGE_CONFIG_FILENAME);

    private final static String XML = "xml";

    private static final String DEFAULT_THRIFT_SERVER_IP = "203.0.113.11";

    private static final int DEFAULT_THRIFT_SERVER_PORT = 9097;

    private static final int DEFAULT_THRIFT_SERVER_TIMEOUT = 100;

    private static final String CAS_CORE_IMPL_CLASS_KEY = "cas.core.impl";

    private static final String DEFAULT_CAS_CORE_IMPL = "edu.pelvivex.auto.reasoning.core.maple.MapleComputationCore";

    private static final String URL_MAPLE_SERVER_KEY = "url.mapler.server";

    private static final String URL_MAPLE_SERVER_DEFAULT = "http://203.0.113.4:8088/cas/maple/";

    private static final String MODE_MAPLE_CALL_KEY="mode.call.maple";

    private static final String MODE_MAPLE_CALL_DEFAULT="proxy2";

    private static final String HBASE_ZOOKEEPER_KEY = "context.hbase.zookeeper";

    private static final String HBASE_ZOOKEEPER_VALUE = Configuration.getProperty(HBASE_ZOOKEEPER_KEY, "localhost");

    private static final String HBASE_TABLE_NAME_KEY = "context.hbase.table_name";

    private static final String HBASE_TABLE_NAME_VALUE = getProperty(HBASE_TABLE_NAME_KEY, "solveknowledge");

    private static final String KNOWLEDGE_BASE_PERSIST_SWITCH_KEY = "context.knowledgebase.persist.switch";

    /**
     * Kept as the raw string; isPersistSwitchOn compares it to on, ignoring case, each time it is
     * called.
     */
    private static final String PERSIST_SWITCH_ON = getProperty(KNOWLEDGE_BASE_PERSIST_SWITCH_KEY, "off");

    private final static String mapleCallMode = getProperty(MODE_MAPLE_CALL_KEY,MODE_MAPLE_CALL_DEFAULT);

    private final static String casCoreImpl = getProperty(CAS_CORE_IMPL_CLASS_KEY, DEFAULT_CAS_CORE_IMPL);

    private final static String mapleServerUrl = getProperty(URL_MAPLE_SERVER_KEY, URL_MAPLE_SERVER_DEFAULT);

    /**
     * Comparison ignores case: on, On or ON enable it, and any other value or a missing key leaves
     * it off.
     */
    private final static boolean multiPath = getProperty("context.knowledgebase.multipath", "off").equalsIgnoreCase("on");

    /**
     * True when the value is off, which is also the default, so pretreatment counts as off unless
     * the key says otherwise.
     */
    private final static boolean pretreatmentOFF = getProperty("context.knowledgebase.pretreatment.switch", "off").equalsIgnoreCase("off");

    private final static boolean monitorSwitchON = getProperty("context.knowledgeBase.monitor.switch", "on").equalsIgnoreCase("on");

    /**
     * Uses the int overload and widens the result, so a value beyond the int range fails to parse
     * and falls back to 600000 with a warning.
     */
    private final static long run_time_milliseconds = getProperty("run_time_milliseconds", 600000);

    private final static int MAX_AUXILIARY_NUM = getProperty("context.auxiliaryKB.auxiliaryNum", 1);

    /**
     * This switch uses a case-sensitive equals, so ON turns it off while on turns it on.
     */
    private final static boolean isVarSubstitutionSwitchOn = getProperty("context.variableSubstitution.switch", "on").equals("on");

    private final static int MAX_VAR_NUM = getProperty("context.variableSubstitution.auxiliaryNum", 1);

    private final static int topN = getProperty("context.auxiliaryKB.topN", 10);

    private final static String wordVectorURL = getProperty("context.WordVector.URL",
                 "http://203.0.113.6:8086/decision/wordvector/v1/;");

    private static final String JUGDE_OR_SOLVE_VALUE;

    private static final String JUGDE_OR_SOLVE_KEY = "judge_or_solve";

    static {
        // Assigned in a static block that comes after properties in the source, so it still sees
        // the loaded file.
        JUGDE_OR_SOLVE_VALUE = Configuration.getProperty(JUGDE_OR_SOLVE_KEY, "solve");
    }

    public static String getProperty(String key, String defaultValue) {
        String valueCandidate = properties.getProperty(key);
        // Blank means empty or whitespace-only, so a key set to two spaces makes getProperty(key,
        // solve) return solve.
        return StringUtils.isBlank(valueCandidate) ? defaultValue : valueCandidate;
    }

    public static int getProperty(String key, int defaultValue) {
        String valueCandidate = properties.getProperty(key);
        // Only a missing or empty value counts as absent here. A whitespace-only value reaches
        // parseInt, fails, and also yields the default, but with a warning.
        if (StringUtils.isEmpty(valueCandidate)) {
            return defaultValue;
        } else {
            try {
                return Integer.parseInt(valueCandidate);
            } catch (Exception e) {
                LOG.warn("try to get int property from key {} in {}. but failed to convert {} to int. " +
                                "so return default {},{}", key, AUTOJUDGE_CONFIG_FILENAME, valueCandidate,
                        defaultValue, e);
                return defaultValue;
            }
        }
    }

    public static String getMapleServerUrl() {
        return mapleServerUrl;
    }

    public static Document readXml(String fileName) throws JDOMException, IOException {
        // Adds the xml folder prefix, so readXml(a.xml) loads xml/a.xml.
        return ResourceFinder.readXml(XML + "/" + fileName);
    }

    public static String getCasCoreImpl() {
        return casCoreImpl;
    }

    public static String getMaplecallmode() {
        return mapleCallMode;
    }

    public static boolean isMultiPath() {
        return multiPath;
    }

    public static boolean isPretreatmentOFF() {
        return pretreatmentOFF;
    }

    public static boolean isMonitorSwitchON() {
        return monitorSwitchON;
    }

    public static long getRun_time_milliseconds() {
        return run_time_milliseconds;
    }

    public static int getMaxAuxiliaryNum() {
        return MAX_AUXILIARY_NUM;
    }

    public static boolean isVarSubstitutionSwitchOn() {
        return isVarSubstitutionSwitchOn;
    }

    public static int getMaxVarNum() {
        return MAX_VAR_NUM;
    }

    public static int getTopN() {
        return topN;
    }

    public static String getWordVectorURL() {
        return wordVectorURL;
    }

    public static String getHbaseZookeeper() {
        return HBASE_ZOOKEEPER_VALUE;
    }

    public static String getHbaseTableName() {
        return HBASE_TABLE_NAME_VALUE;
    }

    public static String getJugdeOrSolveValue() {
        return JUGDE_OR_SOLVE_VALUE;
    }

    public static boolean isPersistSwitchOn() {
        return PERSIST_SWITCH_ON.equalsIgnoreCase("on");
    }

    public static boolean isRecordGiacCmd() {
        // Unlike the cached switches, these three read the properties on every call and compare
        // case-sensitively, so only the exact value on enables them.
        return Configuration.getProperty("record_giac_cmd","off").equals("on");
    }

    public static boolean isSolvedSave() {
        return Configuration.getProperty("knowledgeBase.solved.save.switch","off").equals("on");
    }

    public static boolean isLocation() {
        return Configuration.getProperty("knowledgeBase.location.switch","on").equals("on");
    }


    /**
     * These fields sit after the getters but are still static initializers run in textual order,
     * so they run after properties is loaded.
     */
    private static final String picServerIp = Configuration.getProperty("pic.server.ip","203.0.113.4");

    /**
     * A non-numeric port value falls back to the default through the int overload, with a warning
     * logged.
     */
    private static final int picServerPort = Configuration.getProperty("pic.server.port",22);

    private static final String picServerUsername = Configuration.getProperty("pic.server.username","root");

    private static final String picServerPassword = Configuration.getProperty("pic.server.password","<PASSWORD>");

    private static final String picServerPath = Configuration.getProperty("pic.server.path","/home/stem_pic/g1");

    public static String getPicServerIp() {
        return picServerIp;
    }

    public static int getPicServerPort() {
        return picServerPort;
    }

    public static String getPicServerUsername() {
        return picServerUsername;
    }

    public static String getPicServerPassword() {
        return picServerPassword;
    }

    public static String getPicServerPath() {
        return picServerPath;
    }

    private static final String nlpServerUrl = Configuration.getProperty("nlp.server.url","http://203.0.113.10:5001/nlp_api");

    private static final String nlpResultUrl = Configuration.getProperty("nlp.result.url","http://203.0.113.10:7776/nlp_api");

    public static String getNlpServerUrl() {
        return nlpServerUrl;
    }

    public static String getNlpResultUrl() {
        return nlpResultUrl;
    }

    private static final String ocrServerIp = Configuration.getProperty("ocr.server.ip","203.0.113.44");

    private static final int ocrServerPort = Configuration.getProperty("ocr.server.port",48898);

    public static String getOcrServerIp() {
        return ocrServerIp;
    }

    public static int getOcrServerPort() {
        return ocrServerPort;
    }
}
