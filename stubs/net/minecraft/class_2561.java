// Stand-in for the game's chat text.
package net.minecraft;

/** A chat text; toString shows it with its formatting as terminal colours. */
public interface class_2561 {

    /** A literal text. */
    static class_5250 method_43470(String text) {
        return new class_5250(text);
    }
}
