// Stand-in for Minecraft's ClientWorld (class_638): only there or not.
package net.minecraft;

public class class_638 {
}
