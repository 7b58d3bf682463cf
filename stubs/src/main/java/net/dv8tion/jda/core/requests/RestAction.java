// Stand-in for JDA 3's RestAction: the Discord stand-in answers at once, so queue() and complete() both run it.
package net.dv8tion.jda.core.requests;

import java.util.function.Supplier;

public class RestAction<T> {

    private final Supplier<T> action;

    public RestAction(Supplier<T> action) {
        this.action = action;
    }

    public void queue() {
        complete();
    }

    public T complete() {
        return action.get();
    }
}
