package app.client;

/**
 * Room for further sign-in options; none is set.
 */
final class ClientOptionsExtras {
}
