// Stand-in for JDA 3's GuildController: sets and prints nicknames.
package net.dv8tion.jda.core.managers;

import net.dv8tion.jda.core.entities.Member;
import net.dv8tion.jda.core.requests.RestAction;

public class GuildController {

    public RestAction<Void> setNickname(Member member, String nickname) {
        return new RestAction<>(() -> {
            member.setNickname(nickname);
            // Also prints the change, while JDA just sends the request.
            System.out.println("[discord] " + member.getUser().getName() + "'s nickname is now " + nickname);
            return null;
        });
    }
}
