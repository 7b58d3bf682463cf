// Stand-in for JDA 3's JDABuilder: connects the bot to the Discord stand-in (standin.Discord).
package net.dv8tion.jda.core;

import javax.security.auth.login.LoginException;

public class JDABuilder {

    public JDABuilder(AccountType accountType) {
    }

    public JDABuilder setToken(String token) {
        return this;
    }

    public JDA buildBlocking() throws LoginException, InterruptedException {
        return new JDA();
    }
}
