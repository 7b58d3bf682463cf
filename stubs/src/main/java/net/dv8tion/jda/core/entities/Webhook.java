// Stand-in for JDA 3's Webhook: kept in its channel's list until deleted.
package net.dv8tion.jda.core.entities;

import net.dv8tion.jda.core.requests.RestAction;
import net.dv8tion.jda.webhook.WebhookClientBuilder;

public class Webhook {

    private final TextChannel channel;
    private final String name;

    public Webhook(TextChannel channel, String name, Icon avatar) {
        this.channel = channel;
        this.name = name;
        // Constructing a Webhook registers and announces it, whereas a JDA Webhook only mirrors
        // one made through the API.
        channel.webhooks.add(this);
        channel.print("webhook " + name + " created" + (avatar == null ? "" : " with a " + avatar.getData().length + "-byte avatar"));
    }

    public TextChannel getChannel() {
        return channel;
    }

    public String getName() {
        return name;
    }

    public RestAction<Void> delete() {
        return new RestAction<>(() -> {
            channel.webhooks.remove(this);
            channel.print("webhook " + name + " removed");
            return null;
        });
    }

    public WebhookClientBuilder newClient() {
        return new WebhookClientBuilder(this);
    }
}
