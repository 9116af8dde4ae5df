/*
 * Walks through the caller's side of the SDK. The test builds and registers the component,
 * registers a ResponseMessage handler with the post office, then passes an FCM message to the
 * SDK's FCM handler. It waits for the handler to receive the parsed message and checks that the
 * SDK claimed it.
 */
package co.brimevio.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import co.brimevio.plus.di.AppComponent;
import co.brimevio.plus.di.BrimevioComponent;
import co.brimevio.plus.di.ServiceFactory;
import co.brimevio.plus.internal.Brimevio;
import co.brimevio.plus.messaging.ResponseMessage;
import kotlin.Unit;

/** The README's example: the SDK's caller's part, under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class SdkExampleTest {

    @Test
    public void anFcmMessageReachesTheRegisteredHandler() throws Exception {
        // The app builds the SDK's component and registers it where the SDK's modules find it.
        AppComponent component = BrimevioComponent.builder()
                .setModule(new ServiceFactory(RuntimeEnvironment.getApplication()))
                .build();
        Brimevio.getComponent().register(AppComponent.class, component);

        // A handler for the response messages (message type 10) in received parcels.
        BlockingQueue<ResponseMessage> received = new LinkedBlockingQueue<>();
        // The handler is a Kotlin lambda, so Java must return Unit.INSTANCE. A blocking queue lets
        // the test thread wait while the handler adds from whatever thread the SDK uses.
        component.getPostOffice().registerMessageHandler(ResponseMessage.class, message -> {
            received.add(message);
            return Unit.INSTANCE;
        });

        // The app's FirebaseMessagingService hands each FCM message to the SDK's FCM handler.
        Bundle fcm = new Bundle();
        // These bundle keys form the FCM payload the SDK parses; with these values
        // onMessageReceived returns true.
        fcm.putString("google.message_id", "0:1700000000000");
        fcm.putString("courier", "brimevio");
        fcm.putString("parcel_id", "parcel-1");
        // The key "10" is the message type and its value is the JSON body. A status of 1 here
        // arrives as ResponseMessage.Status.FAIL, as the assertion below checks.
        fcm.putString("10", "{\"status\":1,\"error\":\"quota exceeded\"}");
        boolean claimed = component.getFcmHandler().onMessageReceived(new RemoteMessage(fcm));

        // The test waits up to 5 s for the handler; poll returns null if nothing arrives in that
        // time.
        ResponseMessage message = received.poll(5, TimeUnit.SECONDS);
        System.out.println("Claimed by the SDK: " + claimed + "; the handler received a ResponseMessage"
                + " with status " + message.getStatus() + " and error \"" + message.getError() + "\"");
        assertTrue(claimed);
        assertEquals(ResponseMessage.Status.FAIL, message.getStatus());
    }
}
