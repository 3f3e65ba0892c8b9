/*
 * Applies a list of ReplaceData edits to a StringBuffer, each replacing its start to end range
 * with its target.
 */
package com.galtelio.latex.rcnormailze;

import java.util.Collections;
import java.util.List;

class MethodHelper {
    public static void ReplaceStringBuffer(StringBuffer ansStringBuffer, List<ReplaceData> replaceDatas) {
        // A null buffer or empty list does nothing; otherwise the caller's list is sorted in
        // place.
        if (ansStringBuffer == null || replaceDatas.size() == 0)
            return;
        Collections.sort(replaceDatas);
        // Working back from the last sorted entry means a length-changing edit does not shift
        // entries placed before it in the buffer, as long as the sort puts them in buffer order.
        for (int i = replaceDatas.size() - 1; i >= 0; i--) {
            ReplaceData replcaeData = replaceDatas.get(i);
            ansStringBuffer.replace(replcaeData.start, replcaeData.end, replcaeData.target.toString());
        }
    }
}
