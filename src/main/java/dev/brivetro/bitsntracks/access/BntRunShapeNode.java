/*
 * A one-way flag: mark sets it and isRunShape reads it, and nothing here clears it.
 */
package dev.brivetro.bitsntracks.access;

// Marks a cogwheel graph node as a run-shape node.

public interface BntRunShapeNode {
    boolean bnt$isRunShape();
    void bnt$markRunShape();
}
