// Stand-in for JDA 3's JDA: the bot's view of the Discord stand-in's one guild.
package net.dv8tion.jda.core;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.dv8tion.jda.core.entities.Member;
import net.dv8tion.jda.core.entities.TextChannel;
import net.dv8tion.jda.core.entities.User;

import standin.Discord;

public class JDA {

    public User getUserById(long id) {
        return Discord.MEMBERS.values().stream().map(Member::getUser).filter(user -> user.getIdLong() == id)
                .findFirst().orElse(null);
    }

    /**
     * Every JDA here shares one static listener list, whereas real JDA keeps listeners per
     * instance.
     */
    public void addEventListener(Object... listeners) {
        Discord.LISTENERS.addAll(Arrays.asList(listeners));
    }

    public List<TextChannel> getTextChannelsByName(String name, boolean ignoreCase) {
        return Discord.CHANNELS.stream()
                .filter(channel -> ignoreCase ? channel.getName().equalsIgnoreCase(name) : channel.getName().equals(name))
                .collect(Collectors.toList());
    }
}
