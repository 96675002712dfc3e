/*
 * Move request that places an item either after the item at a given URI or at the First position;
 * each constructor fills exactly one of the two fields and leaves the other null.
 */
package com.atlassian.functest.greenhopper.rest.internal.model;

import java.net.URI;

public class MoveModel extends AbstractModel {

    public enum Position {
        First
    }

    public URI after;
    public Position position;

    public MoveModel(URI after) {
        this.after = after;
    }

    public MoveModel(Position position) {
        this.position = position;
    }
}
