// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.pageobjects.elements;

import com.atlassian.pageobjects.elements.timeout.TimeoutType;

import java.util.List;

import org.openqa.selenium.By;

/** Lazy lookups: find never fails when nothing matches yet; findAll answers what matches now. */
public interface PageElementFinder
{
    PageElement find(By by);

    PageElement find(By by, TimeoutType timeoutType);

    List<PageElement> findAll(By by);
}
