/*
 * Declares Retrofit GET endpoints, relative to the client's base URL, for paged status and video
 * lists, optionally narrowed by category or user ID, and for updating a count. Each method returns
 * a Call that runs only when executed or enqueued.
 */
package com.fenvetra.hindidpstatus.api;

import com.fenvetra.hindidpstatus.models.AllUserStatuses;
import com.fenvetra.hindidpstatus.models.AllVideo;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.Call;

public interface MovieService {

    /**
     * Each argument becomes a query parameter, so getUserStatus(2) requests userstatus.php?page=2.
     */
    @GET("userstatus.php")
    Call<AllUserStatuses> getUserStatus(@Query("page") int page);

    @GET("usercatstatus.php")
    Call<AllUserStatuses> getUserCatStatus(@Query("page") int page,@Query("cat") int cat);

    @GET("userprofilestatus.php")
    Call<AllUserStatuses> getUserProfileStatus(@Query("page") int page,@Query("uid") String uid);


    @GET("videonew.php")
    Call<AllVideo> getVideo(@Query("page") int page);

    @GET("videonewuser.php")
    Call<AllVideo> getVideoUser(@Query("page") int page, @Query("uid") String uid);

    @GET("catvideo.php")
    Call<AllVideo> getCatVideo(@Query("page") int page,@Query("cat") int cat);


    @GET("updatecount.php")
    Call<String> updateCount(@Query("id") int id,@Query("what") int what,@Query("count") int count);


}
