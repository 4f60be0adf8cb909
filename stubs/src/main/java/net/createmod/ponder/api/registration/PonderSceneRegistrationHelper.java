// Stand-in for Ponder: scene registration helper (no members used).
package net.createmod.ponder.api.registration;

public interface PonderSceneRegistrationHelper<T> {
}
