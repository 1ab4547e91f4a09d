// Stand-in for Minecraft's ClickEvent (class_2558): what a click on a text does.
package net.minecraft;

public record class_2558(class_2559 action, String value) {

    /** ClickEvent.Action */
    public enum class_2559 {
        field_11750 // RUN_COMMAND
    }
}
