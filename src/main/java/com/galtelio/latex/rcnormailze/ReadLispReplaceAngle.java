/*
 * Applies a list of ReplaceAngleData substitutions to a StringBuffer in list order, each replacing
 * every occurrence of its target with its replacement.
 */
package com.galtelio.latex.rcnormailze;

import java.util.ArrayList;
import java.util.List;

public class ReadLispReplaceAngle {
    public ReadLispReplaceAngle(List<ReplaceAngleData> replaceAngle) {
        // Keeps the caller's list itself, so later changes to that list affect excuteImpl.
        res = replaceAngle;
    }

    public ReadLispReplaceAngle() {
        res = new ArrayList<ReplaceAngleData>();
    }

    private List<ReplaceAngleData> res=null;

    public boolean isEmpty() {
        return res.isEmpty();
    }

    public void excuteImpl(StringBuffer answerTemp) {
        // Later entries also see text produced by earlier ones.
        for(ReplaceAngleData data:res) {
            LTools.stringBufferReplaceAll(answerTemp, data.getTargetAngle(), data.getReplaceAngle());
        }
    }
}
