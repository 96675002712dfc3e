/*
 * Holds a status category's key, colour name and numeric id.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.configuration;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

public class StatusCategory extends AbstractModel
{
    public String key;
    public String colorName;
    public Long id;
}
