// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.pageobjects.elements;

public interface CheckboxElement extends PageElement
{
    CheckboxElement check();

    CheckboxElement uncheck();
}
