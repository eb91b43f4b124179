/*
 * Declares the Retrofit calls to the travel service; each method runs asynchronously and hands the
 * JSON reply, mapped into its Callback's model type, to that callback. Every call takes the
 * Authorization header value as its first argument, such as the one ApiHelper.getToken builds. The
 * deal lists page by offset, and the WithFilter variants add arbitrary query parameters from the
 * map to the same path.
 */
package com.solvilia.hitlist.api;

import com.solvilia.hitlist.api.models.CityDeals;
import com.solvilia.hitlist.api.models.Deals;
import com.solvilia.hitlist.api.models.Friends;
import com.solvilia.hitlist.api.models.Promote;
import com.solvilia.hitlist.api.models.SearchResult;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface ApiCalls {

  /**
   * Base URLs the paths below are appended to; the production URL already ends in the version
   * segment, the staging one does not.
   */
  String URL_PRODUCTION = "https://my.travelservice.example/api/3";
  String URL_STAGING = "https://staging.travelservice.example/api/";
  int VERSION_3 = 3;

  @GET("/deals/")
  void getDeals(@Header("Authorization") String token, @Query("offset") int offset, Callback<Deals> callback);

  @GET("/deals/")
  void getDealsWithFilter(@Header("Authorization") String token, @Query("offset") int offset, @QueryMap Map<String, Object> map, Callback<Deals> callback);

  @GET("/deals/all/")
  void getAllDeals(@Header("Authorization") String token, @Query("offset") int offset, Callback<Deals> callback);

  @GET("/deals/all/")
  void getAllDealsWithFilter(@Header("Authorization") String token, @Query("offset") int offset, @QueryMap Map<String, Object> map,
                             Callback<Deals> callback);

  /**
   * cityCanonical fills the {canonical-name} path segment; limit caps the page size, and the reply
   * is a CityDeals rather than a Deals.
   */
  @GET("/deals/for/{canonical-name}/")
  void getDealsByCity(@Header("Authorization") String token, @Query("offset") int offset, @Query("limit") int limit,
                      @Path("canonical-name") String cityCanonical, Callback<CityDeals> callback);

  @GET("/deals/for/{canonical-name}/")
  void getDealsByCityWithFilter(@Header("Authorization") String token, @Query("offset") int offset, @Query("limit") int limit,
                                @Path("canonical-name") String cityCanonical, @QueryMap Map<String, Object> map, Callback<CityDeals> callback);

  /**
   * Sends the map serialized as the JSON request body and reads the reply into Promote.
   */
  @POST("/cities/promote/")
  void promoteGeolocation(@Header("Authorization") String token, @Body Map<String, Object> body, Callback<Promote> callback);

  @GET("/cities/search/")
  void searchCities(@Header("Authorization") String token, @Query("q") String query, Callback<SearchResult> callback);

  @GET("/cities/search/sample/")
  void getSampleSearch(@Header("Authorization") String token, Callback<SearchResult> callback);

  /**
   * Pages by offset and count rather than offset and limit.
   */
  @GET("/cities/{canonical-name}/friends/sample/")
  void getFriendsCount(@Header("Authorization") String token, @Path("canonical-name") String cityCanonical, @Query("offset") int offset,
                       @Query("count") int count, Callback<Friends> callback);
}
