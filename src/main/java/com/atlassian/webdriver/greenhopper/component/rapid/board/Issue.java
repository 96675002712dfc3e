/*
 * Declares what a board issue card offers tests: its id, key and summary, selection and
 * shift-selection, its details view, and checks on card contents.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board;

import com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.AbstractDetailsView;

public interface Issue
{

    public int getId();

    public String getKey();

    public String getSummary();

    public boolean isSelected();

    public Issue select();

    public AbstractDetailsView openDetailsView();

    public Issue shiftSelect();

    public void expectStatisticBadgeValue(String value);

    public void expectCardFieldExist(final String field, final String value);
}
