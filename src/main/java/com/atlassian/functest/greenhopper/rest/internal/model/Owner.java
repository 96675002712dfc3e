/*
 * User reference with login and display names; @JsonIgnore keeps renderedLink out of the JSON
 * mapping.
 */
package com.atlassian.functest.greenhopper.rest.internal.model;

import org.codehaus.jackson.annotate.JsonIgnore;

public class Owner extends AbstractModel {
    public String userName;
    public String displayName;
    @JsonIgnore
    public String renderedLink;
}
