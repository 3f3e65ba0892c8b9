/*
 * Answers queries about a grammar expression tree by walking the nodes under the given root
 * breadth-first and filtering them with Guava predicates. All the walking happens in search and
 * searchAndReturnString. Every other query builds a predicate and hands it to one of them, which
 * returns either the matching nodes or their toString text. Many predicates call getVisitor on a
 * child and then getVariables, so "contains a variable" means a NAME node appears somewhere in
 * that child's subtree. Each call walks the tree again, and results come back in breadth-first
 * order with duplicates kept.
 */
package edu.pelvivex.auto.reasoning.grammar;

import com.google.common.base.Functions;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.galtelio.common.logging.LogFactory;

import edu.pelvivex.auto.reasoning.model.Function;
import edu.pelvivex.auto.reasoning.model.Symbol;

import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.Logger;

public class GrammarNodeVisitor {
    private static final Logger LOG = LogFactory.getLogger(GrammarNodeVisitor.class);

    /**
     * Set once in the constructor; every query covers this node and everything below it, the root
     * included.
     */
    private GrammarNode root;

    public GrammarNodeVisitor(GrammarNode node) {
        this.root = node;
    }

    private FluentIterable<GrammarNode> iterable(){
        // Builds a fresh traversal on each call, visiting the root first and then level by level,
        // so a query sees the tree as it is at that moment.
        return GrammarTreeFactory.getNodeTreeTraverser().breadthFirstTraversal(root);
    }

    public List<GrammarNode> search(final Function func){
        return search(new Predicate<GrammarNode>() {
            @Override
            public boolean apply(GrammarNode input) {
                return input.getFunction() != null && input.getFunction().equals(func);
            }
        });
    }

    public List<GrammarNode> search(final Function... funcs){
        final List<Function> functions = Lists.newArrayList(funcs);
        return search(new Predicate<GrammarNode>() {
            @Override
            public boolean apply(GrammarNode input) {
                // contains compares each node's function with the listed ones by equals, so an
                // empty funcs array matches nothing.
                return functions.contains(input.getFunction());
            }
        });
    }

    public List<GrammarNode> search(Predicate<GrammarNode> condition){
        // Copies the lazily filtered view into a new mutable list that the caller owns.
        return  Lists.newArrayList(iterable().filter(condition));
    }

    public List<String> searchAndReturnString(Predicate<GrammarNode> condition){
        // Each match becomes its toString text; repeats are kept, so a name that occurs twice
        // gives two entries.
        return Lists.newArrayList(iterable().filter(condition).transform(Functions.toStringFunction()));
    }

    public List<String> searchAndReturnString(final Function func){
        return searchAndReturnString(new Predicate<GrammarNode>() {
            @Override
            public boolean apply(GrammarNode input) {
                return input.getFunction()!=null &&  input.getFunction().equals(func);
            }
        });
    }

    public List<String> searchAndReturnString(final Function... funcs){
        final List<Function> functions = Lists.newArrayList(funcs);
        return searchAndReturnString(new Predicate<GrammarNode>() {
            @Override
            public boolean apply(GrammarNode input) {
                return functions.contains(input.getFunction());
            }
        });
    }

    public List<String> getAtoms(){
        // Atoms are the NAME and NUMBER nodes, listed in traversal order.
        return searchAndReturnString(Function.NAME, Function.NUMBER);
    }

    public List<String> getVariables(){
        return searchAndReturnString(Function.NAME);
    }

    public List<GrammarNode> getFractionPowerTerms(){
        return search(new Predicate<GrammarNode>() {
            @Override
            public boolean apply(GrammarNode input) {
                // Expects a power node's base at term index 0 and its exponent at index 1; keeps
                // powers whose exponent is a fraction and whose base holds a variable.
                return input.isPower() && input.getTerms().get(1).isFraction()
                        && !input.getTerms().get(0).getVisitor().getVariables().isEmpty();
            }
        });
    }

    public List<GrammarNode> getPowerTermsContainInt(){
        return search(new Predicate<GrammarNode>() {
            @Override
            public boolean apply(GrammarNode input) {
                // Keeps every power node; the exponent is not checked.
                return  input.isPower();
            }
        });
    }

    public List<GrammarNode> getPowerTermsContainInt(final String power){
        return search(new Predicate<GrammarNode>() {
            @Override
            public boolean apply(GrammarNode input) {
                // Keeps power nodes whose exponent symbol equals Symbol.parse(power), e.g. power
                // "2" against the exponent of x^2.
                return  input.isPower() && input.getRight().getSymbol().equals(Symbol.parse(power));
            }
        });
    }

