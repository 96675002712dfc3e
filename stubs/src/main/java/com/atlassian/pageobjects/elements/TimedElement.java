// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.pageobjects.elements;

import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.pageobjects.elements.query.TimedQuery;

/** Conditions and queries on an element that poll within the element's timeout. */
public interface TimedElement
{
    TimedCondition isPresent();

    TimedCondition isVisible();

    TimedCondition isEnabled();

    TimedCondition isSelected();

    TimedCondition hasClass(String className);

    /** True when the element's text contains the given text. */
    TimedCondition hasText(String text);

    TimedCondition hasValue(String value);

    TimedQuery<String> getText();

    TimedQuery<String> getValue();

    TimedQuery<String> getAttribute(String name);
}
