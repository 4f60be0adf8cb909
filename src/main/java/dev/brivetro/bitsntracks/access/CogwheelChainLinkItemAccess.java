/*
 * Exposes a readable and writable flag marking whether a belt connector is used.
 */
package dev.brivetro.bitsntracks.access;

public interface CogwheelChainLinkItemAccess {
    boolean bnt$usesBeltConnector();
    void bnt$setUsesBeltConnector(boolean usesBeltConnector);
}
