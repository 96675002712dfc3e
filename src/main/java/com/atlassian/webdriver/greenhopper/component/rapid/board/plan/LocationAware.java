/*
 * Lets a board container report its on-page position as a Selenium point.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.plan;

import org.openqa.selenium.Point;

interface LocationAware
{
    Point getLocation();
}
