package online.alrelia.chat;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.commons.codec.digest.DigestUtils;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Downloads and verifies the required libraries, adds them to the
 * plugin class loader and then starts the core plugin.
 */
public class WrapperPlugin extends JavaPlugin {

    /**
     * Set only after the libraries are loadable. onDisable skips the core shutdown while it is
     * null.
     */
    public static CorePlugin CORE = null;

    public void setPluginEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    /**
     * Checks whether the class can already be loaded, for example from the server itself or from a
     * jar added earlier.
     */
    public boolean isGsonPresent() {
        try {
            Class.forName("com.google.gson.Gson");
            return true;
        } catch (ClassNotFoundException ignored) {}
        return false;
    }

    public boolean isJdaPresent() {
        try {
            Class.forName("net.dv8tion.jda.core.JDA");
            return true;
        } catch (ClassNotFoundException ignored) {}
        return false;
    }

    @Override
    public void onEnable() {
        getLogger().info("Utilising wrapper plugin...");
        File file = new File(getDataFolder().getParentFile(), "assimilation-lib.jar");
        // Downloads only when JDA is not loadable and no cached jar exists. A cached jar is reused
        // and checked by hash below.
        if (!isJdaPresent() && !file.exists()) {
            getLogger().info("Oof! Some of the plugin hasn't been downloaded yet. Downloading...");
            try {
                downloadLib("https://github.com/DV8FromTheWorld/JDA/releases/download/v3.5.1/JDA-3.5.1_339-withDependencies.jar", file);
            } catch (Exception e) {
                e.printStackTrace();
                setEnabled(false);
                getLogger().info("Could not download main libraries! Halting!");
                return;
            }
        }
        File gson = new File(getDataFolder().getParentFile(), "assimilation-legacy.jar");
        // Gson is fetched only when the server does not already provide it.
        if (!isGsonPresent() && !gson.exists()) {
            getLogger().info("I've detected that this is running a legacy Minecraft version. Attempting to download additional libraries required...");
            try {
                downloadLib("http://central.maven.org/maven2/com/google/code/gson/gson/2.8.5/gson-2.8.5.jar", gson);
            } catch (Exception e) {
                e.printStackTrace();
                setEnabled(false);
                getLogger().info("Could not download legacy libraries! Halting!");
                return;
            }
        }
        try {
            if (!isJdaPresent()) {
                // The hash is checked on every start while JDA is not loadable. A corrupt or
                // partial jar keeps the plugin disabled until the file is deleted.
                String md5 = DigestUtils.md5Hex(new FileInputStream(file));
                getLogger().info("Lib hash: " + md5);
                if (!md5.equalsIgnoreCase("059D60164796D80CE8783E34A07C949E")) {
                    getLogger().info("Library doesn't have the correct hash. Delete assimilation-lib.jar and restart the server to retry.");
                    setEnabled(false);
                    return;
                }
            }
            // The Gson jar is checked only when it exists and Gson is not already loadable.
            if (gson.exists() && !isGsonPresent()) {
                String gsonMd5 = DigestUtils.md5Hex(new FileInputStream(gson));
                if (!gsonMd5.equalsIgnoreCase("089104CB90D8B4E1AA00B1F5FAEF0742")) {
                    getLogger().info("Library doesn't have the correct hash. Delete assimilation-legacy.jar and restart the server to retry.");
                    setEnabled(false);
                    return;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            getLogger().info("Failed to verify library. Halting...");
            setEnabled(false);
            return;
        }
        getLogger().info("Inserting into classloader...");
        // Jars are appended through URLClassLoader.addURL, so any other loader type stops startup.
        if (!(getClassLoader() instanceof URLClassLoader)) {
            getLogger().info("This class loader is not compatible with Chat Assimilation.");
            setEnabled(false);
            return;
        }
        URLClassLoader urlClassLoader = (URLClassLoader) getClassLoader();
        try {
            // These are the same presence checks as above, so a library that is already loadable
            // is not added again.
            if (!isJdaPresent()) {
                addURL(file.toURI().toURL(), urlClassLoader);
            }
            if (gson.exists() && !isGsonPresent()) {
                addURL(gson.toURI().toURL(), urlClassLoader);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setEnabled(false);
            getLogger().info("Failed to insert classes.");
            return;
        }
        getLogger().info("Initializing main plugin...");
        // CorePlugin uses JDA and Gson types, so it is created only after the jars are on the
        // class loader.
        CORE = new CorePlugin(this);
        CORE.onEnable();
    }

    @Override
    public void onDisable() {
        if (CORE != null) {
            CORE.onDisable();
        }
    }

    // URLClassLoader.addURL is protected, so it is called reflectively
    private void addURL(URL url, URLClassLoader urlClassLoader) throws Exception {
        Method method = URLClassLoader.class.getDeclaredMethod("addURL", URL.class);
        method.setAccessible(true);
        method.invoke(urlClassLoader, url);
    }

    /**
     * An existing file is overwritten. A partial copy is caught by the hash check on the next
     * start.
     */
    private static void downloadLib(String url, File file) throws Exception {
        InputStream inputStream = new URL(url).openStream();
        Files.copy(inputStream, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

}
