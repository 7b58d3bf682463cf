/*
 * Runs the server and plug-in in a child JVM inside a scratch folder, writes console lines to its
 * input, and gathers its output lines into a queue on a background thread. Tests read that queue
 * only forwards, through until and expect, so lines before a match are dropped and checks must
 * follow the order in which the server prints. Use it in try-with-resources, because close types
 * stop and waits for the process to end.
 */
package online.alrelia.chat;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/** The stand-in server (stubs/) with the packaged plug-in, started in a scratch folder as the README starts it. */
final class StandInServerProcess implements AutoCloseable {

    /**
     * The only "true," follows forceUsernames and "minecraft" appears once, so tests can toggle or
     * replace a single setting with String.replace.
     */
    static final String DISCORD_ON = "{\"discordBotKey\":\"test-token\",\"syncChatChannelName\":\"minecraft\","
            + "\"forceUsernames\":true,\"discordComponent\":true}";

    private final Process process;
    private final PrintWriter console;
    private final BlockingQueue<String> output = new LinkedBlockingQueue<>();

    StandInServerProcess(Path folder) throws Exception {
        // This is the path of the jar or class folder that holds StandInServer, found from its
        // code source.
        String serverJar = new File(StandInServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        // The child uses the test's own java command, falling back to java, and is told that
        // Discord has the channels general and minecraft and the members Alice and Bob. The
        // plug-in path is made absolute first because the child runs in the scratch folder. Error
        // output is merged so that failures also reach the queue.
        process = new ProcessBuilder(ProcessHandle.current().info().command().orElse("java"),
                "-Ddiscord.channels=general,minecraft", "-Ddiscord.members=Alice,Bob", "-jar", serverJar,
                Paths.get("target", "ChatAssimilation.jar").toAbsolutePath().toString())
                .directory(folder.toFile()).redirectErrorStream(true).start();
        // Auto-flush sends each typed line to the server at once.
        console = new PrintWriter(new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8), true);
        Thread reader = new Thread(() -> new BufferedReader(new InputStreamReader(process.getInputStream(),
                StandardCharsets.UTF_8)).lines().forEach(output::add));
        // A daemon thread does not keep the test JVM alive, and it ends when the server's output
        // closes.
        reader.setDaemon(true);
        reader.start();
    }

    static StandInServerProcess configured(Path folder, String settings) throws Exception {
        Files.createDirectories(folder.resolve("plugins"));
        Files.writeString(folder.resolve("plugins/assimilation.json"), settings);
        return new StandInServerProcess(folder);
    }

    void type(String... lines) {
        for (String line : lines) {
            console.println(line);
        }
    }

    /** What the server prints up to and with the next line that holds the text. */
    List<String> until(String text) throws InterruptedException {
        List<String> seen = new ArrayList<>();
        // Each line is waited for up to 20 seconds. A silent server ends the loop with null, and
        // the assertion then lists every line seen.
        for (String line; (line = output.poll(20, TimeUnit.SECONDS)) != null; ) {
            seen.add(line);
            if (line.contains(text)) {
                return seen;
            }
        }
        throw new AssertionError("No line with \"" + text + "\" in " + seen);
    }

    String expect(String text) throws InterruptedException {
        List<String> seen = until(text);
        // The last line seen is the one that matched.
        return seen.get(seen.size() - 1);
    }

    void chooseLanguage(String player, int slot) throws InterruptedException {
        type("cmd " + player + " langmenu", "slot " + player + " " + slot);
        // Only the prefix is matched, because the reply ends with the chosen language's name.
        expect("[" + player + "] §aI have set your language to ");
    }

    void link(String member, String player) throws InterruptedException {
        type("discord " + member + " minecraft !verify");
        // The expect inside the argument runs first and blocks until the bot replies with the
        // code, which is then typed as the player's verify command.
        type("cmd " + player + " verify " + expect("alright! Type \"/verify ").replaceAll(".*/verify (\\d+).*", "$1"));
        expect("[" + player + "] §aSuccess!");
    }

    @Override
    public void close() throws Exception {
        type("stop");
        // If the server has not exited 20 seconds after stop, it is killed.
        if (!process.waitFor(20, TimeUnit.SECONDS)) {
            process.destroyForcibly();
        }
    }
}
