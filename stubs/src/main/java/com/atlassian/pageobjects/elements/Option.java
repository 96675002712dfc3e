// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.pageobjects.elements;

/** An option of a select element, known by its value. */
public interface Option
{
    String value();
}
