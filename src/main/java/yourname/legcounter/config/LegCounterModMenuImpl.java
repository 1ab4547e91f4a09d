/*
 * Gives Mod Menu a factory that builds the AutoConfig settings screen for LegCounterConfig on top
 * of the parent screen.
 */
package yourname.legcounter.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import me.shedaniel.autoconfig.AutoConfig;

public class LegCounterModMenuImpl implements ModMenuApi {
    @Override public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> AutoConfig.getConfigScreen(LegCounterConfig.class, parent).get();
    }
}
