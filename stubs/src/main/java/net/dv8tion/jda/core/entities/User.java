// Stand-in for JDA 3's User: a Discord user whose id is derived from the name, so it is the same after a restart.
package net.dv8tion.jda.core.entities;

import standin.Discord;
import standin.WebStandIn;

public class User {

    private final String name;
    private final long id;
    private final boolean bot;

    public User(String name, boolean bot) {
        this.name = name;
        this.id = Discord.id(name);
        this.bot = bot;
    }

    public String getName() {
        return name;
    }

    public long getIdLong() {
        return id;
    }

    public boolean isBot() {
        return bot;
    }

    public String getDiscriminator() {
        return String.format("%04d", id % 10000);
    }

    public String getAsMention() {
        return "<@" + id + ">";
    }

    public String getEffectiveAvatarUrl() {
        return WebStandIn.address + "avatar/" + id + ".png";
    }
}
