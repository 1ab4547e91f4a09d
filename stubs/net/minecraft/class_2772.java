// Stand-in for Minecraft's PlayerListHeaderS2CPacket (class_2772): the tab list; comp_2283 is its footer.
package net.minecraft;

public record class_2772(class_2561 comp_2283) {
}
