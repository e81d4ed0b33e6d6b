/*
 * Checks that a request sent through ConnectionRequestSender on a connection that never logged in
 * completes with a CommandResourceError of type ClientError.
 */
package app.offline;

import static org.junit.Assert.assertEquals;

import com.brivitra.android.HandlerDispatchQueue;
import com.brivitra.communication.Connection;
import com.brivitra.communication.ContextType;
import com.brivitra.switchboard.Things;
import com.brivitra.switchboard.concurrent.DispatchQueue;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.concurrent.TaskListener;
import com.brivitra.switchboard.resources.ResourceError;
import com.brivitra.switchboard.support.DependencyResolver;
import com.brivitra.switchboard.support.DependencyScope;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectionRequestSenderTest {

    @Test
    public void aRequestOnAConnectionThatIsNotSignedInEndsWithAnError() throws Exception {
        // Installs a handler-backed dispatch queue factory in the dependency scope before the
        // sender and its task are created.
        DependencyScope.setResolver(DependencyResolver.Cache.with(
                DispatchQueue.Factory.class, HandlerDispatchQueue.getFactory()));
        Task<Object> task = new ConnectionRequestSender(new Connection(null, ContextType.ROOT))
                .send("Epic.Mobile.Patient.GetPatient", new Object(), Object.class);
        // A one-element array lets the anonymous listener pass the error back to the test method.
        final Throwable[] error = new Throwable[1];
        task.setListener(new TaskListener<Object>() {
            @Override
            public void updated(float progress) {
            }

            @Override
            public void completed(Object result, Throwable e) {
                error[0] = e;
            }
        });

        task.start();
        // Runs until the listener has seen an error; the cast below fails the test if the error is
        // of another type.
        Things.runUntil(() -> error[0] != null);

        assertEquals(ResourceError.Type.ClientError, ((CommandResourceError) error[0]).getType());
    }
}
