package com.tallezo.openmaple;

import com.tallezo.externalcall.MapleException;

public class Engine extends KernelObject {

    /****************************************************************************
     **
     **                    LOAD THE MAPLE JNI LIBRARY                        
     **
     ****************************************************************************/
    static {
        try {
            System.loadLibrary("jopenmaple");
        } catch (UnsatisfiedLinkError e) {
            System.out.println("Error loading libraries: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Initializes a kernel with command line arguments and callback functions.
     * @param args The command line arguments
     * @param cb The engine callbacks for a specific instance of the Maple Kernel
     * @param cb_argument An object passed to all engine callback methods
     * @param help_cb_argument An object passed to all help callback methods
     */
    public Engine(String[] args, EngineCallBacks cb, Object cb_argument, Object help_cb_argument)
            throws MapleException {
        kernelID = getKernel(args, cb, cb_argument, help_cb_argument);
    }

    private native static long getKernel(String[] args, EngineCallBacks cb, Object cb_argument, Object help_cb_argument)
            throws MapleException;

    /**
     * Evaluates a statement in the Maple Kernel.
     *
     * @param stmt The string representation of the Maple statement
     * 
     * @return An Algebraic object containing the result of the statement evaluation
     */
    public native Algebraic evaluate(String stmt) throws MapleException;

    /**
     * Performs a restart of the Maple engine. Causes all previously assigned 
     * variables and other global data to be freed.
     */
    public native void restart() throws MapleException;

    /**
     * Shuts down the Maple engine in order to free memory and reclaim 
     * resources associated with the current session. After the engine has been 
     * killed, it is no longer safe to execute Maple statements.
     */
    public native void stop() throws MapleException;

    /**
     * The extra value that can be passed to getHelp(), this indicates that you want 
     * the long (all) help description, the normal (full) help description, 
     * the short (it has full paragraphs) description, and the very short 
     * (one single line) description, but not the usage, examples, or related topics.
     */
    public final static int MAPLE_HELP_ALL = 1;
    /**
     * The extra value that can be passed to getHelp(), this indicates that you 
     * want the usage section of the help, but nothing else.
     */
    public final static int MAPLE_HELP_USAGE = 2;
    /**
     * The extra value that can be passed to getHelp(), this indicates that you want 
     * the description (RETURN VALUE, PARAMETERS, OVERVIEW sections etc..) of the help, but nothing else.
     */
    public final static int MAPLE_HELP_DESCRIPTION = 3;
    /**
     * The extra value that can be passed to getHelp(), this indicates that you 
     * want the examples section of the help, but nothing else.
     */
    public final static int MAPLE_HELP_EXAMPLES = 4;
    /**
     * The extra value that can be passed to getHelp(), this indicates that you 
     * want the list of related topics, but nothing else.
     */
    public final static int MAPLE_HELP_SEEALSO = 5;

    /**
     * Performs a help query.
     * @param query The query string
     * @param query_mode The type of search
     * @param flags Either 0, 1, or 2.  If flags& 1 is nonzero, then the long (all) help description will
     * be returned in the callbacks. If flags & ~1 is nonzero, then the short helpdescription will be used, 
     * with paragraphs included.
     * @param cb The help callbacks for a specific instance of the Maple Kernel
     * @param cb_argument An object passed to all help callback methods
     */
    public native void getHelp(String query,
            int query_mode,
            HelpCallBacks cb,
            int flags,
            Object cb_argument)
            throws MapleException;

    /* --------------------------------------------------------------------------------------------------------------- */
    /* ---- Methods for creating new Kernel objects ------------------------------------------------------------------ */

    /**
     * Returns a new, empty MapleTable object.
     */
    public native Table newTable() throws MapleException;

    /**
     * Returns a new expression sequence. 
     *
     * @param size The initial size of the expression sequence.
     */
    public native Expseq newExpseq(int size) throws MapleException;

    /**
     * Returns a new list. 
     *
     * @param size The initial size of the list.
     */
    public native List newList(int size) throws MapleException;

    /**
     * Returns a new name.
     *
     * @param n A reference to the string copyStr representation of the name
     * @param is_global Indicates whether the new name should be global
     */
    public native Name newName(String n, boolean is_global) throws MapleException;

    /**
     * Returns a new Numeric with the specified byte value.
     */
    public Numeric newNumeric(byte d) throws MapleException {
        return newNumeric((long) d);
    }

    /**
     * Returns a new Numeric with the specified short value.
     */
    public Numeric newNumeric(short d) throws MapleException {
        return newNumeric((long) d);
    }

    /**
     * Returns a new Numeric with the specified int value.
     */
    public Numeric newNumeric(int d) throws MapleException {
        return newNumeric((long) d);
    }

    /**
     * Returns a new Numeric with the specified long value.
     */
    public native Numeric newNumeric(long d) throws MapleException;

    /**
     * Returns a new Numeric with the specified float value.
     */
    public Numeric newNumeric(float d) throws MapleException {
        return newNumeric((double) d);
    }

    /**
     * Returns a new Numeric with the specified double value.
     */
    public native Numeric newNumeric(double d) throws MapleException;

    /**
     * Returns a new Maple string.
     */
    public native MString newMString(String s) throws MapleException;
}
