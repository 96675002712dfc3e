/*
 * Empty class with no fields or methods, not extending AbstractModel.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.configuration;

public class RapidConfig
{

}
