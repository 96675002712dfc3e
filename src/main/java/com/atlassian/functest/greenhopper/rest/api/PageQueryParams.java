/*
 * Holds optional paging values and extra query parameters for list requests and writes them onto a
 * Jersey WebResource. Factory methods cover the common mixes. The getters return each value as an
 * Option, where null means absent. addPageQueryParams adds only the defined values, so nothing
 * unset reaches the URL.
 */
package com.atlassian.functest.greenhopper.rest.api;

import com.google.common.collect.ImmutableMap;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.core.util.MultivaluedMapImpl;

import io.atlassian.fugue.Option;

import java.util.Map;

import javax.annotation.Nullable;
import javax.ws.rs.core.MultivaluedMap;

public class PageQueryParams {
    private final Integer startAt;
    private final Integer maxResult;
    /**
     * Null when no extra parameters were given. A non-null empty map gives an empty copy that adds
     * no query parameters.
     */
    private final MultivaluedMap<String, String> params;

    public PageQueryParams(@Nullable Integer startAt, @Nullable Integer maxResult, @Nullable Map<String, String> params) {
        this.startAt = startAt;
        this.maxResult = maxResult;
        if(params != null) {
            // Copies the caller's map with one value per key, so later changes to that map do not
            // alter this object.
            MultivaluedMap<String, String> multivaluedMap = new MultivaluedMapImpl();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                multivaluedMap.add(entry.getKey(), entry.getValue());
            }
            this.params = multivaluedMap;
        }
        else{
            this.params = null;
        }
    }

    public static PageQueryParams startAt(Integer startAt){
        return new PageQueryParams(startAt, null, null);
    }

    public static PageQueryParams maxResult(Integer maxResult){
        return new PageQueryParams(null, maxResult, null);
    }

    public static PageQueryParams pagination(Integer startAt, Integer maxResult){
        return new PageQueryParams(startAt, maxResult, null);
    }

    public static PageQueryParams param(String key, String value){
        // ImmutableMap.of throws NullPointerException for a null key or value.
        return new PageQueryParams(null, null, ImmutableMap.of(key, value));
    }

    public static PageQueryParams params(Map<String, String> params){
        return new PageQueryParams(null, null, params);
    }

    /**
     * No values are set, so addPageQueryParams returns the resource unchanged.
     */
    public static PageQueryParams all(){
        return new PageQueryParams(null, null, null);
    }

    public Option<String> getStartAt() {
        return startAt != null ? Option.some(startAt.toString()) : Option.<String>none();
    }

    public Option<String> getMaxResult() {
        return maxResult != null ? Option.some(maxResult.toString()) : Option.<String>none();
    }

    public Option<MultivaluedMap<String, String>> getParams() {
        return Option.option(params);
    }

    public static WebResource addPageQueryParams(WebResource webResource, PageQueryParams pageQueryParams){
        // queryParam returns a new WebResource, so each step reassigns newResource and the
        // caller's resource stays as it was.
        WebResource newResource = webResource;
        if(pageQueryParams.getStartAt().isDefined()){
            newResource = newResource.queryParam("startAt", pageQueryParams.getStartAt().get());
        }
        if(pageQueryParams.getMaxResult().isDefined()){
            // The query key is "maxResults" though the field is maxResult. With startAt 0 and
            // maxResult 50 the URL gains ?startAt=0&maxResults=50.
            newResource = newResource.queryParam("maxResults", pageQueryParams.getMaxResult().get());
        }
        if(pageQueryParams.getParams().isDefined()){
            // Extra parameters come after the paging ones. A key that repeats startAt or
            // maxResults is sent as a second value.
            newResource = newResource.queryParams(pageQueryParams.getParams().get());
        }
        return newResource;
    }
}
