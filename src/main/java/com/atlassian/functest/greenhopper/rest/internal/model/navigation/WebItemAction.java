/*
 * One clickable action with an id, name, description, style class and target url, listed inside a
 * WebItemSection.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.navigation;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

public class WebItemAction extends AbstractModel {

    public String id;
    public String name;
    public String desc;
    public String styleClass;
    public String url;
}
