// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.pageobjects.elements.query;

public interface TimedCondition extends TimedQuery<Boolean>
{
}
