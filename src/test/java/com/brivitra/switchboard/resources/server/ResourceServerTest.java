package com.brivitra.switchboard.resources.server;

import static org.junit.Assert.assertEquals;

import com.brivitra.android.HandlerDispatchQueue;
import com.brivitra.switchboard.Things;
import com.brivitra.switchboard.Things.ThingController;
import com.brivitra.switchboard.Things.ThingEntity;
import com.brivitra.switchboard.Things.ThingIdentifier;
import com.brivitra.switchboard.concurrent.DispatchQueue;
import com.brivitra.switchboard.messaging.controllers.ControllerActivator;
import com.brivitra.switchboard.resources.ResourceClient;
import com.brivitra.switchboard.resources.server.internal.RegisteringControllerActivator;
import com.brivitra.switchboard.support.DependencyResolver;
import com.brivitra.switchboard.support.DependencyScope;

import app.offline.RequestSender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResourceServerTest {

    @Test
    public void resourceIsFetchedOnceThenServedFromCache() throws Exception {
        DependencyScope.setResolver(DependencyResolver.Cache.with(DispatchQueue.Factory.class, HandlerDispatchQueue.getFactory()));
        RegisteringControllerActivator activator = new RegisteringControllerActivator();
        activator.registerController(ThingController.class);
        Things.Server clinicalServer = new Things.Server();
        // The controller finds the RequestSender through the scope the server gives each request.
        ResourceServer server = new ResourceServer(DependencyResolver.Cache.with(
                ControllerActivator.class, activator,
                DispatchQueue.Factory.class, HandlerDispatchQueue.getFactory(),
                RequestSender.class, clinicalServer), 600);

        List<String> first = new ArrayList<>();
        ResourceClient<ThingEntity> firstClient = server.connect(new ThingIdentifier("7"), null);
        firstClient.setDelegate((entity, status) -> { if (entity != null) first.add(entity.text); });
        Things.runUntil(() -> !first.isEmpty());

        List<String> second = new ArrayList<>();
        ResourceClient<ThingEntity> secondClient = server.connect(new ThingIdentifier("7"), null);
        secondClient.setDelegate((entity, status) -> { if (entity != null) second.add(entity.text); });
        Things.runUntil(() -> !second.isEmpty());

        assertEquals("from server", second.get(0));
        assertEquals(1, clinicalServer.commands.size());
    }
}
