/*
 * Types a version name into the create-version form and clicks the element with class
 * button-panel-button. Both lookups are page-wide, and both methods return this so calls can be
 * chained.
 */
package com.atlassian.webdriver.greenhopper.dialog;

import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import org.openqa.selenium.By;

/**
 * Represents the create version Dialog.
 */
public class CreateVersionDialog extends AbstractGreenHopperPageObject {

    public CreateVersionDialog typeVersionName(String name){
        elementFinder
                .find(By.id("ghx-version-name"))
                .type(name);

        return this;
    }

    public CreateVersionDialog clickCreateVersion(){
        elementFinder.find(By.className("button-panel-button")).click();
        return this;
    }
}
