package com.tallezo.openmaple;

import com.tallezo.externalcall.MapleException;

public class Algebraic extends KernelObject {

    /** Handle of the underlying kernel DAG; 0 once disposed. */
    private long dag;

    private native void addToLiveAlgebStore();

    private native void removeFromLiveAlgebStore();

    Algebraic(long dag, long kernelID) {
        this.dag = dag;
        this.kernelID = kernelID;
        addToLiveAlgebStore();
    }

    /**
     * Returns true if these objects have the same kernel ID and reference the
     * same DAG.  This provides a quick (and somewhat conservative) check to
     * determine if two <code>Algebraic</code> objects are definitely the same.
     */
    public boolean dagEquals(Algebraic other) {
        return kernelID == other.kernelID && dag == other.dag;
    }

    /** Returns the copyStr representation of the Algebraic object */
    public native String toString();

    /** Returns the evaluated copyStr representation of the Algebraic object */
    public native Algebraic eval() throws MapleException;

    /** Returns the unevaluated copyStr representation of the Algebraic object */
    public native Algebraic uneval() throws MapleException;

    /** Returns the double precision value of the Algebraic object 
     */
    public native double evalhf() throws MapleException;

    /** Returns the same Algebraic object exactly, rebuilt w/o sharing 
     */
    public native Algebraic unique() throws MapleException;

    /** Frees memory associated with an <code>Algebraic</code> object.  After
     * calling this method, the object is no longer usable.  It is an error
     * to reference the object after it has been disposed.
     * @throws MapleException If the <code>Algebraic</code> has already been
     * disposed.
     */
    public void dispose() throws MapleException {
        if (dag == 0) {
            throw new MapleException("Algebraic has already been disposed");
        }
        removeFromLiveAlgebStore();
        dag = 0;
    }

    /**
     * Returns true if the <code>dispose</code> was previously called on this
     * object; false otherwise.
     */
    public boolean isDisposed() {
        return dag == 0;
    }

    /** Returns true if the value of this Algebraic is <code>NULL</code>.
     *
     * @return true if the value of the Algebraic is <code>NULL</code>;
     *  otherwise false.
     */
    public native boolean isNULL() throws MapleException;

    /** Returns true if the value of this Algebraic is a set.
     *
     * @return true if the value of the Algebraic is a set; otherwise false.
     */
    public native boolean isSet() throws MapleException;

    /** Returns true if the value of this Algebraic is <code>STOP</code>.
     *
     * @return true if the value of the Algebraic is <code>STOP</code>; otherwise
     * false.
     */
    public native boolean isStop() throws MapleException;
}
