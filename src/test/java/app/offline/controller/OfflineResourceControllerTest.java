package app.offline.controller;

import static org.junit.Assert.assertEquals;

import app.offline.RequestSender;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OfflineResourceControllerTest {

    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private final ThingIdentifier encounter = new ThingIdentifier("enc");
    private final List<Identifier> changed = Collections.synchronizedList(new ArrayList<>());
    private FileResourceStore store;
    private OfflineResourceServer offlineServer;

    @Before
    public void setUp() {
        // As the application sets it up when it goes offline: the store's paths and cipher, and
        // the listener told of each offline change.
        DependencyScope.setResolver(DependencyResolver.Cache.with(
                DispatchQueue.Factory.class, HandlerDispatchQueue.getFactory(),
                FilePathResolver.class, new FilePathResolverImpl(folder.getRoot(), "user1"),
                FileSerializer.class, new EncryptedObjectStore(new byte[32], Things.gson()),
                OfflineChangeListener.class, (OfflineChangeListener) changed::add));
        store = FileResourceStore.create();
        // The offline activator serves every identifier type without a registered controller from the store.
        offlineServer = new OfflineResourceServer(DependencyResolver.Cache.with(
                ControllerActivator.class, (ControllerActivator<Identifier>) request -> new OfflineResourceController<>(),
                DispatchQueue.Factory.class, HandlerDispatchQueue.getFactory()));
    }

    @Test
    public void offlineServerAnswersFromTheStore() throws Exception {
        ThingIdentifier thing = new ThingIdentifier("1");
        store.writeResource(thing, true, OfflineEntityStore.wrapContent(new ThingEntity(encounter, "stored"))).get();

        List<String> seen = new ArrayList<>();
        ResourceClient<ThingEntity> client = offlineServer.connect(thing, null);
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
        Things.runUntil(() -> !changed.isEmpty());

        assertEquals(Collections.singleton(thing), store.getIndex().query(IndexType.Encounter, encounter));

        // Back online, the pending copy is read from the store and put to the server again.
        RegisteringControllerActivator activator = new RegisteringControllerActivator();
        activator.registerController(ThingController.class);
        Things.Server clinicalServer = new Things.Server();
        SyncResourceServer uploadServer = new SyncResourceServer(DependencyResolver.Cache.with(
                ControllerActivator.class, activator,
                DispatchQueue.Factory.class, HandlerDispatchQueue.getFactory(),
                RequestSender.class, clinicalServer), 600);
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
}
