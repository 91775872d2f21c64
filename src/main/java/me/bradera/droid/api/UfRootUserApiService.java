/*
 * Declares one Retrofit 1 call that creates an org from a form-encoded name and returns an untyped
 * reply.
 */
package me.bradera.droid.api;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface UfRootUserApiService {

    @FormUrlEncoded
    @POST("/1/o")
    void createOrg(@Field("name") String name, Callback<Object> callback);

}
