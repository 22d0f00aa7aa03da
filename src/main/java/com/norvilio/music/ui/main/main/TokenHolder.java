package com.norvilio.music.ui.main.main;

/**
 * The signed-in user's token, as the main screen last set it.
 */
public class TokenHolder {
    private static String token;

    public static void setToken(String newToken) {
        token = newToken;
    }
}
