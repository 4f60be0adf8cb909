/*
 * Records load-carrying constraints between pairs of sub-levels and groups sub-levels into
 * connected assemblies over them. Links live in one list per server level, appended by record and
 * read by within and assemblies. A link counts only while it belongs to the pipeline passed in,
 * neither end is removed and its handle is still valid. assemblies also prunes every link that
 * fails this test, so it is the only step that shrinks the list. Every public method synchronizes
 * on the class, so appends, reads and pruning of the shared list never overlap with each other.
 */
package dev.brivetro.bitsntracks.physics;

import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.api.physics.PhysicsPipelineBody;
import dev.ryanhcode.sable.api.physics.constraint.ConstraintJointAxis;
import dev.ryanhcode.sable.api.physics.constraint.FixedConstraintConfiguration;
import dev.ryanhcode.sable.api.physics.constraint.GenericConstraintConfiguration;
import dev.ryanhcode.sable.api.physics.constraint.PhysicsConstraintConfiguration;
import dev.ryanhcode.sable.api.physics.constraint.PhysicsConstraintHandle;
import dev.ryanhcode.sable.api.physics.constraint.RotaryConstraintConfiguration;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import it.unimi.dsi.fastutil.objects.Reference2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ReferenceOpenHashSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import net.createmod.catnip.data.WorldAttached;
import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;

/**
 * The load-carrying constraints recorded between two sub-levels, kept per level so the bodies they
 * join can be grouped together.
 */
public final class BntSubLevelLinks {

    /**
     * One growing list per level, created empty on first access; entries leave it only through the
     * pruning in assemblies.
     */
    private static final WorldAttached<List<Link>> LINKS = new WorldAttached<>(ignored -> new ArrayList<>());

    private BntSubLevelLinks() {}

    /**
     * One constraint joining two sub-levels in a pipeline.
     */
    public record Link(PhysicsPipeline pipeline, ServerSubLevel a, ServerSubLevel b,
                       PhysicsConstraintConfiguration<?> configuration, PhysicsConstraintHandle handle) {

        /**
         * A link recorded for another pipeline counts as dead here even if both bodies and the
         * handle are still fine.
         */
        boolean alive(PhysicsPipeline current) {
            return this.pipeline == current && !this.a.isRemoved() && !this.b.isRemoved() && this.handle.isValid();
        }
    }

    public static synchronized void record(final PhysicsPipeline pipeline,
                                           @Nullable final PhysicsPipelineBody a, @Nullable final PhysicsPipelineBody b,
                                           final PhysicsConstraintConfiguration<?> configuration,
                                           @Nullable final PhysicsConstraintHandle handle) {
        // Only constraints between two sub-levels are recorded.
        if (handle == null || !(a instanceof ServerSubLevel first) || !(b instanceof ServerSubLevel second) || !carriesLoad(configuration)) {
            return;
        }
        // Filed under the first body's level only, so both within and assemblies find it only when
        // asked with that level.
        LINKS.get(first.getLevel()).add(new Link(pipeline, first, second, configuration, handle));
    }

    /** The live links whose both ends are in {@code bodies}. */
    public static synchronized List<Link> within(final ServerLevel level, final PhysicsPipeline pipeline, final Collection<ServerSubLevel> bodies) {
        final List<Link> links = new ArrayList<>();
        // Dead links are skipped but left in place; only assemblies removes them.
        for (final Link link : LINKS.get(level)) {
            if (link.alive(pipeline) && bodies.contains(link.a()) && bodies.contains(link.b())) {
                links.add(link);
            }
        }
        return links;
    }

    /**
     * Rotary and fixed joints carry load, as do generic joints with any linear axis locked.
     */
    private static boolean carriesLoad(final PhysicsConstraintConfiguration<?> configuration) {
        // Any other configuration type, including a generic joint that locks only angular axes, is
        // never recorded.
        if (configuration instanceof RotaryConstraintConfiguration || configuration instanceof FixedConstraintConfiguration) {
            return true;
        }
        if (configuration instanceof GenericConstraintConfiguration generic) {
            for (final ConstraintJointAxis axis : ConstraintJointAxis.LINEAR) {
                if (generic.lockedAxes().contains(axis)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The connected components of {@code bodies} joined by links still alive in {@code pipeline};
     * dead links are dropped along the way.
     */
    public static synchronized List<List<ServerSubLevel>> assemblies(final ServerLevel level, final PhysicsPipeline pipeline,
                                                                     final Collection<ServerSubLevel> bodies) {
        final Reference2ObjectOpenHashMap<ServerSubLevel, List<ServerSubLevel>> adjacency = new Reference2ObjectOpenHashMap<>();
        final Iterator<Link> links = LINKS.get(level).iterator();
        while (links.hasNext()) {
            final Link link = links.next();
            if (!link.alive(pipeline)) {
                // Removing through the iterator prunes in place while scanning; a pipeline
                // mismatch also removes the link, so calling with a new pipeline discards
                // everything recorded under the old one.
                links.remove();
                continue;
            }
            // Edges go both ways, so the search below can walk a link from either end; duplicate
            // links just add repeated neighbours, which the seen set absorbs.
            adjacency.computeIfAbsent(link.a(), ignored -> new ArrayList<>()).add(link.b());
            adjacency.computeIfAbsent(link.b(), ignored -> new ArrayList<>()).add(link.a());
        }

        final List<List<ServerSubLevel>> assemblies = new ArrayList<>();
        final ReferenceOpenHashSet<ServerSubLevel> seen = new ReferenceOpenHashSet<>();
        // Breadth-first search from each unseen body; every body in bodies ends up in exactly one
        // assembly, and a linked neighbour is pulled in even when it is not itself in bodies. With
        // bodies A, B, C and one live link A–B the result is [[A, B], [C]].
        for (final ServerSubLevel start : bodies) {
            // Reference sets and maps compare by identity, so two distinct sub-level objects are
            // never merged even if they compare equal.
            if (!seen.add(start)) {
                continue;
            }
            final List<ServerSubLevel> assembly = new ArrayList<>();
            final ArrayDeque<ServerSubLevel> open = new ArrayDeque<>();
            open.add(start);
            while (!open.isEmpty()) {
                final ServerSubLevel joined = open.poll();
                assembly.add(joined);
                for (final ServerSubLevel neighbour : adjacency.getOrDefault(joined, List.of())) {
                    if (seen.add(neighbour)) {
                        open.add(neighbour);
                    }
                }
            }
            assemblies.add(assembly);
        }
        return assemblies;
    }
}
