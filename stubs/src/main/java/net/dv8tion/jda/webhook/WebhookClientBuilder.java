// Stand-in for JDA 3's WebhookClientBuilder.
package net.dv8tion.jda.webhook;

import net.dv8tion.jda.core.entities.Webhook;

public class WebhookClientBuilder {

    private final Webhook webhook;

    public WebhookClientBuilder(Webhook webhook) {
        this.webhook = webhook;
    }

    public WebhookClient build() {
        return new WebhookClient(webhook);
    }
}
