// Stand-in for Ponder: scene registration helper, naming the components scenes are filed under.
package net.createmod.ponder.api.registration;

public interface PonderSceneRegistrationHelper<T> {
    MultiSceneBuilder forComponents(T... components);
}
