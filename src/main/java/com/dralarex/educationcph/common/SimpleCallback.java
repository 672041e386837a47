/*
 * A single-method callback through which controllers hand each request's result, or null, back to
 * the caller.
 */
package com.dralarex.educationcph.common;

/**
 * Result callback of every controller call. data is null when no reply came (network or service
 * error), a JsonResultEntity when the server answered with a failure or a message, and otherwise
 * the typed payload of the call.
 */
public interface SimpleCallback {
    void onCallback(Object data);
}
