package com.valroto.foxapp.api;

import androidx.lifecycle.LiveData;

import com.valroto.foxapp.api.model.GoogleNearModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit service for the Google Places base URL (ApiManager.getGoogleApi).
 */
public interface GoogleService {
    /** Places near "lat,lng" within radius metres (GoogleLocationActivity). */
    @GET("nearbysearch/json")
    LiveData<GoogleNearModel> nearbySearch(@Query("location") String location, @Query("radius") int radius, @Query("key") String key);
}
