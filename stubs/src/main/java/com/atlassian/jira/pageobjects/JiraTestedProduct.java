// Stand-in for the host's UI test library (not the real one): the host as a tested product, at
// the base URL of the setting (standin.host.HostSettings), driven by the shared headless browser.
package com.atlassian.jira.pageobjects;

import com.atlassian.jira.functest.framework.backdoor.Backdoor;
import com.atlassian.jira.webtests.util.LocalTestEnvironmentData;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.ProductInstance;
import com.atlassian.pageobjects.TestedProduct;
import com.atlassian.pageobjects.binder.InjectPageBinder;
import com.atlassian.webdriver.WebDriverFactory;
import com.atlassian.webdriver.pageobjects.WebDriverTester;

import standin.host.HostSettings;

/**
 * Builds its own tester, environment data and backdoor and takes no constructor arguments, unlike
 * the host's class, whose constructor is given a tester factory and a product instance.
 */
public class JiraTestedProduct implements TestedProduct
{
    private final ProductInstance productInstance;
    private final WebDriverTester tester = new WebDriverTester(WebDriverFactory.getDriver());
    private final LocalTestEnvironmentData environmentData = new LocalTestEnvironmentData();
    private final Backdoor backdoor = new Backdoor(environmentData);
    private final InjectPageBinder pageBinder;

    public JiraTestedProduct()
    {
        final String baseUrl = HostSettings.baseUrl();
        productInstance = () -> baseUrl;
        pageBinder = new InjectPageBinder(productInstance, tester.getDriver(), binder -> {
            binder.bind(JiraTestedProduct.class).toInstance(this);
            binder.bind(Backdoor.class).toInstance(backdoor);
        });
    }

    @Override
    public PageBinder getPageBinder()
    {
        return pageBinder;
    }

    @Override
    public ProductInstance getProductInstance()
    {
        return productInstance;
    }

    public WebDriverTester getTester()
    {
        return tester;
    }

    public LocalTestEnvironmentData environmentData()
    {
        return environmentData;
    }

    public com.atlassian.jira.testkit.client.Backdoor backdoor()
    {
        return backdoor;
    }
}
