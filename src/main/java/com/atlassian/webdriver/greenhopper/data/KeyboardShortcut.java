/*
 * Holds the key sequences the tests type. Implementing CharSequence lets each constant be passed
 * directly wherever a CharSequence is accepted, and every CharSequence method forwards to the
 * stored string.
 */
package com.atlassian.webdriver.greenhopper.data;

/**
 * list of keyboard shortcuts
 */
public enum KeyboardShortcut implements CharSequence
{
    DOT("."),
    ASSIGN("a"),
    COMMENT("m"),
    LABEL("l"),
	VIEWISSUE("o"),
	EDITISSUE("e"),
    CREATE_ISSUE("c"),
    J("j"),
    K("k"),
    N("n"),
    P("p"),
    T("t"),
    MINUS("-"),
    RIGHT_BRACKET("]"),
    /**
     * This shortcut and the others with two characters are sequences: SEND_TO_TOP has length 2,
     * and charAt(1) is 't'.
     */
    SEND_TO_TOP("st"),
    SEND_TO_BOTTOM("sb"),
    PLAN_MODE("1"),
    WORK_MODE("2"),
    REPORT_MODE("3"),
	GOTO_AGILE("ga");

    private final String shortcut;

    private KeyboardShortcut(String shortcut)
    {
        this.shortcut = shortcut;
    }

    public char charAt(int index)
    {
        return shortcut.charAt(index);
    }

    public int length()
    {
        return shortcut.length();
    }

    public CharSequence subSequence(int start, int end)
    {
        return shortcut.subSequence(start, end);
    }

    /**
     * Returns the raw key string rather than the constant's name, so COMMENT prints as m.
     */
    @Override
    public String toString()
    {
        return shortcut;
    }
}
