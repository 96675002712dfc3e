/*
 * Public-field bean filled from the epic properties response. The nested types hold a custom
 * field's id and name, and an option's id and value.
 */
package com.atlassian.functest.greenhopper.rest.api;

public class EpicPropertiesModel {
    public Long epicTypeId;
    public CustomFieldModel epicNameField;
    public CustomFieldModel epicStatusField;
    public OptionModel epicDoneStatus;

    public static class CustomFieldModel {
        public Long id;
        public String name;
    }

    public static class OptionModel {
        public Long id;
        public String val;
    }
}
