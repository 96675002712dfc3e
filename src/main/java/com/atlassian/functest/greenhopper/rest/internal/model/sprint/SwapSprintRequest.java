/*
 * Request naming the other sprint to swap with, built through the static swapWith factory.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.sprint;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

public class SwapSprintRequest extends AbstractModel {
    public Long otherSprintId;

    public static SwapSprintRequest swapWith(Long otherSprintId) {
        SwapSprintRequest request = new SwapSprintRequest();
        request.otherSprintId = otherSprintId;
        return request;
    }
}
