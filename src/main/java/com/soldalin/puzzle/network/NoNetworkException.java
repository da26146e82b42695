package com.soldalin.puzzle.network;

/**
 * Thrown before a request when the device has no network; ErrorMapper turns it into the
 * no-network ApiException.
 */
public class NoNetworkException extends RuntimeException {
}
