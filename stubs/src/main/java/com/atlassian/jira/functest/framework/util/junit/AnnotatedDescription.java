// Stand-in for an outside library (the host's functional-test kit): reads a test method's annotations.
package com.atlassian.jira.functest.framework.util.junit;

import java.lang.annotation.Annotation;

import org.junit.runner.Description;

public class AnnotatedDescription
{
    private final Description description;

    public AnnotatedDescription(Description description)
    {
        this.description = description;
    }

    public boolean isMethodAnnotated(Class<? extends Annotation> annotation)
    {
        return description.getMethodName() != null && description.getAnnotation(annotation) != null;
    }

    public <A extends Annotation> A getAnnotation(Class<A> annotation)
    {
        return description.getAnnotation(annotation);
    }
}
