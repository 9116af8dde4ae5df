/*
 * Gives each subclass a fresh FoodServer: before every test the app is signed and pointed at a
 * newly started server kept in the protected field, and after the test that server is stopped.
 */
package com.zaldefen.zanjanfood;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.FoodServer;

/** Base of the app's tests: a fresh stand-in server for each test, with the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected FoodServer server;

    @Before
    public void startServer() {
        AppHarness.signApp();
        server = FoodServer.start();
        AppHarness.pointAppAt(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
