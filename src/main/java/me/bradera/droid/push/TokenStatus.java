package me.bradera.droid.push;

/**
 * Whether the push token last reached the server.
 */
public class TokenStatus {

    private static volatile boolean sSent;

    public static void update(boolean sent) {
        sSent = sent;
    }
}
