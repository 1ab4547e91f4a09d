// Stand-in for Minecraft's Text (class_2561): a literal string with the texts appended to it.
package net.minecraft;

public interface class_2561 {

    /** Text.literal */
    static class_5250 method_43470(String string) {
        return new class_5250(string);
    }

    /** The literal string followed by the strings of the appended texts. */
    String getString();
}
