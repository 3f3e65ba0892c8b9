package edu.pelvivex.auto.reasoning.core.maple;

import com.tallezo.externalcall.MapleException;
import com.tallezo.openmaple.EngineCallBacks;
import com.galtelio.common.logging.LogFactory;

import org.apache.logging.log4j.Logger;

/**
 * Default callbacks object for the Engine object. This can be used as an
 * example of how call-back functions can be implemented.
 *
 */

public class EngineCallBacksCustom implements EngineCallBacks {

    private static final Logger LOG = LogFactory.getLogger(EngineCallBacksCustom.class);

    public void textCallBack(Object data, int tag, String output) throws MapleException {
    }

    public void errorCallBack(Object data, int offset, String msg) throws MapleException {
        if (offset >= 0)
            throw new MapleException("at offset " + offset + ", " + msg);
        else
            throw new MapleException(msg);
    }

    public void statusCallBack(Object data, long bytesUsed, long bytesAlloc, double cpuTime) throws MapleException {
        textCallBack(data, 7, "bytes used=" + (bytesUsed * 1024) + ", alloc=" + (bytesAlloc * 1024) + ", time=" + cpuTime);
    }

    public String readLineCallBack(Object data, boolean debug) throws MapleException {
        throw new MapleException("readline was not implemented by the application");
    }

    public boolean redirectCallBack(Object data, String output, boolean readMode) throws MapleException {
        // Return false if output is null and not in read mode
        // (close any redirects); otherwise redirection is not supported
        if (output == null && readMode == false)
            return false;
        else
            throw new MapleException("redirection was not implemented by the application");
    }

    public String callBackCallBack(Object data, String output) throws MapleException {
        throw new MapleException("callback was not implemented by the application");
    }

    public boolean queryInterrupt(Object data) throws MapleException {
        return false;
    }

    public String streamCallBack(Object data, String name, String[] args) throws MapleException {
        throw new MapleException("generic streams are not implemented by the application");
    }
}
