/*
 * Drives the template step of project creation. A template tile is picked by its module key, the
 * step is advanced, and the step is then submitted, which binds the details step as the next page
 * object. Every lookup is scoped to the dialog element, which uses the dialog-load timeout.
 */
package com.atlassian.webdriver.greenhopper.dialog.createproject;

import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.timeout.TimeoutType;
import com.google.inject.Inject;

import org.openqa.selenium.By;

public class CreateProjectDialogProjectType extends CreateProjectDialog
{

    @ElementBy(cssSelector = "#add-project-dialog", timeoutType = TimeoutType.DIALOG_LOAD)
    private PageElement dialog;

    @Inject private PageBinder binder;

    public CreateProjectDialogProjectType createProjectWithTemplate(ProjectTemplate template)
    {
        String key = template.getModuleKey();
        // The key must match the data-item-module-complete-key attribute exactly; for example,
        // SCRUM produces
        // li.template[data-item-module-complete-key="com.pyxis.greenhopper.jira:gh-scrum-template"].
        dialog.find(By.cssSelector(String.format("li.template[data-item-module-complete-key=\"%s\"]", key))).click();
        return this;
    }

    public CreateProjectDialogProjectType clickNext()
    {
        dialog.find(By.cssSelector(".pt-submit-button")).click();
        return this;
    }

    public CreateProjectDialogProjectDetails submit()
    {
        // The element must carry both classes, which narrows the generic .pt-submit-button that
        // clickNext clicks down to the template-info create button.
        dialog.find(By.cssSelector(".template-info-dialog-create-button.pt-submit-button")).click();
        return binder.bind(CreateProjectDialogProjectDetails.class);
        //TODO does this need to wait for the dialog to appear?
    }

    /**
     * Template choices, each holding the full plugin module key that createProjectWithTemplate
     * inserts into its CSS selector.
     */
    public enum ProjectTemplate
    {
        BASIC_SOFTWARE_DEVELOPMENT ("com.pyxis.greenhopper.jira:basic-software-development-template"),
        KANBAN ("com.pyxis.greenhopper.jira:gh-kanban-template"),
        SCRUM ("com.pyxis.greenhopper.jira:gh-scrum-template"),
        ;

        private String moduleKey;

        private ProjectTemplate(String moduleKey)
        {
            this.moduleKey = moduleKey;
        }

        public String getModuleKey()
        {
            return moduleKey;
        }
    }
}
