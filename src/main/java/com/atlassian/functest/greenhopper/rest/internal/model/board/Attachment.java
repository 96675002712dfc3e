/*
 * One attachment reduced to its id and URL; the properties listed in the annotation are dropped
 * when the JSON is read.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.board;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(value = {"filename", "filesize", "author", "displayAuthor", "zipContents",
        "createdFormatted", "latest", "expanded", "icon", "thumbnail"})
public class Attachment {
    public long id;
    public String url;
}
