// Stand-in for Minecraft's ClientPlayerEntity (class_746): the player, with nothing the mod reads.
package net.minecraft;

public class class_746 {
}
