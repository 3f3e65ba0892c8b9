/*
 * Holds one command string and its result, with a lazily created instance per thread available
 * from getMapleDataTL. A command set to the shared RESTART constant marks a restart request.
 */
package edu.pelvivex.auto.reasoning.core.maple;

/**
 * Holds a maple cmd and its result.
 */
public class MapleData {
	private static ThreadLocal<MapleData> mDataThreadLocal = new ThreadLocal<MapleData>();

	public final static String RESTART = "restart";

	private String cmd;

	private String result = "";
	
	private String threadId;

	public MapleData(String cmd){
		this.cmd = cmd;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	} 
	public static  MapleData getMapleDataTL(){
		MapleData obj = mDataThreadLocal.get();
		if(null != obj){
			return obj;
		}
		// The first call on a thread stores a new object with a null cmd; later calls on that
		// thread return that same object.
		obj = new MapleData(null);
		mDataThreadLocal.set(obj);
		return obj;
	}
	
	public String getThreadId() {
		return threadId;
	}

	public void setThreadId(String threadId) {
		this.threadId = threadId;
	}
    
	/**
	 * restart or not
	 * @return
	 */
	public boolean isRestart(){
		// Compares references, so it matches after setRestart or when the RESTART constant was
		// passed; an equal string built at runtime does not match.
		return RESTART == this.cmd;
	}
	/**
	 * set cmd to restart
	 */
	public void setRestart(){
		cmd = RESTART;
	}

}
