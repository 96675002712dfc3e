/*
 * Detail panel section listing an issue's attachments, shown either as a list or as thumbnails.
 * getAttachments collects items from whichever of the two containers is present. The view mode
 * queries report which container exists, and openAttachmentsDropdown opens the menu that switches
 * between them.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable;

import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.TimedQuery;
import com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.AbstractDetailsViewSection;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.openqa.selenium.By;

public class AttachmentsSection extends AbstractDetailsViewSection {

    public static final String SECTION_ID = "attachmentmodule";

    @ElementBy(id = "file_attachments")
    private PageElement attachmentList;

    @ElementBy(id = "attachment_thumbnails")
    private PageElement thumbnailList;

    @ElementBy(id = "attachmentmodule_heading")
    private PageElement attachmentHeading;

    @Override
    protected String getSectionViewPortViewCssSelector() {
        // Gives the h4 inside the section, for example #attachmentmodule h4.
        return "#" + SECTION_ID + " h4";
    }

    public Map<String, AttachmentItem> getAttachments() {
        final List<PageElement> all  = new LinkedList<>();
        // Each container is searched only when present. Their elements are merged in
        // list-then-thumbnail order and then keyed by filename.
        if (attachmentList.isPresent()) {
            all.addAll(attachmentList.findAll(By.className("attachment-content")));
        }
        if (thumbnailList.isPresent()) {
            all.addAll(thumbnailList.findAll(By.className("attachment-content")));
        }
        return AttachmentItem.fromElementList(pageBinder, all);
    }

    public AttachmentsOptionsDropdown openAttachmentsDropdown() {
        attachmentHeading.find(By.className("js-default-dropdown"))
            .select();

        return pageBinder.bind(AttachmentsOptionsDropdown.class);
    }

    public TimedQuery<Boolean> isInListViewMode() {
        return attachmentList.timed().isPresent();
    }

    public TimedQuery<Boolean> isInThumbnailViewMode() {
        return thumbnailList.timed().isPresent();
    }
}
