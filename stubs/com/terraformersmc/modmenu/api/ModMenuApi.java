// Stand-in for Mod Menu's ModMenuApi (no registry serves it): the "modmenu" entrypoint.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {

    ConfigScreenFactory<?> getModConfigScreenFactory();
}
