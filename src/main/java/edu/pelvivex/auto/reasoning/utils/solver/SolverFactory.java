/*
 * Chooses a Solver for a system by scanning the top-level classes in DefaultSolver's package. Each
 * concrete Solver class is built through its public (List, List) constructor and asked
 * isSystemMatch, and the first that answers true is returned. If the class path cannot be read or
 * no candidate matches, a DefaultSolver is returned. The other build overloads only wrap strings
 * into lists and forward.
 */
package edu.pelvivex.auto.reasoning.utils.solver;

import com.google.common.collect.Lists;
import com.google.common.reflect.ClassPath;
import com.galtelio.common.logging.LogFactory;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.Logger;

/**
 * Factory for <code>Solver</code>.
 */
public class SolverFactory {
    private static final Logger LOG = LogFactory.getLogger(SolverFactory.class);

    @SuppressWarnings("unchecked")
    public static Solver build(List<String> system, List<String> vars) {
        ClassPath classpath;
        try {
            classpath = ClassPath.from(DefaultSolver.class.getClassLoader());
        } catch (IOException e) {
            LOG.fatal(e.getMessage(), e);
            return new DefaultSolver(system, vars);
        }
        // If more than one class matches, only the first one reached is returned.
        Iterator i = classpath.getTopLevelClasses(DefaultSolver.class.getPackage().getName()).iterator();
        while (i.hasNext()) {
            ClassPath.ClassInfo classInfo = (ClassPath.ClassInfo) i.next();
            Class thisClazz = classInfo.load();
            // The Solver interface itself passes isAssignableFrom but is skipped, because
            // interfaces carry the abstract modifier.
            if (Solver.class.isAssignableFrom(thisClazz) && !Modifier.isAbstract(thisClazz.getModifiers())) {
                try {
                    Solver grader = (Solver) thisClazz.getConstructor(List.class, List.class).newInstance(system, vars);
                    if (grader.isSystemMatch()) {
                        LOG.debug("chose solver for {} : " + thisClazz.getSimpleName(), system);
                        return grader;
                    }
                } catch (Exception e) {
                    // A class without that constructor, or whose constructor or check throws, is
                    // logged and skipped rather than ending the scan.
                    LOG.fatal(e.getMessage(), e);
                }
            }
        }
        LOG.debug("no specific solver satisfies the context, use DefaultSolver");
        return new DefaultSolver(system, vars);
    }

    public static Solver build(List<String> system) {
        // The null vars reaches every candidate constructor as null; DefaultSolver turns it into
        // an empty list.
        return build(system, null);
    }

    public static Solver build(String system) {
        return build(Lists.newArrayList(system));
    }

    public static Solver build(String system, String var) {
        return build(Lists.newArrayList(system), Lists.newArrayList(var));
    }

    public static Solver build(String equation, List<String> conditions, String var) {
        // The conditions come first and the equation is appended last.
        List<String> system = Lists.newArrayList(conditions);
        system.add(equation);
        return build(system, Lists.newArrayList(var));
    }
}
