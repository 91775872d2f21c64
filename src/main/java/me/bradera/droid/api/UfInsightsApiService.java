/*
 * Declares one Retrofit 1 call that fetches engagement insights for the org, taking every query
 * pair from the caller's map.
 */
package me.bradera.droid.api;

import java.util.Map;

import me.bradera.droid.beans.insights.SbEngagementPostBean;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.QueryMap;

public interface UfInsightsApiService {

    @GET("/1/o/{uf_org_id}/insights")
    void getEngagementInsights(@QueryMap Map<String, String> queryParams, Callback<SbEngagementPostBean> cb);

}
