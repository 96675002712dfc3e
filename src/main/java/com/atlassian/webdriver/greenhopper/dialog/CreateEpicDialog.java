package com.atlassian.webdriver.greenhopper.dialog;

import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import org.openqa.selenium.By;

/**
 * Represents the create epic Dialog.
 */
public class CreateEpicDialog extends AbstractGreenHopperPageObject {

    /**
     * Type the epic label into the dialog
     * @param epicLabelFieldId the ID of the epic label field
     * @param label the label to type
     * @return Return the dialog
     */
    public CreateEpicDialog typeEpicLabel(Long epicLabelFieldId, String label){
        // The field id is the custom field id prefixed with customfield_, so an id of 10010 gives
        // customfield_10010; a null id gives customfield_null.
        elementFinder
                .find(By.id("customfield_" +  epicLabelFieldId))
                .type(label);

        return this;
    }

    /**
     * Type the summary of the epic into the dialog
     *
     * @param summary the summary to type
     * @return Return the dialog
     */
    public CreateEpicDialog typeEpicSummary(String summary){
        elementFinder.find(By.id("summary")).type(summary);
        return this;
    }

    /**
     * Click the "Create Epic" button in the dialog
     *
     * @return the dialog
     */
    public CreateEpicDialog clickCreateEpic(){
        // Returns immediately after the click without waiting for the dialog to close.
        elementFinder.find(By.id("create-issue-submit")).click();
        return this;
    }
}
