// Stand-in for Minecraft: the network codec for components (kind, text, tagged args, siblings).
package net.minecraft.network.chat;

import static net.minecraft.network.codec.ByteBufCodecs.STRING_UTF8;
import static net.minecraft.network.codec.ByteBufCodecs.VAR_INT;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public class ComponentSerialization {
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> TRUSTED_STREAM_CODEC = new StreamCodec<>() {
        @Override
        public Component decode(RegistryFriendlyByteBuf buf) {
            return read(buf);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, Component value) {
            write(buf, value);
        }
    };

    /**
     * Styles are not written, and a Component that is not a MutableComponent goes out as literal
     * text; Minecraft's codec sends components as NBT, so these bytes do not match its format.
     */
    private static void write(ByteBuf buf, Component c) {
        MutableComponent m = c instanceof MutableComponent mc ? mc : Component.literal(c.getString());
        buf.writeBoolean(m.translatable);
        STRING_UTF8.encode(buf, m.text);
        VAR_INT.encode(buf, m.args.length);
        for (Object a : m.args) {
            if (a instanceof Component ac) {
                buf.writeByte(1);
                write(buf, ac);
            } else if (a instanceof Integer i) {
                buf.writeByte(2).writeInt(i);
            } else if (a instanceof Long l) {
                buf.writeByte(3).writeLong(l);
            } else if (a instanceof Float f) {
                buf.writeByte(4).writeFloat(f);
            } else if (a instanceof Double d) {
                buf.writeByte(5).writeDouble(d);
            } else if (a instanceof Boolean b) {
                buf.writeByte(6).writeBoolean(b);
            } else {
                buf.writeByte(0);
                STRING_UTF8.encode(buf, String.valueOf(a));
            }
        }
        VAR_INT.encode(buf, m.siblings.size());
        for (Component sibling : m.siblings) {
            write(buf, sibling);
        }
    }

    private static MutableComponent read(ByteBuf buf) {
        boolean translatable = buf.readBoolean();
        String text = STRING_UTF8.decode(buf);
        Object[] args = new Object[VAR_INT.decode(buf)];
        for (int i = 0; i < args.length; i++) {
            args[i] = switch (buf.readByte()) {
                case 1 -> read(buf);
                case 2 -> buf.readInt();
                case 3 -> buf.readLong();
                case 4 -> buf.readFloat();
                case 5 -> buf.readDouble();
                case 6 -> buf.readBoolean();
                default -> STRING_UTF8.decode(buf);
            };
        }
        MutableComponent m = new MutableComponent(translatable, text, args);
        for (int n = VAR_INT.decode(buf); n > 0; n--) {
            m.append(read(buf));
        }
        return m;
    }
}
