/*
 * Page object for the epic column of the plan view: binding waits for the column toggle, then
 * callers can open or close the column, open the create-epic dialog and read the column's rows as
 * Epic page objects. Each Epic is bound from a selector built on its data-epic-key attribute
 * rather than from the found element, so the Epic's own @WaitUntil finds the row again by key.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.plan;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.TimedElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.atlassian.webdriver.greenhopper.dialog.CreateEpicDialog;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;

/**
 * Represents the panel displaying the epics that span the issues across different boards.
 */
public class EpicPanel extends AbstractGreenHopperPageObject
{
	@ElementBy (id = "ghx-epic-column")
	private PageElement epicColumn;

	@ElementBy (className = "js-epic-toggle")
	private PageElement epicColumnToggleBtn;

    @ElementBy (className = "js-create-epic")
    private PageElement createEpicLink;

    @ElementBy(cssSelector = "#ghx-epic-column .ghx-classification-header")
    private PageElement epicColumnContent;

	/**
	 * Only the toggle button is waited for, because the column itself may be closed; isOpen
	 * reports the column's visibility.
	 */
	@WaitUntil
	public final void ready()
	{
		Poller.waitUntilTrue (epicColumnToggleBtn.timed().isPresent());
	}

    public TimedCondition isOpen()
    {
        return epicColumn.timed().isVisible();
    }

    public TimedCondition isVisible()
    {
        return epicColumnToggleBtn.timed().isVisible();
    }

	public EpicPanel toggleEpicColumn()
	{
		epicColumnToggleBtn.click();
		// The class is read after the click so that it reflects the state the click produced, and
		// the wait that follows then expects the matching column visibility.
		if (epicColumnToggleBtn.hasClass("ghx-epic-toggle"))
		{
			// If the button has the ghx-epic-toggle class, the epic
			// column is now open
			Poller.waitUntilTrue(isOpen());
		}
		else
		{
			// If the button does not have the ghx-epic-toggle class,
			// the epic column is now closed
			Poller.waitUntilFalse(isOpen());
		}

        // check that epics has been loaded after being toggled on, as animations can occur before loading
        Poller.waitUntilTrue(epicColumnContent.timed().isPresent());

		// Binding a new EpicPanel runs its @WaitUntil again, so the caller gets an object that has
		// waited for the toggle after the change.
		return pageBinder.bind(EpicPanel.class);
	}

    public CreateEpicDialog openCreateEpicDialog()
    {
        // Visibility is forced through jQuery on the link first, so the visibility wait and the
        // click below can succeed even while the link is styled hidden.
        createEpicLink.javascript().execute("AJS.$(arguments[0]).css('visibility', 'visible')");
        Poller.waitUntilTrue("Create epic link should show up now", createEpicLink.timed().isVisible());
        createEpicLink.click();

        return pageBinder.bind(CreateEpicDialog.class);
    }

    public Epic getFirstEpicInList()
    {
        List<PageElement> epicElements = getEpicList().findAll(By.className("ghx-classification-item"));

        // An empty column gives null rather than an exception, so callers must check the result.
        if(epicElements.isEmpty())
            return null;

        return bindPageElementToEpic(epicElements.get(0));
    }

    public PageElement getEpicList()
    {
        return epicColumn.find(By.className("ghx-classification-cards"));
    }

    public TimedElement getTimedEpicListItem()
    {
        return epicColumn.find(By.cssSelector(".ghx-classification-cards .ghx-classification-item")).timed();
    }

    public Epic getEpicByKey(String key)
    {
        List<Epic> epics = getEpics();
        for (Epic epic : epics)
        {
            // Every row is bound and compared in turn, and the first match wins; key.equals means
            // a null key throws, and with no match the result is null.
            if (key.equals(epic.getKey()))
            {
                return epic;
            }
        }

        return null;
    }

    public List<Epic> getEpics()
    {
        List<Epic> epics = new ArrayList<Epic>();

        List<PageElement> epicElements = getEpicList().findAll(By.className("ghx-classification-item"));
        for (PageElement epicElement : epicElements)
        {
            epics.add(bindPageElementToEpic(epicElement));
        }

        return epics;
    }

    private Epic bindPageElementToEpic(PageElement epicElement)
    {
        String epicKey = epicElement.getAttribute("data-epic-key");
        // For example, a row with data-epic-key EP-1 binds to
        // .ghx-classification-item[data-epic-key="EP-1"]; this selector is searched from the page,
        // not scoped to the epic list.
        return pageBinder.bind(Epic.class, By.cssSelector(".ghx-classification-item[data-epic-key=\"" + epicKey + "\"]"));
    }
}
