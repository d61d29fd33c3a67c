/*
 * Test harness that starts the app against a local MusicServerStandIn. start clears the repository
 * singletons and starts the server. It then writes the server address, upload URL and optional
 * sign-in values into the default preferences, launches MainActivity and creates the MusicService
 * the activity asked for. Tests then drive time with idle and waitFor, read the server's traffic
 * with awaitRequest, follow activity starts with next, and finish with stop.
 */
package com.drarania.singlemusicbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.drarania.singlemusicbox.main.MainActivity;
import com.drarania.singlemusicbox.service.MusicService;
import com.drarania.singlemusicbox.utils.SharedPreferencesUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import musicserver.MusicServerStandIn;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Runs the program as its host would: the music-server stand-in on a free port, the settings
 * pointed at it, the launcher, and MusicService (Robolectric creates no service on startService).
 */
public class AppHost {
    public final MusicServerStandIn server;
    /** The stand-in's port, also while it does not listen yet (see {@link #listen}). */
    public final int port;
    public MainActivity activity;
    public MusicService service;
    private ServiceController<MusicService> mServiceController;
    /**
     * For each api, the number of requests awaitRequest has already handed out.
     */
    private final Map<String, Integer> mSeen = new HashMap<>();

    private AppHost(MusicServerStandIn server, int port) {
        this.server = server;
        this.port = port;
    }

    public static AppHost start(boolean signedIn) throws Exception {
        return start(signedIn, true);
    }

    /** With listening false the stand-in takes its port only when {@link #listen} is called. */
    public static AppHost start(boolean signedIn, boolean listening) throws Exception {
        // Runs first, so the activity and service build new repositories that see the settings
        // written below.
        resetRepositories();
        MusicServerStandIn server = new MusicServerStandIn(new File("stubs/music-server-data.json"));
        int port;
        if (listening) {
            port = server.start(0);
        } else {
            // Binding port 0 picks a free port. The socket is closed at once so listen can bind
            // the same port later.
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            }
        }
        // Written before the activity is built, so the app reads these values at launch.
        SharedPreferencesUtils settings = new SharedPreferencesUtils(RuntimeEnvironment.getApplication());
        settings.putString("key_server_ip", "127.0.0.1");
        settings.putInt("key_server_port", port);
        settings.putString("key_upload_url", "http://127.0.0.1:" + server.httpPort() + "/upload");
        if (signedIn) {
            settings.putString("key_pwd", server.knownPwd());
            settings.putString("key_serial_number", server.currentSn());
        }
        AppHost host = new AppHost(server, port);
        host.activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Taken from the application's recorded service starts; it is checked to target
        // MusicService before the service is built from it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("the launcher starts MusicService", started);
        assertEquals(MusicService.class.getName(), started.getComponent().getClassName());
        // Only create runs here; onStartCommand is not called.
        host.mServiceController = Robolectric.buildService(MusicService.class, started).create();
        host.service = host.mServiceController.get();
        return host;
    }

    /** The repositories are process-wide singletons: each start begins with none. */
    private static void resetRepositories() throws Exception {
        String[] names = {"connect.ConnectStatusRepository", "cron.CronRepository", "device.DeviceRepository",
                "list.MusicListRepository", "lrc.LyricRepository", "progress.ProgressRepository",
                "select.MusicSelectRepository", "share.ShareRepository", "status.MusicStatusRepository",
                "user.UserRepository", "userstatus.UserStatusRepository"};
        for (String name : names) {
            Field field = Class.forName("com.drarania.singlemusicbox.data." + name).getDeclaredField("INSTANCE");
            field.setAccessible(true);
            // Set with a null owner, which works only for a static field.
            field.set(null, null);
        }
    }

    /** A private field's value, for what a test must see that the app does not show. */
    public static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    public void listen() throws Exception {
        server.start(port);
    }

    public void idle() {
        // Runs main-looper work that falls due within the next 20 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    public void waitFor(BooleanSupplier condition) {
        waitFor(condition, Duration.ofMillis(20));
    }

    /** Moves the main looper's clock by step between looks; with a zero step it stands still. */
    public void waitFor(BooleanSupplier condition, Duration step) {
        // The 10 s limit is in real time and does not depend on the looper clock.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // A real sleep gives the server and background threads time to make progress
                // between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in 10 s");
    }

    /** The next request with this api that the stand-in received since the last call for it. */
    public JSONObject awaitRequest(String api) {
        // seen is the index, among matching requests, of the one to return. The first call for an
        // api gets its first request, the second call its second, and so on.
        int seen = mSeen.containsKey(api) ? mSeen.get(api) : 0;
        // A one-element array lets the lambda pass the match back.
        JSONObject[] found = new JSONObject[1];
        waitFor(() -> {
            int count = 0;
            for (JSONObject request : server.received()) {
                if (api.equals(request.optString("api")) && count++ == seen) {
                    found[0] = request;
                    return true;
                }
            }
            return false;
        });
        // Counted only after a match, because a timeout fails inside waitFor first.
        mSeen.put(api, seen + 1);
        return found[0];
    }

    public <A extends Activity> A open(Class<A> activityClass) {
        return Robolectric.buildActivity(activityClass).setup().get();
    }

    public <A extends Activity> A next(Activity from, Class<A> activityClass) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(activityClass.getSimpleName() + " was started", intent);
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        // Built from the recorded intent, so its extras reach the new activity.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    public void stop() {
        // Destroys the service first, then stops the server it talks to.
        mServiceController.destroy();
        server.stop();
    }
}
