// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.pageobjects.elements;

import com.atlassian.pageobjects.elements.timeout.TimeoutType;
import com.atlassian.webdriver.AtlassianWebDriver;
import com.google.inject.AbstractModule;
import com.google.inject.Injector;
import com.google.inject.Provider;
import com.google.inject.Provides;
import com.google.inject.TypeLiteral;
import com.google.inject.matcher.Matchers;
import com.google.inject.spi.InjectionListener;
import com.google.inject.spi.TypeEncounter;
import com.google.inject.spi.TypeListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.openqa.selenium.By;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.pagefactory.DefaultElementLocatorFactory;
import org.openqa.selenium.support.pagefactory.DefaultFieldDecorator;

/**
 * The binder's element bindings: the page-wide finder (the document element) and, for every object the injector
 * fills, its ElementBy fields and Selenium FindBy fields.
 */
public class PageElementModule extends AbstractModule
{
    @Override
    protected void configure()
    {
        bindListener(Matchers.any(), new TypeListener()
        {
            public <I> void hear(TypeLiteral<I> type, TypeEncounter<I> encounter)
            {
                final List<Field> fields = new ArrayList<Field>();
                for (Class<?> c = type.getRawType(); c != null && c != Object.class; c = c.getSuperclass())
                {
                    for (Field field : c.getDeclaredFields())
                    {
                        if (field.isAnnotationPresent(ElementBy.class) || field.isAnnotationPresent(FindBy.class))
                        {
                            field.setAccessible(true);
                            fields.add(field);
                        }
                    }
                }
                if (!fields.isEmpty())
                {
                    final Provider<Injector> injector = encounter.getProvider(Injector.class);
                    final Provider<AtlassianWebDriver> driver = encounter.getProvider(AtlassianWebDriver.class);
                    encounter.register((InjectionListener<I>) target ->
                            new FieldFiller(target, fields, injector.get(), driver.get()).fill());
                }
            }
        });
    }

    @Provides
    PageElementFinder finder(Injector injector)
    {
        return WebDriverElement.create(injector, PageElement.class, By.xpath("/*"), null, TimeoutType.DEFAULT);
    }

    private static final class FieldFiller
    {
        private final Object target;
        private final List<Field> fields;
        private final Injector injector;
        private final AtlassianWebDriver driver;
        private final Map<Field, Object> filled = new HashMap<Field, Object>();

        FieldFiller(Object target, List<Field> fields, Injector injector, AtlassianWebDriver driver)
        {
            this.target = target;
            this.fields = fields;
            this.injector = injector;
            this.driver = driver;
        }

        void fill()
        {
            for (Field field : fields)
            {
                fill(field);
            }
        }

        private Object fill(Field field)
        {
            Object value = filled.get(field);
            if (value != null)
            {
                return value;
            }
            ElementBy by = field.getAnnotation(ElementBy.class);
            if (by == null)
            {
                value = new DefaultFieldDecorator(new DefaultElementLocatorFactory(driver)).decorate(target.getClass().getClassLoader(), field);
            }
            else
            {
                WebDriverElement parent = by.within().isEmpty() ? null : (WebDriverElement) fill(fieldNamed(by.within()));
                value = WebDriverElement.create(injector, field.getType().asSubclass(PageElement.class), locator(by), parent, by.timeoutType());
            }
            try
            {
                field.set(target, value);
            }
            catch (IllegalAccessException e)
            {
                throw new IllegalStateException(e);
            }
            filled.put(field, value);
            return value;
        }

        private Field fieldNamed(String name)
        {
            for (Field field : fields)
            {
                if (field.getName().equals(name) && field.isAnnotationPresent(ElementBy.class))
                {
                    return field;
                }
            }
            throw new IllegalArgumentException("No @ElementBy field " + name + " in " + target.getClass());
        }

        private static By locator(ElementBy by)
        {
            return !by.id().isEmpty() ? By.id(by.id())
                    : !by.className().isEmpty() ? By.className(by.className())
                    : !by.cssSelector().isEmpty() ? By.cssSelector(by.cssSelector())
                    : !by.linkText().isEmpty() ? By.linkText(by.linkText())
                    : !by.name().isEmpty() ? By.name(by.name())
                    : !by.tagName().isEmpty() ? By.tagName(by.tagName())
                    : By.xpath(by.xpath());
        }
    }
}
