/*
 * Page object that builds a Selenium drag-and-drop from one element to another.
 */
package com.atlassian.webdriver.greenhopper.util;

import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import javax.inject.Inject;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Action;
import org.openqa.selenium.interactions.Actions;

public class GHActions extends AbstractGreenHopperPageObject {

	@Inject
	JiraTestedProduct jira;

	public Action dragAndDrop(WebElement source, WebElement target) {
		Actions generator = new Actions(jira.getTester().getDriver());

		// This only builds the composite press, move and release; the caller must call perform on
		// the returned Action.
		return generator.dragAndDrop(source, target).build();

	}

}
