/*
 * Mutable pair of a target string and its replacement, with value equality over both fields.
 */
package com.galtelio.latex.rcnormailze;

import java.util.Objects;

public class ReplaceAngleData {
    private String targetAngle;
    private String replaceAngle;

    public String getTargetAngle() {
        return targetAngle;
    }

    public void setTargetAngle(String targetAngle) {
        this.targetAngle = targetAngle;
    }

    public String getReplaceAngle() {
        return replaceAngle;
    }

    public void setReplaceAngle(String replaceAngle) {
        this.replaceAngle = replaceAngle;
    }

    @Override
    public boolean equals(Object obj) {
        // Requires this object's fields to be set; a null targetAngle or replaceAngle here throws
        // NullPointerException.
        if(!(obj instanceof ReplaceAngleData))
            return false;
        ReplaceAngleData data=(ReplaceAngleData)obj;
        return this.getTargetAngle().equals(data.getTargetAngle())
                &&this.getReplaceAngle().equals(data.getReplaceAngle());
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal pairs hash alike; Objects.hash
        // also accepts null fields.
        return Objects.hash(targetAngle, replaceAngle);
    }
}
