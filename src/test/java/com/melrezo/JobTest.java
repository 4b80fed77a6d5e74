package com.melrezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melrezo.action.PortalActivity;
import com.melrezo.backend.BackendServer;
import com.melrezo.entity.LoginEntity;
import com.melrezo.entity.LoginServiceEntity;
import com.melrezo.entity.SignUpEntity;
import com.melrezo.entity.SignUpStatusEntity;
import com.melrezo.service.GeneralAppService;
import com.melrezo.service.RetrofitInstance;
import com.melrezo.utilility.LoginUtility;
import com.melrezo.utilility.SessionEngine;
import com.melrezo.utilility.SharedPreferencesManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * Base of the job tests: the backend stand-in on 127.0.0.1:8080, where server_ip points, once per
 * test JVM; the app's process-wide statics fresh for each test's new Application; and ways to wait
 * for the app's background work and to set up members through the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    protected static BackendServer backend;

    private static final Random RANDOM = new Random();

    static {
        // As on a device: Retrofit then calls back on the main looper, not on OkHttp's threads.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        if (backend == null) {
            backend = BackendServer.start(8080);
        }
    }

    /** A process start: the app keeps these for its whole life, and each test is a new start. */
    @Before
    public void freshProcess() throws Exception {
        setStatic(RetrofitInstance.class, "retrofit", null);
        setStatic(SessionEngine.class, "storage", null);
        setStatic(SharedPreferencesManager.class, "instance", null);
        PortalActivity.loginEntity = null;
        // Libraries' own process-wide state: the in-app broadcasts and the FileProvider's roots.
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // As on a new install: Robolectric keeps what an earlier test granted.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static GeneralAppService server() {
        return RetrofitInstance.getService(app());
    }

    /** Runs the main looper until the condition holds: replies arrive on other threads and post back to it. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The screen the given one starts next, once it has started one. */
    protected static Intent nextScreen(Activity from) {
        waitFor("the next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** A member with a whole profile, signed up through the stand-in's sign-up path; the password is "secret1". */
    protected static SignUpEntity signUp(String sex, String lookingFor) throws Exception {
        SignUpEntity e = new SignUpEntity();
        String username;
        do {
            username = "member" + (100000 + RANDOM.nextInt(900000));
        } while (server().usernameExist(username).execute().body());
        e.setUsername(username);
        e.setEmail(username + "@example.com");
        e.setPassword("secret1");
        e.setSex(sex);
        e.setLookingFor(lookingFor);
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -30);
        e.setDateOfBirth(birth.getTimeInMillis());
        e.setCountry("Canada");
        e.setState("Ontario");
        e.setCity("Toronto");
        e.setTitle("Hello from " + username);
        e.setDescription("About " + username);
        SignUpStatusEntity status = server().signupUser2(e).execute().body();
        assertEquals("sign-up of " + username, "success", status.getStatus());
        e.setUserId(status.getUserId());
        return e;
    }

    /** Signs the member in, keeping what LoginActivity keeps after a successful login. */
    protected static LoginEntity signIn(SignUpEntity member) throws Exception {
        LoginServiceEntity login = new LoginServiceEntity();
        login.setUsername(member.getUsername());
        login.setPassword("secret1");
        LoginEntity loginEntity = server().login(login).execute().body();
        loginEntity.setPassword("secret1");
        new LoginUtility(app()).saveLoginEntity(loginEntity);
        SessionEngine.storeLoginDetails(Robolectric.buildActivity(Activity.class).get(), loginEntity);
        PortalActivity.loginEntity = loginEntity;
        return loginEntity;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
