/*
 * Splits a text into sentences at full stops and marks each one as a causal sentence when it opens
 * with a cause word and later holds a result word; results go into one shared static ClauseParse.
 * For a causal sentence, the condition and conclusion halves become two sub-clauses, and each gets
 * JSON from NlpString2 for a PostParam built from its text. main parses one geometry sentence and
 * then prints the shared object, so Phrase must run before the print.
 */
package edu.pelvivex.auto.reasoning;

import com.alibaba.fastjson.JSON;

import edu.pelvivex.auto.reasoning.relation.bean.ClauseParse;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 因果解析
 **/
public class CausalityExtract {
    /**
     * Static and shared: each Phrase call replaces its sentence text and clause array, so the
     * results of an earlier call are lost.
     */
    private static final ClauseParse clauseParse = new ClauseParse();

    private void Phrase(String sentenceText) {
        String casualRegex = "^((因为|由于|又因为|若).*)((因此|所以|故|则|从而).*)";
        String hypothesisRegex = "";

        clauseParse.setSentenceText(sentenceText);
        // split drops the empty piece after a final full stop, so the sample in main gives two
        // sentences.
        String sentence[] = sentenceText.split("[。.．]");
        // 子句
        int len = sentence.length;
        ClauseParse.Clauses[] clausesArr = new ClauseParse.Clauses[len];
        Pattern causPattern = Pattern.compile(casualRegex);

        for (int i = 0; i < len; i++) {
            String str = sentence[i];
            ClauseParse.Clauses clause = clauseParse.new Clauses();
            clause.setClauseTxet(str);
            Matcher m = causPattern.matcher(str);
            if (m.matches()) {
                clause.setType("Causality");
                ClauseParse.SubClause subClauseArr[] = new ClauseParse.SubClause[2];
                // group 1 holds the condition part, group 3 the conclusion part
                for (int j = 0, count = 1; count < m.groupCount(); count++) {
                    if (count == 1 || count == 3) {
                        ClauseParse.SubClause subClause = clauseParse.new SubClause();
                        subClause.setSubClauseText(m.group(count));
                        if (count == 1) {
                            subClause.setType("Condition");
                        } else {
                            subClause.setType("Conclusion");
                        }
                        PostParam postParam = new PostParam(
                          new PostParam.Content("3", m.group(count), null, null, null));
                        subClause.setNlpjson(new NlpString2().getNlpJson(postParam));
                        subClauseArr[j] = subClause;
                        j++;
                    }
                }
                clause.setSubClause(subClauseArr);
            } else {
                clause.setType("Unknown");
            }
            clausesArr[i] = clause;
        }

        clauseParse.setClauses(clausesArr);
    }

    public static void main(String[] args) {
        CausalityExtract sentencesType = new CausalityExtract();
        sentencesType.Phrase(
            "因为M，E分别为BB1，BC的中点，所以ME∥B1C，且ME=B1C．又因为N为A1D的中点，所以ND=A1D．");
        System.out.println(JSON.toJSONString(clauseParse));
    }
}
