package service;

/**
 * The fifth wrong PIN in a row locks the PIN entry for a while.
 */
public class PinLockedException extends Exception {
}
