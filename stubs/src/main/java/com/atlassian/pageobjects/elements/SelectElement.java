// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.pageobjects.elements;

import java.util.List;

public interface SelectElement extends PageElement
{
    List<Option> getAllOptions();

    Option getSelected();

    SelectElement select(Option option);
}
