/*
 * Holds a native pointer as a long; getCPtr returns 0 for a null wrapper, and the futureUse flag
 * is ignored.
 */
package torronia;

public class SWIGTYPE_p_giac__Tref_tensorTgiac__gen_t {
  private long swigCPtr;

  protected SWIGTYPE_p_giac__Tref_tensorTgiac__gen_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_giac__Tref_tensorTgiac__gen_t() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_giac__Tref_tensorTgiac__gen_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
