// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.pageobjects.elements;

import com.atlassian.pageobjects.elements.query.AbstractTimedCondition;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.pageobjects.elements.query.TimedQuery;
import com.atlassian.pageobjects.elements.query.webdriver.GenericWebDriverTimedQuery;
import com.atlassian.pageobjects.elements.timeout.TimeoutType;
import com.atlassian.pageobjects.elements.timeout.Timeouts;
import com.atlassian.webdriver.AtlassianWebDriver;
import com.google.inject.Injector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import javax.inject.Inject;

import org.openqa.selenium.By;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.NotFoundException;
import org.openqa.selenium.Point;
import org.openqa.selenium.SearchContext;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebElement;

/**
 * An element found by a locator inside its parent (or the page when it has none), looked up again on each use.
 * Subclasses keep this constructor: the binder creates them and then injects their fields.
 */
public class WebDriverElement implements PageElement
{
    private final By locator;
    private final WebDriverElement parent;
    private final TimeoutType timeoutType;
    @Inject
    private AtlassianWebDriver driver;
    @Inject
    private Timeouts timeouts;
    @Inject
    private Injector injector;

    public WebDriverElement(By locator, WebDriverElement parent, TimeoutType timeoutType)
    {
        this.locator = locator;
        this.parent = parent;
        this.timeoutType = timeoutType;
    }

    static <T extends PageElement> T create(Injector injector, Class<T> type, By locator, WebDriverElement parent, TimeoutType timeoutType)
    {
        Class<?> implementation = type.isAssignableFrom(WebDriverElement.class) ? WebDriverElement.class
                : type.isAssignableFrom(WebDriverSelectElement.class) ? WebDriverSelectElement.class
                : type.isAssignableFrom(WebDriverCheckboxElement.class) ? WebDriverCheckboxElement.class : type;
        try
        {
            T element = type.cast(implementation.getConstructor(By.class, WebDriverElement.class, TimeoutType.class)
                    .newInstance(locator, parent, timeoutType));
            injector.injectMembers(element);
            return element;
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalArgumentException("Cannot create a page element of " + type, e);
        }
    }

    /** The element now; NotFoundException when it (or a parent) is absent. */
    private WebElement locate()
    {
        SearchContext context = parent == null ? driver : parent.locate();
        return context.findElement(locator);
    }

    private static <T> T ifPresent(Supplier<T> read, T absent)
    {
        try
        {
            return read.get();
        }
        catch (NotFoundException | StaleElementReferenceException e)
        {
            return absent;
        }
    }

    public WebElement asWebElement()
    {
        Poller.waitUntilTrue(timed().isPresent());
        return locate();
    }

    public PageElement find(By by)
    {
        return find(by, timeoutType);
    }

    public PageElement find(By by, TimeoutType timeoutType)
    {
        return create(injector, PageElement.class, by, this, timeoutType);
    }

    public <T extends PageElement> T find(By by, Class<T> elementType)
    {
        return create(injector, elementType, by, this, timeoutType);
    }

    public List<PageElement> findAll(By by)
    {
        List<PageElement> all = new ArrayList<PageElement>();
        for (final WebElement found : ifPresent(() -> locate().findElements(by), Collections.<WebElement>emptyList()))
        {
            all.add(create(injector, PageElement.class, new By()
            {
                @Override
                public List<WebElement> findElements(SearchContext context)
                {
                    found.getTagName();
                    return Collections.singletonList(found);
                }

                @Override
                public String toString()
                {
                    return by + " found in " + WebDriverElement.this;
                }
            }, null, timeoutType));
        }
        return all;
    }

    public PageElement click()
    {
        asWebElement().click();
        return this;
    }

    public PageElement type(CharSequence... keys)
    {
        asWebElement().sendKeys(keys);
        return this;
    }

    public PageElement clear()
    {
        asWebElement().clear();
        return this;
    }

