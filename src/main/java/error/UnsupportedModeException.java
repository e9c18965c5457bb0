package error;

/**
 * A screen met data it has no way to show.
 */
public class UnsupportedModeException extends RuntimeException {
}
