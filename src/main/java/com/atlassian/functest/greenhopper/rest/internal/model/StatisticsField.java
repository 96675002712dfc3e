/*
 * Description of a field usable as a board statistic, with its identifiers, name, type, renderer
 * and valid and enabled flags.
 */
package com.atlassian.functest.greenhopper.rest.internal.model;

public class StatisticsField extends AbstractModel {
    public String id;
    public String fieldId;
    public String name;
    public boolean isValid;
    public String typeId;
    public boolean isEnabled;
    public String renderer;
}
