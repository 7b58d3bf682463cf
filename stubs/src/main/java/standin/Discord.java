// Stand-in for Discord itself: one guild whose text channels and members come from the settings discord.channels
// and discord.members (comma lists), and the bot's listeners, which hear what members post.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import net.dv8tion.jda.core.entities.Guild;
import net.dv8tion.jda.core.entities.Member;
import net.dv8tion.jda.core.entities.Message;
import net.dv8tion.jda.core.entities.TextChannel;
import net.dv8tion.jda.core.entities.User;
import net.dv8tion.jda.core.events.message.MessageReceivedEvent;
import net.dv8tion.jda.core.hooks.ListenerAdapter;

public final class Discord {

    public static final User BOT = new User("Assimilation", true);
    public static final Guild GUILD = new Guild();
    public static final List<TextChannel> CHANNELS = names("discord.channels").stream().map(TextChannel::new)
            .collect(Collectors.toList());
    public static final Map<String, Member> MEMBERS = new LinkedHashMap<>();
    public static final List<Object> LISTENERS = new CopyOnWriteArrayList<>();

    static {
        names("discord.members").forEach(name -> MEMBERS.put(name, new Member(new User(name, false))));
    }

    private static List<String> names(String setting) {
        return Arrays.stream(System.getProperty(setting, "").split(",")).map(String::trim).filter(name -> !name.isEmpty())
                .collect(Collectors.toList());
    }

    public static long id(String name) {
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits() >>> 1;
    }

    /** A member posts in a channel: the channel shows it and every listener of the bot hears it. */
    public static void post(String memberName, String channelName, String text) {
        Member member = MEMBERS.get(memberName);
        TextChannel channel = CHANNELS.stream().filter(c -> c.getName().equals(channelName)).findFirst().orElse(null);
        channel.print(memberName + ": " + text);
        MessageReceivedEvent event = new MessageReceivedEvent(member, channel, new Message(text));
        for (Object listener : LISTENERS) {
            if (listener instanceof ListenerAdapter) {
                ((ListenerAdapter) listener).onMessageReceived(event);
            }
        }
    }
}
