// Stand-in for JDA 3's Member: a user in the guild, with a nickname.
package net.dv8tion.jda.core.entities;

public class Member {

    private final User user;
    private String nickname;

    public Member(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
