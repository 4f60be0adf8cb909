// Stand-in for Sable: handle to a live constraint; create() gives one that stays valid until invalidate().
package dev.ryanhcode.sable.api.physics.constraint;

public interface PhysicsConstraintHandle {
    boolean isValid();

    void invalidate();

    static PhysicsConstraintHandle create() {
        return new PhysicsConstraintHandle() {
            private boolean valid = true;

            @Override
            public boolean isValid() {
                return valid;
            }

            @Override
            public void invalidate() {
                valid = false;
            }
        };
    }
}
