/*
 * Lists a board's admins as two lists of key and display name pairs, one for users and one for
 * groups.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.configuration;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

import java.util.List;

public class BoardAdminsModel extends AbstractModel
{
    public static class BoardAdmin extends AbstractModel
    {
        public String key;
        public String displayName;

        /**
         * Plain getters, giving bean-style access for code that reads properties by getter rather
         * than by field.
         */
        public String getKey()
        {
            return key;
        }

        public String getDisplayName()
        {
            return displayName;
        }
    }

    public List<BoardAdmin> userKeys;
    public List<BoardAdmin> groupKeys;
}
