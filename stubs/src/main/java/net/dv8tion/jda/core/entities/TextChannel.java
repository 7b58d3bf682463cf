// Stand-in for JDA 3's TextChannel: prints what is posted in it.
package net.dv8tion.jda.core.entities;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.dv8tion.jda.core.requests.RestAction;
import net.dv8tion.jda.core.requests.restaction.WebhookAction;

import standin.Discord;

public class TextChannel {

    final List<Webhook> webhooks = new CopyOnWriteArrayList<>();
    private final String name;

    public TextChannel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The id here is derived from the channel name, whereas JDA returns the snowflake id Discord
     * assigned.
     */
    public long getIdLong() {
        return Discord.id("#" + name);
    }

    public RestAction<Void> sendMessage(String text) {
        return new RestAction<>(() -> {
            print(Discord.BOT.getName() + ": " + text);
            return null;
        });
    }

    public WebhookAction createWebhook(String name) {
        return new WebhookAction(this, name);
    }

    public RestAction<List<Webhook>> getWebhooks() {
        return new RestAction<>(() -> new ArrayList<>(webhooks));
    }

    public void print(String line) {
        System.out.println("[discord #" + name + "] " + line);
    }
}
