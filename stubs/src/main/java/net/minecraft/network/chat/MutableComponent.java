// Stand-in for Minecraft: a literal or translatable component with args and appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    final boolean translatable;
    final String text; // the key when translatable
    final Object[] args;
    final List<Component> siblings = new ArrayList<>();

    MutableComponent(boolean translatable, String text, Object[] args) {
        this.translatable = translatable;
        this.text = text;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String literal) {
        return append(Component.literal(literal));
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(translatable ? translate() : text);
        for (Component sibling : siblings) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    // Formats the bound translation with the args; without one, the key followed by the args.
    private String translate() {
        String pattern = Language.getInstance().getOrDefault(text);
        if (args.length == 0) {
            return pattern;
        }
        Object[] plain = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            plain[i] = args[i] instanceof Component c ? c.getString() : args[i];
        }
        // Untranslated, key a.b with args 1 and 2 reads a.b[1, 2]; Minecraft shows just the key.
        if (pattern.equals(text)) {
            return text + Arrays.toString(plain);
        }
        try {
            // String.format takes any specifier, such as %d; Minecraft accepts only %s forms.
            return String.format(Locale.ROOT, pattern, plain);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent m && m.translatable == translatable && m.text.equals(text)
                && Arrays.equals(m.args, args) && m.siblings.equals(siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(translatable, text, Arrays.hashCode(args), siblings);
    }

    @Override
    public String toString() {
        return getString();
    }
}
