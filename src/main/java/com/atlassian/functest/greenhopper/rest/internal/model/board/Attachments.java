/*
 * An issue's attachments split into file and image lists, with the issue id and a total count as
 * reported by the service.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.board;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

import java.util.List;

public class Attachments extends AbstractModel {
    public long issueId;
    public List<Attachment> fileAttachments;
    public List<Attachment> imageAttachments;
    public int totalCount;
}
