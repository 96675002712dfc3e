/*
 * Sprint picker results in two lists, suggestions and allMatches, each entry giving a name, id,
 * state key and board name.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.sprint;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;
import com.google.common.collect.Lists;

import java.util.List;

public class SprintPickerModel extends AbstractModel {
	/**
	 * Both lists start empty rather than null.
	 */
	public List<SprintPickerEntryModel> suggestions = Lists.newArrayList();
	public List<SprintPickerEntryModel> allMatches = Lists.newArrayList();
	
	public static class SprintPickerEntryModel extends AbstractModel {
		public String name;
		public Long id;
		public String stateKey;
		public String boardName;
	}
}
