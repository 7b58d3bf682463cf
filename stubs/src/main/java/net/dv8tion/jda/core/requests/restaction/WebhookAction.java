// Stand-in for JDA 3's WebhookAction: creates a webhook in a channel.
package net.dv8tion.jda.core.requests.restaction;

import net.dv8tion.jda.core.entities.Icon;
import net.dv8tion.jda.core.entities.TextChannel;
import net.dv8tion.jda.core.entities.Webhook;
import net.dv8tion.jda.core.requests.RestAction;

public class WebhookAction extends RestAction<Webhook> {

    private final TextChannel channel;
    private final String name;
    private Icon avatar;

    public WebhookAction(TextChannel channel, String name) {
        super(null);
        this.channel = channel;
        this.name = name;
    }

    public WebhookAction setAvatar(Icon avatar) {
        this.avatar = avatar;
        return this;
    }

    @Override
    public Webhook complete() {
        return new Webhook(channel, name, avatar);
    }
}
