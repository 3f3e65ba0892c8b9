package edu.pelvivex.auto.reasoning.exptrans;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import edu.pelvivex.auto.reasoning.factory.RangeFactory;
import edu.pelvivex.auto.reasoning.model.Variable;
import edu.pelvivex.auto.reasoning.model.VariableValueDetail;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

public class ExprTransFactoryTest {

    @Test
    public void transSimplifiesAndNamesTheTransforms() {
        TransContext plain = ExprTransFactory.trans("(x^2-1)/(x-1)", Collections.<String, VariableValueDetail>emptyMap());
        assertEquals("x+1", plain.getFinalExpr());
        assertEquals(Lists.newArrayList(SimplifyByNormal.class.getName()), plain.getTransMethod());

        // x>0: only the …WithNumberCondition transforms run, under the condition
        VariableValueDetail positive = new VariableValueDetail(new Variable("x"), RangeFactory.parseRangeString("x>0", "x"));
        TransContext conditioned = ExprTransFactory.trans("sqrt(x^2)", ImmutableMap.of("x", positive));
        assertEquals("x", conditioned.getFinalExpr());
        assertEquals(Lists.newArrayList(SimplifyByMapleWithNumberCondition.class.getName()), conditioned.getTransMethod());
    }
}
