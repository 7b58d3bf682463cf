// Stand-in for JDA 3's MessageReceivedEvent: a member's message in a channel of the guild.
package net.dv8tion.jda.core.events.message;

import net.dv8tion.jda.core.entities.Guild;
import net.dv8tion.jda.core.entities.Member;
import net.dv8tion.jda.core.entities.Message;
import net.dv8tion.jda.core.entities.TextChannel;
import net.dv8tion.jda.core.entities.User;

import standin.Discord;

public class MessageReceivedEvent {

    private final Member member;
    private final TextChannel channel;
    private final Message message;

    public MessageReceivedEvent(Member member, TextChannel channel, Message message) {
        this.member = member;
        this.channel = channel;
        this.message = message;
    }

    /**
     * Always false here, whereas JDA returns true for messages posted by a webhook.
     */
    public boolean isWebhookMessage() {
        return false;
    }

    public User getAuthor() {
        return member.getUser();
    }

    public Member getMember() {
        return member;
    }

    public Guild getGuild() {
        return Discord.GUILD;
    }

    public TextChannel getChannel() {
        return channel;
    }

    public Message getMessage() {
        return message;
    }
}
