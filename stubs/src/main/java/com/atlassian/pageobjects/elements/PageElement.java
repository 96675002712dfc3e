// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.pageobjects.elements;

import java.util.Set;

import org.openqa.selenium.By;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.Point;

/** An element located lazily, on each use; actions and reads wait for it to be present first. */
public interface PageElement extends PageElementFinder
{
    <T extends PageElement> T find(By by, Class<T> elementType);

    PageElement click();

    PageElement type(CharSequence... keys);

    PageElement clear();

    PageElement select();

    String getAttribute(String name);

    String getText();

    String getValue();

    Set<String> getCssClasses();

    Point getLocation();

    Dimension getSize();

    boolean isPresent();

    boolean isVisible();

    boolean isEnabled();

    boolean isSelected();

    boolean hasClass(String className);

    boolean hasAttribute(String name, String value);

    TimedElement timed();

    PageElementJavascript javascript();
}
