/*
 * Holds a release version's id, project key, names and released flag, plus a release date given
 * both as a Long and as preformatted text with an offset.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.board.report;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

public class VersionModel extends AbstractModel
{

    public Long id;
    public String projectKey;
    public String jqlEncodedName;
    public String name;
    public Boolean released;
    public Long releaseDate;
    public String formattedReleaseDate;
    public String releaseTimeOffset;
}
