// Stand-in for the game's text formatting: the codes the mod uses, shown as ANSI terminal codes.
package net.minecraft;

/** A colour or style of chat text. */
public enum class_124 {
    field_1060("92"),  // green
    field_1061("91"),  // red
    field_1054("93"),  // yellow
    field_1065("33"),  // gold
    field_1080("37"),  // gray
    field_1063("90"),  // dark gray
    field_1067("1");   // bold

    final String ansi;

    class_124(String ansi) {
        this.ansi = ansi;
    }
}
