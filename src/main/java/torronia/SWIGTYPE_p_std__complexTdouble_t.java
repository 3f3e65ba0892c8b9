/*
 * Keeps a native pointer as a long; the no-argument constructor and getCPtr on null both give 0.
 */
package torronia;

public class SWIGTYPE_p_std__complexTdouble_t {
  private long swigCPtr;

  protected SWIGTYPE_p_std__complexTdouble_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_std__complexTdouble_t() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_std__complexTdouble_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
