/*
 * Response to deleting a board view, carrying only a message string.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.board;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

public class DeleteViewResponse extends AbstractModel {
    public String message;
}
