// Stand-in for Sable: interface Sable mixes into ClipContext to skip chosen sub-levels during a clip.
package dev.ryanhcode.sable.mixinterface.clip_overwrite;

import dev.ryanhcode.sable.sublevel.SubLevel;
import java.util.function.Predicate;
import org.jetbrains.annotations.Nullable;

public interface ClipContextExtension {
    void sable$setSubLevelIgnoring(@Nullable Predicate<SubLevel> ignoring);
}
