/*
 * fastjson bean for a parsed sentence: its text and its clauses, where each clause holds typed
 * sub-clauses that carry their NLP output. The ordinal on each JSONField sets the order in which
 * fields are written when serialized.
 */
package edu.pelvivex.auto.reasoning.relation.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class ClauseParse {


    @JSONField(ordinal = 1)
    private String sentenceText;
    @JSONField(ordinal = 2)
    private Clauses[] clauses;


    public String getSentenceText() {
        return sentenceText;
    }

    public void setSentenceText(String sentenceText) {
        this.sentenceText = sentenceText;
    }

    public Clauses[] getClauses() {
        return clauses;
    }

    public void setClauses(Clauses[] clauses) {
        this.clauses = clauses;
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing ClauseParse.
     */
    public class Clauses {
        /**
         * clauseTxet is the serialized property name, as derived from getClauseTxet.
         */
        @JSONField(ordinal = 1)
        private String clauseTxet;
        @JSONField(ordinal = 2)
        private String type;
        @JSONField(ordinal = 3)
        private SubClause[] subClause;

        public String getClauseTxet() {
            return clauseTxet;
        }

        public void setClauseTxet(String clauseTxet) {
            this.clauseTxet = clauseTxet;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public SubClause[] getSubClause() {
            return subClause;
        }

        public void setSubClause(SubClause[] subClause) {
            this.subClause = subClause;
        }
    }

    /**
     * Sub-clause of a clause; nlpjson holds the NLP result as raw text rather than nested objects.
     */
    public class SubClause {
        @JSONField(ordinal = 1)
        private String subClauseText;
        @JSONField(ordinal = 2)
        private String type;
        @JSONField(ordinal = 3)
        private String nlpjson;
        private Entities[] entities;
        private Relations[] relations;

        public String getSubClauseText() {
            return subClauseText;
        }

        public void setSubClauseText(String subClauseText) {
            this.subClauseText = subClauseText;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getNlpjson() {
            return nlpjson;
        }

        public void setNlpjson(String nlpjson) {
            this.nlpjson = nlpjson;
        }
    }

    private class Entities {

        private String name;
        private String[] types;
    }

    private class Relations {
        private String entity1;
        private String entity2;
        private int isConclusion;
        private String[] properties;
        private String relationString;
        private String type1;
        private String type2;
    }
}
