// Stand-in for JDA 3's WebhookClient: posts in the webhook's channel under the webhook's name.
package net.dv8tion.jda.webhook;

import java.util.concurrent.CompletableFuture;

import net.dv8tion.jda.core.entities.Webhook;

public class WebhookClient implements AutoCloseable {

    private final Webhook webhook;

    public WebhookClient(Webhook webhook) {
        this.webhook = webhook;
    }

    public CompletableFuture<Void> send(String content) {
        webhook.getChannel().print(webhook.getName() + ": " + content);
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public void close() {
    }
}
