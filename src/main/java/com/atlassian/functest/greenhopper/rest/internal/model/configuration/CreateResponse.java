/*
 * Holds the id and name returned after a create call.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.configuration;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

public class CreateResponse extends AbstractModel
{
    public Long id;
    public String name;
}
