/*
 * Request for creating a board from a name, a filter id and a methodology string. Each setter
 * assigns its field and returns this, so calls chain, for example new
 * CreateAdvancedRequest().name("A").filterId(5L).methodology("m").
 */
package com.atlassian.functest.greenhopper.rest.internal.model.configuration;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

public class CreateAdvancedRequest extends AbstractModel
{
    public String name;
    public Long filterId;
    public String methodology;

    public CreateAdvancedRequest name(String name)
    {
        this.name = name;
        return this;
    }

    public CreateAdvancedRequest filterId(Long filterId)
    {
        this.filterId = filterId;
        return this;
    }

    public CreateAdvancedRequest methodology(String methodology)
    {
        this.methodology = methodology;
        return this;
    }
}
