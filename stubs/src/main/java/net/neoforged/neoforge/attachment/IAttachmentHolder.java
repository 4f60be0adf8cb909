// Stand-in for NeoForge: something that carries attachment data (Entity implements it).
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

public interface IAttachmentHolder {
    <T> T getData(Supplier<AttachmentType<T>> type);

    <T> @Nullable T setData(Supplier<AttachmentType<T>> type, T data);
}
