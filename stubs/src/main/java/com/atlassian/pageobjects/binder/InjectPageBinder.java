// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.pageobjects.binder;

import com.atlassian.pageobjects.DelayedBinder;
import com.atlassian.pageobjects.Page;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.ProductInstance;
import com.atlassian.pageobjects.elements.PageElementModule;
import com.atlassian.pageobjects.elements.timeout.DefaultTimeouts;
import com.atlassian.pageobjects.elements.timeout.Timeouts;
import com.atlassian.pageobjects.inject.InjectionContext;
import com.atlassian.webdriver.AtlassianWebDriver;
import com.google.common.base.Throwables;
import com.google.common.primitives.Primitives;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.openqa.selenium.WebDriver;

/**
 * The binder: a Guice injector (javax and Guice @Inject, constructors created on demand) with the framework's
 * bindings plus the product's extra ones.
 */
public class InjectPageBinder implements PageBinder, InjectionContext
{
    private final ProductInstance productInstance;
    private final AtlassianWebDriver driver;
    private final Injector injector;

    public InjectPageBinder(ProductInstance productInstance, final AtlassianWebDriver driver, Module extraBindings)
    {
        this.productInstance = productInstance;
        this.driver = driver;
        final DefaultTimeouts timeouts = new DefaultTimeouts();
        this.injector = Guice.createInjector(new PageElementModule(), extraBindings, new AbstractModule()
        {
            @Override
            protected void configure()
            {
                bind(PageBinder.class).toInstance(InjectPageBinder.this);
                bind(InjectionContext.class).toInstance(InjectPageBinder.this);
                bind(AtlassianWebDriver.class).toInstance(driver);
                bind(WebDriver.class).toInstance(driver);
                bind(DefaultTimeouts.class).toInstance(timeouts);
                bind(Timeouts.class).toInstance(timeouts);
            }
        });
    }

    public <T> T getInstance(Class<T> type)
    {
        return injector.getInstance(type);
    }

    public <P> P navigateToAndBind(Class<P> pageClass, Object... args)
    {
        P page = create(pageClass, args);
        // In the library, navigateToAndBind accepts only Page classes, so this requirement is
        // checked at compile time. This stub accepts any class and creates and injects it first. A
        // class that is not a Page then throws ClassCastException on this cast, before any
        // navigation.
        driver.get(productInstance.getBaseUrl() + ((Page) page).getUrl());
        return run(run(page, WaitUntil.class), Init.class);
    }

    public <P> P bind(Class<P> pageClass, Object... args)
    {
        return run(run(create(pageClass, args), WaitUntil.class), Init.class);
    }

    public <P> DelayedBinder<P> delayedBind(final Class<P> pageClass, final Object... args)
    {
        return new DelayedBinder<P>()
        {
            private P page;

            public boolean canBind()
            {
                try
                {
                    waited();
                    return true;
                }
                catch (AssertionError | RuntimeException e)
                {
                    return false;
                }
            }

            public P bind()
            {
                return run(waited(), Init.class);
            }

            private P waited()
            {
                if (page == null)
                {
                    page = run(create(pageClass, args), WaitUntil.class);
                }
                return page;
            }
        };
    }

    /** Constructs with the most specific public constructor the arguments fit, then injects the fields. */
    private <P> P create(Class<P> type, Object[] args)
    {
        Object[] arguments = args == null ? new Object[0] : args;
        Constructor<?> chosen = null;
        for (Constructor<?> constructor : type.getConstructors())
        {
            if (fits(constructor.getParameterTypes(), arguments) && (chosen == null || moreSpecific(constructor, chosen)))
            {
                chosen = constructor;
            }
        }
        if (chosen == null)
        {
            throw new IllegalArgumentException("No public constructor of " + type.getName() + " takes " + Arrays.toString(arguments));
        }
        try
        {
            P page = type.cast(chosen.newInstance(arguments));
            injector.injectMembers(page);
            return page;
        }
        catch (InvocationTargetException e)
        {
            throw unchecked(e.getCause());
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static boolean fits(Class<?>[] parameters, Object[] args)
    {
        if (parameters.length != args.length)
        {
            return false;
        }
        for (int i = 0; i < args.length; i++)
        {
            if (args[i] == null ? parameters[i].isPrimitive() : !Primitives.wrap(parameters[i]).isInstance(args[i]))
            {
                return false;
            }
        }
        return true;
    }

    private static boolean moreSpecific(Constructor<?> candidate, Constructor<?> than)
    {
        Class<?>[] a = candidate.getParameterTypes();
        Class<?>[] b = than.getParameterTypes();
        for (int i = 0; i < a.length; i++)
        {
            if (!Primitives.wrap(b[i]).isAssignableFrom(Primitives.wrap(a[i])))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Invokes the methods with the annotation, superclass first (by name within a class); a private method runs at
     * each level, an overridden one once.
     */
    private static <P> P run(P page, Class<? extends Annotation> annotation)
    {
        List<Class<?>> hierarchy = new ArrayList<Class<?>>();
        for (Class<?> c = page.getClass(); c != null && c != Object.class; c = c.getSuperclass())
        {
            hierarchy.add(0, c);
        }
        Set<String> overridable = new HashSet<String>();
        for (Class<?> c : hierarchy)
        {
            Method[] methods = c.getDeclaredMethods();
            Arrays.sort(methods, Comparator.comparing(Method::getName));
            for (Method method : methods)
            {
                if (method.isAnnotationPresent(annotation)
                        && (Modifier.isPrivate(method.getModifiers()) || overridable.add(method.getName() + Arrays.toString(method.getParameterTypes()))))
                {
                    try
                    {
                        method.setAccessible(true);
                        method.invoke(page);
                    }
                    catch (InvocationTargetException e)
                    {
                        throw unchecked(e.getCause());
                    }
                    catch (IllegalAccessException e)
                    {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return page;
    }

    private static RuntimeException unchecked(Throwable cause)
    {
        Throwables.throwIfUnchecked(cause);
        return new IllegalStateException(cause);
    }
}
