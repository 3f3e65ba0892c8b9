/*
 * Holds two or three entities found in a question, with a relation label and a map from entity to
 * property. Identity rests only on the entities: equals and hashCode ignore the question, the
 * relation and the properties, so pairs from different questions with the same entities are equal.
 * toString joins the entities' replace_of_num values, the relation and the question with #@.
 */
package edu.pelvivex.auto.reasoning.relation.bean;

import java.util.HashMap;
import java.util.Map;

public class LtpEntitiesPair {
    private String question;
    //第一个实体
    private Entity mathEntity1;
    private Entity mathEntity2;
    private Entity mathEntity3;
    private Map<String, String> propertyValues;
    /**
     * Defaults to the text null, so an unset relation prints as null.
     */
    private String relationString = "null";

    public LtpEntitiesPair(String question, Entity mathEntity1, Entity mathEntity2) {
        this.question = question;
        this.mathEntity1 = mathEntity1;
        this.mathEntity2 = mathEntity2;
        propertyValues = new HashMap<String, String>();
    }

    /**
     * Leaves question null, which toString then prints as null.
     */
    public LtpEntitiesPair(Entity mathEntity1, Entity mathEntity2) {
        this.mathEntity1 = mathEntity1;
        this.mathEntity2 = mathEntity2;
        propertyValues = new HashMap<String, String>();
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public Entity getMathEntity1() {
        return mathEntity1;
    }

    public void setMathEntity1(Entity mathEntity1) {
        this.mathEntity1 = mathEntity1;
    }

    public Entity getMathEntity3() {
        return mathEntity3;
    }

    public void setMathEntity3(Entity mathEntity3) {
        this.mathEntity3 = mathEntity3;
    }

    /**
     * Returns the live map as a raw Map, so changes made by callers affect this pair.
     */
    public Map getProperties() {
        return propertyValues;
    }

    /**
     * Keyed by entity, so a second call for the same entity replaces its property.
     */
    public void setProperties(String entity, String propertyName) {
        propertyValues.put(entity, propertyName);
    }

    public Entity getMathEntity2() {
        return mathEntity2;
    }

    public void setMathEntity2(Entity mathEntity2) {
        this.mathEntity2 = mathEntity2;
    }

    public String getRelationString() {
        return relationString;
    }

    public void setRelationString(String relationString) {
        this.relationString = relationString;
    }

    @Override
    public String toString() {
        if (mathEntity3 != null) {
            return mathEntity1.getReplace_of_num() + "#@" + mathEntity2.getReplace_of_num() + "#@" + mathEntity3.getReplace_of_num() + "#@" + this.relationString + "#@" + this.question;
        }
        return mathEntity1.getReplace_of_num() + "#@" + mathEntity2.getReplace_of_num() + "#@" + this.relationString + "#@" + this.question;
    }


    /**
     * mathEntity1 and mathEntity2 are dereferenced and must be non-null; the third matches when
     * both are null or equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LtpEntitiesPair)) return false;

        LtpEntitiesPair that = (LtpEntitiesPair) o;

        if (!getMathEntity1().equals(that.getMathEntity1())) return false;
        if (!getMathEntity2().equals(that.getMathEntity2())) return false;
        return getMathEntity3() != null ? getMathEntity3().equals(that.getMathEntity3()) : that.getMathEntity3() == null;

    }

    @Override
    public int hashCode() {
        // Uses the same three entities as equals, with 0 for a missing third, so equal pairs hash
        // equally.
        int result = getMathEntity1().hashCode();
        result = 31 * result + getMathEntity2().hashCode();
        result = 31 * result + (getMathEntity3() != null ? getMathEntity3().hashCode() : 0);
        return result;
    }
}
