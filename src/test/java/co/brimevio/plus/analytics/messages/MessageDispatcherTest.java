/*
 * Drives MessageDispatcher's goal handlers against a real GoalStore. The store is seeded, a
 * NewGoalMessage updates and adds goals, and a RemoveGoalMessage deletes one. The test counts the
 * saver's log lines to check that only new or changed goals are saved. The handlers finish on a
 * background thread, so every check waits with Sdk.await.
 */
package co.brimevio.plus.analytics.messages;

import static co.brimevio.plus.Sdk.await;
import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import co.brimevio.plus.Sdk;
import co.brimevio.plus.analytics.goal.Goal;
import co.brimevio.plus.analytics.goal.GoalProcessManager;
import co.brimevio.plus.analytics.goal.GoalStore;
import co.brimevio.plus.analytics.messages.downstream.NewGoalMessage;
import co.brimevio.plus.analytics.messages.downstream.RemoveGoalMessage;

@RunWith(RobolectricTestRunner.class)
public class MessageDispatcherTest {

    /**
     * Counts the "Brimevio" log lines that end in "goal saved  Name: " plus the name, with two
     * spaces as written. The count is how many times that goal was saved.
     */
    private static long saved(String name) {
        return ShadowLog.getLogsForTag("Brimevio").stream()
                .filter(item -> item.msg.endsWith("goal saved  Name: " + name)).count();
    }

    @Test
    public void goalMessagesInsertAndRemoveGoalsInTheStore() throws Exception {
        GoalStore store = new GoalStore();
        // blockingAwait holds the test until the seed goals order/Cart and login/Login are stored.
        store.insertGoals(asList(new Goal("order", "Cart"), new Goal("login", "Login"))).blockingAwait();
        MessageDispatcher dispatcher = new MessageDispatcher(Sdk.newComponent().getPostOffice(),
                new GoalProcessManager(store));
        Goal changed = new Goal("order", "Checkout");
        Goal added = new Goal("rate", null);

        // Compared with the seed, order changes from Cart to Checkout, login is unchanged, rate is
        // new, and share is new, coming only in the third list. rate appears in two lists yet must
        // be saved once.
        new MessageDispatcher.NewGoalHandler(dispatcher).invoke(new NewGoalMessage(
                asList(changed, new Goal("login", "Login")), singletonList(added),
                asList(added, new Goal("share", "Menu"))));
        // The wait is on share; the asserts that follow check the other goals once it is present.
        await(() -> store.getGoal("share") != null);
        assertEquals(changed, store.getGoal("order"));
        assertEquals(added, store.getGoal("rate"));
        assertEquals(new Goal("login", "Login"), store.getGoal("login"));
        // Only new or changed goals go on to the saver, each once.
        assertEquals(1, saved("order"));
        assertEquals(1, saved("rate"));
        assertEquals(0, saved("login"));

        // "none" is not in the store; the test only waits for login to disappear and for order to
        // remain.
        new MessageDispatcher.RemoveGoalHandler(dispatcher).invoke(new RemoveGoalMessage(asList("login", "none")));
        await(() -> store.getGoal("login") == null);
        assertEquals(changed, store.getGoal("order"));
    }
}