    public List<GrammarNode> getDenominator(){
        List<GrammarNode> denominators = Lists.newArrayList();
        for(GrammarNode node : iterable()){
            // The right operand of a division is its denominator. Constant denominators, such as
            // the 2 in x/2, are skipped because they hold no NAME node, and the null check skips a
            // division with no right child.
            if(node.isDivide()&&node.getRight()!=null && !node.getRight().getVisitor().getVariables().isEmpty())
                denominators.add(node.getRight());
        }
        return denominators;
    }

    public List<GrammarNode> getPowerTerms(){
        return search(new Predicate<GrammarNode>() {
            @Override
            public boolean apply(GrammarNode input) {
                // The base must hold a variable, so x^2 is kept and 2^x is not.
                return  input.isPower() && !input.getLeft().getVisitor().getVariables().isEmpty();
            }
        });
    }

    public List<GrammarNode> getPowerTerms(final String power){
        return search(new Predicate<GrammarNode>() {
            @Override
            public boolean apply(GrammarNode input) {
                return  input.isPower() && !input.getLeft().getVisitor().getVariables().isEmpty()
                        && input.getRight().getSymbol().equals(Symbol.parse(power));
            }
        });
    }

    public boolean isContainVarInPower(){
        // Returns at the first power whose exponent (index 1) holds a variable, e.g. 2^x gives
        // true and x^2 gives false.
        for(GrammarNode node : iterable()){
            if(node.isPower() && !node.getTerms().get(1).getVisitor().getVariables().isEmpty())
                return true;
        }
        return false;
    }

    public List<GrammarNode> getAbsTerms(){
        return search(new Predicate<GrammarNode>() {
            @Override
            public boolean apply(GrammarNode input) {
                // An abs node's argument is at index 0, so |3| is excluded and |x-1| is kept.
                return  input.isAbs() && !input.getTerms().get(0).getVisitor().getVariables().isEmpty();
            }
        });
    }

    public List<GrammarNode> getTrigTerms(){
        return search(new Predicate<GrammarNode>() {
            @Override
            public boolean apply(GrammarNode input) {
                // Keeps every trig node, whatever its argument.
                return  input.isTrig();
            }
        });
    }

    public boolean isContainFraction(){
        for(GrammarNode node : iterable()){
            // True at the first division whose denominator holds a variable: 1/x gives true, x/2
            // gives false.
            if(node.isDivide() && !node.getTerms().get(1).getVisitor().getVariables().isEmpty())
                return true;
        }
        return false;
    }

    public List<GrammarNode> getNonnegative(){
        List<GrammarNode> nodes = Lists.newArrayList();
        // Only the direct terms of a sum at the root are checked; any other root gives an empty
        // list, and sums nested inside a term are not searched.
        if(root.isPlus()){
            for(GrammarNode node : root.getTerms()){
                if(node.isNonnegative()) nodes.add(node);
            }
        }
        return nodes;
    }

    /**
     * 忽略某些变量后表达式是否含有分数
     */
    public boolean isContainFractionIgnoreVars(List<String> ignoreVars){
        for(GrammarNode node : iterable()){
            if(node.isDivide()){
                // getVariables returns a new list, so removeAll changes nothing in the tree. For
                // 1/(x+a), ignoring [a] leaves [x] and gives true, while ignoring [x, a] leaves
                // nothing and the walk goes on.
                List<String> allVar = node.getTerms().get(1).getVisitor().getVariables();
                allVar.removeAll(ignoreVars);
                if(!allVar.isEmpty())
                    return true;
            }
        }
        return false;
    }

    public List<GrammarNode> getAllFractionPower(){
        List<GrammarNode> fractionPowers = Lists.newArrayList();
        for(GrammarNode node : iterable()){
            // Adds the exponent node itself, not the power node, and does not require the base to
            // hold a variable.
            if(node.isPower() && node.getRight().isFraction()){
                fractionPowers.add(node.getRight());
            }
        }
        return fractionPowers;
    }

    /**
     * 获取所有非多项式项
     */
    public List<GrammarNode> getNonPolynomialTerms(){
        // The set drops nodes found by more than one query, judged by GrammarNode's equals and
        // hashCode; the list then follows HashSet order, not traversal order.
        Set<GrammarNode> nonPolynomialTerms = Sets.newHashSet();

        nonPolynomialTerms.addAll(getFractionPowerTerms());
        nonPolynomialTerms.addAll(getAbsTerms());
        nonPolynomialTerms.addAll(getTrigTerms());

        return Lists.newArrayList(nonPolynomialTerms);
    }
}
