/*
 * One workflow transition: its id, name, target status id and whether it has a transition view.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.board;

public class TransitionEntry {
    public Integer id;
    public String name;
    public Integer targetStatus;
    public boolean hasTransitionView;
}
