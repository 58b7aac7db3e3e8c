// Stand-in for the game's mutable chat text.
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A text with its formatting and the texts appended to it, which take on that formatting. */
public class class_5250 implements class_2561 {

    private final String text;
    private final List<class_124> formats = new ArrayList<>();
    private final List<class_5250> siblings = new ArrayList<>();

    class_5250(String text) {
        this.text = text;
    }

    public class_5250 method_27692(class_124 format) {
        formats.add(format);
        return this;
    }

    public class_5250 method_27695(class_124... formats) {
        this.formats.addAll(Arrays.asList(formats));
        return this;
    }

    public class_5250 method_10852(class_2561 sibling) {
        // Only this stub's text type can be appended; the game accepts any text.
        siblings.add((class_5250) sibling);
        return this;
    }

    @Override
    public String toString() {
        // Renders ANSI terminal codes, unlike the game's text, whose toString has none.
        return render("\u001b[0") + "\u001b[0m";
    }

    private String render(String style) {
        for (class_124 format : formats) style += ";" + format.ansi;
        StringBuilder out = new StringBuilder(style + "m" + text);
        for (class_5250 sibling : siblings) out.append(sibling.render(style));
        return out.toString();
    }
}
