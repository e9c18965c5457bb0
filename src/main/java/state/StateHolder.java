package state;

/**
 * State shared by screens of one app run.
 */
public class StateHolder {
}
