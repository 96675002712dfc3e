/*
 * Value object for one board configuration tab: a key, a label and its HTML. Fields are set
 * through the three-argument constructor or reflectively through the no-argument one; with no
 * setters, they are only read back through getters. Equality, hash code and string form all use
 * the same three fields.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.board;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import org.codehaus.jackson.annotate.JsonAutoDetect;

@JsonAutoDetect
public final class BoardConfigTab
{
    private String key;
    private String label;
    private String html;

    /**
     * json marshaller (reflection).
     */
    public BoardConfigTab()
    {
    }

    public BoardConfigTab(final String key, final String label, final String html)
    {
        this.key = key;
        this.label = label;
        this.html = html;
    }

    public String getKey()
    {
        return key;
    }

    public String getLabel()
    {
        return label;
    }

    public String getHtml()
    {
        return html;
    }

    /**
     * Checks identity first, then requires the exact same class, then compares each field
     * null-safely, so two tabs whose key, label and html match are equal even when some of them
     * are null.
     */
    @Override
    public boolean equals(final Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final BoardConfigTab that = (BoardConfigTab) o;
        return Objects.equal(key, that.key) &&
                Objects.equal(label, that.label) &&
                Objects.equal(html, that.html);
    }

    /**
     * Hashes the same three fields as equals, so equal tabs always get equal hash codes.
     */
    @Override
    public int hashCode()
    {
        return Objects.hashCode(key, label, html);
    }

    /**
     * Produces e.g. BoardConfigTab{key=k, label=L, html=<p/>}, including the full HTML text.
     */
    @Override
    public String toString()
    {
        return MoreObjects.toStringHelper(this)
                .add("key", key)
                .add("label", label)
                .add("html", html)
                .toString();
    }
}
