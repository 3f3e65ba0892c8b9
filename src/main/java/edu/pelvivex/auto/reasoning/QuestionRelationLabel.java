/*
 * Runs RelationLabel.handleQuestion once on a fixed function question with a #inverse# marker,
 * passed as a PostParam whose first content field is "0" and whose three lists each hold one empty
 * string, with the flag false.
 */
package edu.pelvivex.auto.reasoning;

import com.google.common.collect.Lists;

import edu.pelvivex.auto.reasoning.relation.RelationLabel;

import java.util.List;

public class QuestionRelationLabel {
    public static void main(String[] args) throws Exception {
        RelationLabel relationLabel = new RelationLabel();
        String questionNormal =
            "已知函数f(x)=g(x)，f(x)=g(x)的反函数为#inverse#f(x)=g(x)";
        List<String> ChoiceStem= Lists.newArrayList("");
        List<String> Choices =  Lists.newArrayList("");
        List<String> subQuestions = Lists.newArrayList("");
        PostParam postParam = new PostParam(new PostParam.Content("0", questionNormal, subQuestions, ChoiceStem,Choices));
        relationLabel.handleQuestion(postParam,false);
    }
}
