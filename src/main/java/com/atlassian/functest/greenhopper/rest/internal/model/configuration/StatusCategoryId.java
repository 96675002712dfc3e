/*
 * Maps named status categories to fixed Long ids; NONE holds null, so get() can return null.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.configuration;

public enum StatusCategoryId
 {
     TO_DO(2l),
     IN_PROGRESS(4l),
     DONE(3L),
     NONE(null);

    private final Long id;

    private StatusCategoryId(Long id)
    {
        this.id = id;
    }

    /**
     * Returns the stored id, null for NONE.
     */
    public Long get()
     {
         return id;
     }
 }
