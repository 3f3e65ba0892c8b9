/*
 * Chooses and holds one process-wide computation core. At class load it reads the configured
 * implementation class name, loads the class, and builds it through its public no-argument
 * constructor if it implements CASCore. If it does not, the hard-coded default is used. getCore
 * hands out that same instance. clearCache empties its cache and, when the core is the default
 * type running on the threaded proxy engine, also clears that engine thread's job.
 */
package edu.pelvivex.auto.reasoning.factory;

import edu.pelvivex.auto.reasoning.core.CASCore;
import edu.pelvivex.auto.reasoning.core.maple.MapleComputationCore;
import edu.pelvivex.auto.reasoning.core.maple.MapleEvaluateProxy;
import edu.pelvivex.auto.reasoning.core.maple.thread.v2.MapleEngineThread;
import edu.pelvivex.auto.reasoning.core.maple.thread.v2.MapleThreadProxyV2;

import org.apache.commons.lang3.ClassUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 工厂类，生成CAS内核的适当实例
 *
 */
public class CASCoreFactory {
    private static final Logger LOG = LoggerFactory.getLogger(CASCoreFactory.class);
    private static final CASCore core;

    static{
        core = initCore();
    }

    /**
     * 创建cas core实例
     */
    private static CASCore initCore() {
        String clazz = Configuration.getCasCoreImpl();
        Class impl;
        try {
            impl = Class.forName(clazz);
        } catch (ClassNotFoundException e) {
            LOG.error("failed to init CAS Core's implementation class {} due to {}, use default impl", clazz, e);
            // A missing class falls back without trying anything else, so a misspelled
            // configuration value silently yields the default core, with only an error logged.
            return getHardCodedDefaultImpl();
        }
        // getAllInterfaces also covers interfaces inherited through superclasses, so an indirect
        // implementer is accepted. A class that implements none of them ends at the default below.
        for (Class interfaze : ClassUtils.getAllInterfaces(impl)) {
            if (interfaze == CASCore.class) {
                try {
                    CASCore core = (CASCore) impl.getConstructor().newInstance();
                    LOG.info("use {} as cas core impl", core.getClass().getSimpleName());
                    return core;
                } catch (Exception e) {
                    LOG.error("failed to create new instance for {} due to {}...use hard coded default", clazz, e);
                    return getHardCodedDefaultImpl();
                }
            }
        }
        return getHardCodedDefaultImpl();
    }

    public static CASCore getCore() {
        return core;
    }

    /**
     * 清除内部缓存
     */
    public static void clearCache() {
        core.clearCache();
        if (core instanceof MapleComputationCore) {
            MapleEvaluateProxy proxy = ((MapleComputationCore) core).getEngine();
            if (proxy instanceof MapleThreadProxyV2) {
                MapleEngineThread mapleEngineThread = ((MapleThreadProxyV2) proxy).getThread();
                mapleEngineThread.clearJob();
            }
        }

    }

    public static CASCore getHardCodedDefaultImpl() {
        // Builds a new instance on each call; only the one made during class initialization is the
        // shared core.
        return new MapleComputationCore();
    }
}
