/*
 * Bean for a relation between two or three entities with its name, shared text and optional asking
 * text. toString renders these as one #@-separated line.
 */
package edu.pelvivex.auto.reasoning.relation.bean;

public class RelationDate {
    private Entity entity1;
    private Entity entity2;
    private Entity entity3;

    private String commonText;
    private String relationshipName;

    private String asking;

    /**
     * Leaves every field null; entity1 and entity2 must be set before toString.
     */
    public RelationDate() {
    }

    public RelationDate(Entity entity_1, Entity entity_2, String nodesRelation) {
        this.entity1 = entity_1;
        this.entity2 = entity_2;
        this.relationshipName = nodesRelation;
    }

    public Entity getEntity1() {
        return entity1;
    }

    public void setEntity1(Entity entity1) {
        this.entity1 = entity1;
    }

    public Entity getEntity2() {
        return entity2;
    }

    public void setEntity2(Entity entity2) {
        this.entity2 = entity2;
    }

    public Entity getEntity3() {
        return entity3;
    }

    public void setEntity3(Entity entity3) {
        this.entity3 = entity3;
    }

    public String getCommonText() {
        return commonText;
    }

    public void setCommonText(String commonText) {
        this.commonText = commonText;
    }

    public String getRelationshipName() {
        return relationshipName;
    }

    public void setRelationshipName(String relationshipName) {
        this.relationshipName = relationshipName;
    }

    /**
     * asking has no getter and is read only by toString.
     */
    public void setAsking(String asking) {
        this.asking = asking;
    }
    @Override
    public String toString() {
        StringBuilder message = new StringBuilder();
        message.append(entity1.getReplace_of_num()).append("#@").append(entity2.getReplace_of_num()).append("#@");
        if (entity3 != null) {
            message.append(entity3.getReplace_of_num()).append("[").append(entity3.getTypeIndex()).append("]").append("#@");
        }
        message.append(relationshipName).append("#@");
        message.append(commonText);
        // asking is appended only when it is non-null and neither empty nor the literal text null.
        if (asking != null && (!(asking.equals("null") || asking.equals("")))) {
            message.append("!@").append(asking);
        }
        return message.toString();
    }
}
