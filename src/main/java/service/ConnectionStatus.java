/*
 * Two states of the network link, with nothing in between.
 */
package service;

public enum ConnectionStatus {
    ONLINE, OFFLINE
}
