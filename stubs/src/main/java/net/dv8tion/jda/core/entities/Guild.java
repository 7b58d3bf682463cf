// Stand-in for JDA 3's Guild.
package net.dv8tion.jda.core.entities;

import net.dv8tion.jda.core.managers.GuildController;

public class Guild {

    public GuildController getController() {
        return new GuildController();
    }
}
