/*
 * Exercises the offline resource server over a file store in a temporary folder: reading a stored
 * entity back, saving a change offline and later uploading it through a sync server, and reporting
 * a save that fails. setUp installs the dependency resolver with the store's path resolver,
 * serializer, dispatch queue and change listener, then builds the store and the offline server
 * after it. Changes that reach the store are observed through the list the change listener fills.
 */
package app.offline.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.offline.RequestSender;
import app.resources.registry.ResourceServers;

import com.brivitra.android.HandlerDispatchQueue;
import com.brivitra.haiku.switchboard.io.FileResourceStore;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.IndexType;
import com.brivitra.switchboard.Things;
import com.brivitra.switchboard.Things.ThingController;
import com.brivitra.switchboard.Things.ThingEntity;
import com.brivitra.switchboard.Things.ThingIdentifier;
import com.brivitra.switchboard.concurrent.DispatchQueue;
import com.brivitra.switchboard.io.FilePathResolver;
import com.brivitra.switchboard.messaging.controllers.ControllerActivator;
import com.brivitra.switchboard.resources.ResourceClient;
import com.brivitra.switchboard.resources.ResourceContent;
import com.brivitra.switchboard.resources.ResourceClientDelegate;
import com.brivitra.switchboard.resources.ResourceError;
import com.brivitra.switchboard.resources.ResourceErrorResponder;
import com.brivitra.switchboard.resources.ResourceResponderStrategy;
import com.brivitra.switchboard.resources.ResourceStatus;
import com.brivitra.switchboard.resources.ResourceStatusResponder;
import com.brivitra.switchboard.resources.io.FilePathResolverImpl;
import com.brivitra.switchboard.resources.server.OfflineResourceServer;
import com.brivitra.switchboard.resources.server.SyncResourceServer;
import com.brivitra.switchboard.resources.server.internal.RegisteringControllerActivator;
import com.brivitra.switchboard.resources.sync.SyncStatus;
import com.brivitra.switchboard.resources.sync.operation.UploadResourceOperation;
import com.brivitra.switchboard.support.DependencyResolver;
import com.brivitra.switchboard.support.DependencyScope;
import com.brivitra.util.io.EncryptedObjectStore;
import com.brivitra.util.io.FileSerializer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class OfflineResourceControllerTest {

    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Every entity in these tests belongs to this encounter, and the second test checks the
     * store's encounter index for it.
     */
    private final ThingIdentifier encounter = new ThingIdentifier("enc");
    /**
     * Receives each identifier the change listener reports; offlineChangeIsQueuedAndReplayed waits
     * on it and failedOfflineSaveStaysReported expects it to stay empty.
     */
    private final List<Identifier> changed = Collections.synchronizedList(new ArrayList<>());
    private FileResourceStore store;
    private OfflineResourceServer offlineServer;

    /** As the application sets it up when it goes offline: the store's paths and cipher, and the listener told of each change. */
    private void useStorage(File root) {
        DependencyScope.setResolver(DependencyResolver.Cache.with(
                DispatchQueue.Factory.class, HandlerDispatchQueue.getFactory(),
                FilePathResolver.class, new FilePathResolverImpl(root, "user1"),
                FileSerializer.class, new EncryptedObjectStore(new byte[32], Things.gson()),
                OfflineChangeListener.class, (OfflineChangeListener) changed::add));
        // The store is created after the resolver is replaced, so a second call also replaces the
        // store with one on the new root.
        store = FileResourceStore.create();
    }

    @Before
    public void setUp() {
        useStorage(folder.getRoot());
        // The offline server is built once per test, after the first storage setup, and is kept
        // when a test calls useStorage again.
        offlineServer = ResourceServers.createOfflineServer(HandlerDispatchQueue.getFactory());
    }

    @Test
    public void offlineServerAnswersFromTheStore() throws Exception {
        ThingIdentifier thing = new ThingIdentifier("1");
        // Waits on the write before connecting, so the server finds the entity already stored.
        store.writeResource(thing, true, OfflineEntityStore.wrapContent(new ThingEntity(encounter, "stored"))).get();

        List<String> seen = new ArrayList<>();
        ResourceClient<ThingEntity> client = offlineServer.connect(thing, null);
        // The delegate may be called with a null entity, which is skipped; the test waits for the
        // first non-null one.
        client.setDelegate((entity, status) -> { if (entity != null) seen.add(entity.text); });
        Things.runUntil(() -> !seen.isEmpty());

        assertEquals("stored", seen.get(0));
    }

    @Test
    public void offlineChangeIsQueuedAndReplayed() throws Exception {
        ThingIdentifier thing = new ThingIdentifier("2");
        ResourceClient<ThingEntity> client = offlineServer.connect(thing, null);
        client.setDelegate((entity, status) -> { });
        client.put(new ThingEntity(encounter, "changed offline"));
        // Waits until the change listener reports a change, then checks that the store indexed the
        // thing under the encounter.
        Things.runUntil(() -> !changed.isEmpty());

        assertEquals(Collections.singleton(thing), store.getIndex().query(IndexType.Encounter, encounter));

        // Back online, the pending copy is read from the store and put to the server again.
        RegisteringControllerActivator activator = new RegisteringControllerActivator();
        activator.registerController(ThingController.class);
        Things.Server clinicalServer = new Things.Server();
        // The sync server resolves controllers, dispatch queue and request sender from its own
        // resolver, with clinicalServer as the request sender whose saved list is checked below.
        SyncResourceServer uploadServer = new SyncResourceServer(DependencyResolver.Cache.with(
                ControllerActivator.class, activator,
                DispatchQueue.Factory.class, HandlerDispatchQueue.getFactory(),
                RequestSender.class, clinicalServer), 600);
        // The copy saved offline is read back from the store to be uploaded.
        ResourceContent<?> pending = store.readResource(thing, false);
        List<SyncStatus> statuses = new ArrayList<>();
        List<Boolean> done = new ArrayList<>();
        new UploadResourceOperation(uploadServer, thing, encounter, pending, (id, status) -> statuses.add(status))
                .execute(followUps -> done.add(followUps == null));
        Things.runUntil(() -> !done.isEmpty());

        assertEquals(Collections.singletonList(true), done);
        assertEquals(Collections.singletonList(SyncStatus.Syncing), statuses);
        assertEquals("changed offline", ((ThingEntity) clinicalServer.saved.get(0)).text);
    }

    @Test
    public void failedOfflineSaveStaysReported() throws Exception {
        // Pointing the store's root at a plain file makes the save fail; the resolver and store
        // are replaced, while the offline server from setUp is kept.
        useStorage(folder.newFile("not a folder"));
        List<ResourceError.Type> errors = new ArrayList<>();
        ResourceResponderStrategy recordErrors = new ResourceResponderStrategy() {
            @Override public ResourceErrorResponder findErrorResponder(ResourceClientDelegate delegate, ResourceError error) {
                // Records the type of each reported error, or null when no error object is given.
                return (identifier, e) -> errors.add(e == null ? null : e.getType());
            }
            @Override public ResourceStatusResponder findStatusResponder(ResourceClientDelegate delegate, ResourceStatus status) { return null; }
            @Override public void updateLocale(Locale locale) { }
        };

        ResourceClient<ThingEntity> client = offlineServer.connect(new ThingIdentifier("4"), recordErrors);
        client.setDelegate((entity, status) -> { });
        client.put(new ThingEntity(encounter, "not saved"));
        Things.runUntil(() -> errors.contains(ResourceError.Type.ClientError));
        // Idles a little longer after the first ClientError so that any later report or change
        // arrives before the final checks.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }

        assertEquals(ResourceError.Type.ClientError, errors.get(errors.size() - 1));
        assertTrue(changed.isEmpty());
    }
}
