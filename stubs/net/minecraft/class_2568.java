// Stand-in for Minecraft's HoverEvent (class_2568): what hovering over a text shows.
package net.minecraft;

public record class_2568(class_5247 action, Object value) {

    /** HoverEvent.Action */
    public enum class_5247 {
        field_24342 // SHOW_TEXT
    }
}