    public PageElement select()
    {
        if (!isSelected())
        {
            click();
        }
        return this;
    }

    public String getAttribute(String name)
    {
        return asWebElement().getAttribute(name);
    }

    public String getText()
    {
        return asWebElement().getText();
    }

    public String getValue()
    {
        return getAttribute("value");
    }

    public Set<String> getCssClasses()
    {
        return cssClasses(asWebElement());
    }

    private static Set<String> cssClasses(WebElement element)
    {
        String classes = element.getAttribute("class");
        return classes == null || classes.trim().isEmpty() ? Collections.<String>emptySet() : new LinkedHashSet<String>(Arrays.asList(classes.trim().split("\\s+")));
    }

    public Point getLocation()
    {
        return asWebElement().getLocation();
    }

    public Dimension getSize()
    {
        return asWebElement().getSize();
    }

    public boolean isPresent()
    {
        return ifPresent(() -> locate() != null, false);
    }

    /** Looks only now: fails with NotFoundException when the element is absent. */
    public boolean isVisible()
    {
        return locate().isDisplayed();
    }

    public boolean isEnabled()
    {
        return asWebElement().isEnabled();
    }

    public boolean isSelected()
    {
        return asWebElement().isSelected();
    }

    public boolean hasClass(String className)
    {
        return getCssClasses().contains(className);
    }

    public boolean hasAttribute(String name, String value)
    {
        return value.equals(getAttribute(name));
    }

    public TimedElement timed()
    {
        return new TimedElement()
        {
            public TimedCondition isPresent()
            {
                return condition("present", WebDriverElement.this::isPresent);
            }

            public TimedCondition isVisible()
            {
                return condition("visible", () -> locate().isDisplayed());
            }

            public TimedCondition isEnabled()
            {
                return condition("enabled", () -> locate().isEnabled());
            }

            public TimedCondition isSelected()
            {
                return condition("selected", () -> locate().isSelected());
            }

            public TimedCondition hasClass(String className)
            {
                return condition("of class " + className, () -> cssClasses(locate()).contains(className));
            }

            public TimedCondition hasText(String text)
            {
                return condition("containing text " + text, () -> locate().getText().contains(text));
            }

            public TimedCondition hasValue(String value)
            {
                return condition("of value " + value, () -> value.equals(locate().getAttribute("value")));
            }

            public TimedQuery<String> getText()
            {
                return new GenericWebDriverTimedQuery<String>(() -> ifPresent(() -> locate().getText(), null), timeout());
            }

            public TimedQuery<String> getValue()
            {
                return getAttribute("value");
            }

            public TimedQuery<String> getAttribute(String name)
            {
                return new GenericWebDriverTimedQuery<String>(() -> ifPresent(() -> locate().getAttribute(name), null), timeout());
            }
        };
    }

    private long timeout()
    {
        return timeouts.timeoutFor(timeoutType);
    }

    private TimedCondition condition(final String description, final Supplier<Boolean> check)
    {
        return new AbstractTimedCondition(timeout(), timeouts.timeoutFor(TimeoutType.EVALUATION_INTERVAL))
        {
            @Override
            protected Boolean currentValue()
            {
                return ifPresent(check, false);
            }

            @Override
            public String toString()
            {
                return WebDriverElement.this + " " + description;
            }
        };
    }

    public PageElementJavascript javascript()
    {
        return new PageElementJavascript()
        {
            public Object execute(String script, Object... args)
            {
                Object[] all = new Object[args.length + 1];
                all[0] = asWebElement();
                System.arraycopy(args, 0, all, 1, args.length);
                return driver.executeScript(script, all);
            }

            public <T> T execute(Class<T> resultType, String script, Object... args)
            {
                return resultType.cast(execute(script, args));
            }
        };
    }

    @Override
    public String toString()
    {
        return parent == null ? String.valueOf(locator) : parent + " > " + locator;
    }
}
