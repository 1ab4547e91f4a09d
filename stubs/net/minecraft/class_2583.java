// Stand-in for Minecraft's Style (class_2583): a color, a click event and a hover event.
package net.minecraft;

public record class_2583(class_124 color, class_2558 clickEvent, class_2568 hoverEvent) {

    /** withClickEvent */
    public class_2583 method_10958(class_2558 event) {
        return new class_2583(color, event, hoverEvent);
    }

    /** withHoverEvent */
    public class_2583 method_10949(class_2568 event) {
        return new class_2583(color, clickEvent, event);
    }
}
