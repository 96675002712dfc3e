/*
 * Page object for one attachment in the attachments section, built from its container element. Its
 * type comes from the element's data-attachment-type attribute. The static fromElementList binds a
 * list of such elements and keys them by filename. delete clicks the item's delete icon and then
 * confirms the dialog that follows.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable;

import com.atlassian.jira.pageobjects.dialogs.DeleteAttachmentDialog;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.timeout.DefaultTimeouts;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.atlassian.webdriver.greenhopper.util.ForceClickAction;
import com.google.inject.Inject;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.openqa.selenium.By;

public class AttachmentItem extends AbstractGreenHopperPageObject {

    public enum Type {
        PLAIN("file"),
        IMAGE("image"),
        ZIP("expandable"),
        ZIP_CHILD("expandable_child");

        private final String typeName;

        Type(final String typeName) {
            this.typeName = typeName;
        }

        /**
         * Matching ignores case, so "IMAGE" and "image" both give IMAGE. An unknown or null name
         * throws a RuntimeException, so binding fails for an unrecognised attachment element.
         */
        public static Type getByName(final String typeName) {
            return Arrays.asList(values()).stream()
                .filter(type -> type.typeName.equalsIgnoreCase(typeName))
                .findAny()
                .orElseThrow(() -> new RuntimeException("Unable to detect the attachment type"));
        }
    }

    @Inject
    private DefaultTimeouts timeouts;

    private final PageElement pageElement;

    private final Type type;

    public AttachmentItem(final PageElement pageElement, @Nullable final AttachmentItem parent) {
        this.pageElement = pageElement;
        final String attachmentTypeName = pageElement.getAttribute("data-attachment-type");
        this.type = Type.getByName(attachmentTypeName);
    }

    public String getFilename() {
        final PageElement attachmentTitle = pageElement.find(By.cssSelector(".attachment-title"));
        // Reads the textContent attribute rather than the visible text, so the name is returned
        // even when the title is not displayed.
        return attachmentTitle.getAttribute("textContent");
    }

    public void delete() {
        final PageElement deleteIcon = pageElement.find(By.className("aui-iconfont-delete"));
        // After the forced click, the delete dialog is bound and submitted within this call.
        new ForceClickAction(driver, deleteIcon).perform();

        final DeleteAttachmentDialog dialog = pageBinder.bind(DeleteAttachmentDialog.class);
        dialog.submit();
    }

    public Type getType() {
        return type;
    }

    public static Map<String, AttachmentItem> fromElementList(final PageBinder pageBinder, final List<PageElement> list) {
        return fromElementList(pageBinder, list, null);
    }

    public static Map<String, AttachmentItem> fromElementList(final PageBinder pageBinder, final List<PageElement> all, final AttachmentItem parent) {
        // Empty input returns an immutable empty map; otherwise the result is a new mutable
        // HashMap.
        if (all.isEmpty()) {
            return Collections.emptyMap();
        }

        final Map<String, AttachmentItem> items = new HashMap<>();
        for (final PageElement e : all) {
            final AttachmentItem item = pageBinder.bind(AttachmentItem.class, e, parent);
            // Items with the same filename replace each other, so only the last such item in the
            // list is kept.
            items.put(item.getFilename(), item);
        }
        return items;
    }
}
