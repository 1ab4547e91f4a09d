// Stand-in for Minecraft's Formatting (class_124): the colors the mod uses.
package net.minecraft;

public enum class_124 {
    field_1065, // GOLD
    field_1080, // GRAY
    field_1075, // AQUA
    field_1054, // YELLOW
    field_1068  // WHITE
}
