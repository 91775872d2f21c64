/*
 * A single static entry point that callers report a send result to; the argument is not kept.
 */
package me.bradera.droid.push;

/**
 * Told whether the push token last reached the server. Nothing reads it back: a sent token is
 * recorded by LoginStateHelper.markTokenSent.
 */
public class TokenStatus {

    public static void update(boolean sent) {
    }
}
