package com.zenrira.ecabpassengerapp.API.Requests;

/**
 * Body of a ride rating: "rating" (1-5) and "comment".
 */
public class RatingRequest {
    private int rating;
    private String comment;

    public RatingRequest(int rating, String comment) {
        this.rating = rating;
        this.comment = comment;
    }
}
