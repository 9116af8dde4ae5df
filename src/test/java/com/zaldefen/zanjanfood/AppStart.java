/*
 * Starts a FoodServer, signs the app and points it at that server, then launches the splash screen
 * and follows it to the main menu, printing the texts each screen shows. The try/finally stops the
 * server even when launching or waiting fails.
 */
package com.zaldefen.zanjanfood;

import static com.zaldefen.zanjanfood.AppHarness.await;
import static com.zaldefen.zanjanfood.AppHarness.texts;

import android.app.Activity;

import com.zaldefen.zanjanfood.MainMenu.FirstGlobalMenuActivity;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.FoodServer;

/**
 * The start: runs the stand-in server and the app's launcher activity pointed at it, printing the
 * text each screen shows as it opens. Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Prints the activity's simple class name, then each text that AppHarness.texts finds on it,
     * indented, one per line.
     */
    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        for (String text : texts(screen)) {
            System.out.println("   " + text);
        }
    }

    @Test
    public void start() {
        AppHarness.signApp();
        FoodServer server = FoodServer.start();
        try {
            AppHarness.pointAppAt(server);
            System.out.println("stand-in server at " + server.baseUrl());
            SplashActivity splash = AppHarness.launch();
            print(splash);
            FirstGlobalMenuActivity main = AppHarness.next(FirstGlobalMenuActivity.class);
            // The menu fills in asynchronously, so printing waits until more than one text is on
            // screen.
            await("the categories", () -> texts(main).size() > 1);
            print(main);
        } finally {
            server.stop();
        }
    }
}
