/*
 * Feeds hand-built RemoteMessages, new tokens and send results to the FCM handler, then checks
 * what reaches the post office's handlers, the token store and the processor's send events.
 * Delivery is asynchronous, so the tests poll with Sdk.await and read Robolectric's log under the
 * "Brimevio" tag. Each test gets a fresh component from its field initializer, so handlers
 * registered in one test never see another test's messages.
 */
package co.brimevio.plus.messaging.fcm;

import static co.brimevio.plus.Sdk.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.messaging.SendException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import co.brimevio.plus.Sdk;
import co.brimevio.plus.di.AppComponent;
import co.brimevio.plus.internal.BrimevioInternal;
import co.brimevio.plus.messaging.ParcelTooBigException;
import co.brimevio.plus.messaging.PostOffice;
import co.brimevio.plus.messaging.ResponseMessage;
import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class FcmHandlerImplTest {

    private final AppComponent component = Sdk.newComponent();
    /**
     * Handlers fill this list from threads other than the test's, so a copy-on-write list lets the
     * test read it without locking.
     */
    private final List<ResponseMessage> received = new CopyOnWriteArrayList<>();

    /**
     * Builds the bundle FCM would deliver. data holds key/value pairs in turn, so it must have an
     * even length; a null courier leaves the "courier" key out. The message id "0:42" shows up in
     * the log as "FCMID_0:42".
     */
    private static RemoteMessage fcmMessage(String courier, String... data) {
        Bundle bundle = new Bundle();
        bundle.putString("google.message_id", "0:42");
        bundle.putString("from", "1234");
        if (courier != null) {
            bundle.putString("courier", courier);
        }
        for (int i = 0; i < data.length; i += 2) {
            bundle.putString(data[i], data[i + 1]);
        }
        return new RemoteMessage(bundle);
    }

    private boolean logged(String text) {
        return ShadowLog.getLogsForTag("Brimevio").stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void claimsTheSdksMessagesAndDeliversTheirMessagesToTheirHandler() throws Exception {
        component.getPostOffice().registerMessageHandler(ResponseMessage.class, message -> {
            received.add(message);
            return Unit.INSTANCE;
        });
        FcmHandler handler = component.getFcmHandler();
        // The courier is matched case-insensitively, so "BriMevio" is claimed. The data key "10"
        // is the message type that ResponseMessage's parser reads, and its value is that message's
        // JSON; true means the handler took the message.
        assertTrue(handler.onMessageReceived(fcmMessage("BriMevio", "10", "{\"status\":1,\"error\":\"late\"}")));
        await(() -> received.size() == 1);
        assertEquals(ResponseMessage.Status.FAIL, received.get(0).getStatus());
        assertEquals("late", received.get(0).getError());
        assertTrue(logged("courier_message_id\":\"FCMID_0:42\""));

        // A foreign courier, a missing courier and a null message all return false, which leaves
        // the message to other receivers.
        assertFalse(handler.onMessageReceived(fcmMessage("other", "10", "{\"status\":0}")));
        assertFalse(handler.onMessageReceived(fcmMessage(null, "10", "{\"status\":0}")));
        assertFalse(handler.onMessageReceived(null));
    }

    @Test
    public void aParcelThatCannotBeReadIsDropped() throws Exception {
        component.getPostOffice().registerMessageHandler(ResponseMessage.class, message -> {
            received.add(message);
            return Unit.INSTANCE;
        });
        FcmHandler handler = component.getFcmHandler();
        // The courier matches, so the message is still claimed (true), but its unreadable JSON
        // makes the parcel be dropped with a log line, and the handler never runs.
        assertTrue(handler.onMessageReceived(fcmMessage("brimevio", "10", "{not json")));
        await(() -> logged("Could not parse received downstream parcel"));
        assertTrue(received.isEmpty());
    }

    @Test
    public void aNewTokenTellsTheTokenStore() throws Exception {
        FcmHandler handler = component.getFcmHandler();
        // A null token is only logged; TOKEN_STALE stays unset. A real token sets TOKEN_STALE to
        // true.
        handler.onNewToken(null);
        await(() -> logged("Received null token from Fcm"));
        assertFalse(Sdk.store().contains(FcmTokenStore.TOKEN_STALE));
        handler.onNewToken("token-2");
        await(() -> Sdk.store().getBoolean(FcmTokenStore.TOKEN_STALE, false));
    }

    @Test
    public void sendOutcomesReachTheSendTrackerAndTheSendEvents() throws Exception {
        PostOffice postOffice = component.getPostOffice();
        // The processor is built by hand so the test can subscribe to its send events, which the
        // component's getters don't expose.
        FcmMessageProcessor processor = new FcmMessageProcessor(postOffice, new BrimevioInternal(),
                new FcmParcelSender(postOffice), component.getFcmManager());
        FcmHandlerImpl handler = new FcmHandlerImpl(component.getFcmTokenStore(), processor);
        List<Object> events = new CopyOnWriteArrayList<>();
        processor.getSendEvents().getEvents().subscribe(events::add);
        // SendException takes the error code as a string; the next lines check how each code is
        // mapped.
        SendException tooBig = new SendException("messagetoobig");
        SendException tooMany = new SendException("toomanymessages");

        handler.onSendError("m1", tooBig);
        handler.onSendError("m2", null);
        handler.onSendError("m3", tooMany);
        handler.onMessageSent("m4");
        // Events arrive in call order, so the indexes below match m1 to m4.
        await(() -> events.size() == 4);

        FcmMessageFailedEvent first = (FcmMessageFailedEvent) events.get(0);
        assertEquals("m1", first.getMessageId());
        // A too-big error is wrapped in ParcelTooBigException with the original as its cause. A
        // null error becomes FcmUnknownMessageSendException, and any other SendException passes
        // through unchanged.
        assertTrue(first.getError() instanceof ParcelTooBigException);
        assertSame(tooBig, first.getError().getCause());
        assertTrue(((FcmMessageFailedEvent) events.get(1)).getError() instanceof FcmUnknownMessageSendException);
        assertSame(tooMany, ((FcmMessageFailedEvent) events.get(2)).getError());
        assertEquals("m4", ((FcmMessageSentEvent) events.get(3)).getMessageId());
        // The log text is matched exactly, including the double space after "failed" and after
        // "sent".
        assertTrue(logged("Parcel send failed  Id: m1, Error: co.brimevio.plus.messaging.ParcelTooBigException"));
        assertTrue(logged("Parcel sent  Id: m4, Courier: FCM"));
    }
}
