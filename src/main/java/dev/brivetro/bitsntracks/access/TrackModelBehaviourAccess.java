/*
 * Lets callers ask whether a block entity carries a track model.
 */
package dev.brivetro.bitsntracks.access;

// Marks block entities that carry a track model.

public interface TrackModelBehaviourAccess {
    boolean bnt$isTrackModel();
}
