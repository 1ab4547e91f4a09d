// Stand-in for Minecraft's BlockPos (class_2338): equal to another with the same x, y, z.
package net.minecraft;

public record class_2338(int x, int y, int z) {
}
