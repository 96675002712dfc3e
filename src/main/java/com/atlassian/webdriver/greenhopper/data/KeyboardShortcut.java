package com.atlassian.webdriver.greenhopper.data;

/**
 * list of keyboard shortcuts
 */
public enum KeyboardShortcut implements CharSequence
{
    /**
     * Implements CharSequence so a constant can be passed straight to methods that type key
     * sequences; multi-letter values like "st" are typed as consecutive keys.
     */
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

    public char charAt(int arg0)
    {
        return shortcut.charAt(arg0);
    }

    public int length()
    {
        return shortcut.length();
    }

    public CharSequence subSequence(int arg0, int arg1)
    {
        return shortcut.subSequence(arg0, arg1);
    }

    @Override
    public String toString()
    {
        return shortcut;
    }
}
