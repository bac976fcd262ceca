/*
 * Wraps one phone string, set once, with no getter or setter.
 */
package com.zenrira.ecabpassengerapp.API.Requests;

public class GetReceiverRequest {

    private String phone;

    public GetReceiverRequest(String phone) {
        this.phone = phone ;
    }

}
