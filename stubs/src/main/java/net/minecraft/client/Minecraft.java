package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;

/** Stand-in for Minecraft's client: its level, connection, screens' parts and the game thread's work queue. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel level;
    public final GameRenderer gameRenderer = new GameRenderer();
    public final Gui gui = new Gui();

    private final TextureManager textureManager = new TextureManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private ClientPacketListener connection;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public ServerData getCurrentServer() {
        return connection == null ? null : connection.getServerData();
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    /** Set by the packet listener at login, cleared at disconnect. */
    public void setConnection(ClientPacketListener connection) {
        this.connection = connection;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    /** Runs the task on the game thread in its next frame, whatever thread queues it. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** One frame: the queued work first, then a game tick when one is due. */
    public void runTick(boolean advanceGameTime) {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        if (advanceGameTime) tick();
    }

    public void tick() {
        if (level != null) level.tickEntities();
    }
}
