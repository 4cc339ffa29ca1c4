package com.telrelix.huisend.setting;

/**
 * Gson model of the signed-in rider; token and tokenSecret go with every request.
 */
public class LoginUser {
    private String token;
    private String tokenSecret;

    public String getToken() {
        return token;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }
}
