// Stand-in for NeoForge: the int layout of one vertex in a baked quad.
package net.neoforged.neoforge.client.model;

public interface IQuadTransformer {
    int STRIDE = 8;
    int POSITION = 0;
    int UV0 = 4;
}
