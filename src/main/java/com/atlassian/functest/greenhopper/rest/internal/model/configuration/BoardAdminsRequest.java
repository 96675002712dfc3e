/*
 * Request body with an id and nested lists of user and group key strings. The nested holder does
 * not extend AbstractModel, unlike the outer class.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.configuration;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

import java.util.List;

public class BoardAdminsRequest extends AbstractModel
{
    public static class BoardAdmins
    {
        public List<String> userKeys;
        public List<String> groupKeys;
    }

    public Long id;
    public BoardAdmins boardAdmins;
}
