package com.brivitra.switchboard.resources.server;

import static org.junit.Assert.assertEquals;

import com.brivitra.android.HandlerDispatchQueue;
import com.brivitra.haiku.resources.mychartinfo.GetMyChartInfoEntity;
import com.brivitra.haiku.resources.mychartinfo.GetMyChartInfoIdentifier;
import com.brivitra.haiku.resources.mychartinfo.GetMyChartInfoRemoteResource;
import com.brivitra.switchboard.Things;
import com.brivitra.switchboard.Things.ThingController;
import com.brivitra.switchboard.Things.ThingEntity;
import com.brivitra.switchboard.Things.ThingIdentifier;
import com.brivitra.switchboard.concurrent.DispatchQueue;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.messaging.controllers.Controller;
import com.brivitra.switchboard.messaging.controllers.ControllerActivator;
import com.brivitra.switchboard.resources.ResourceClient;
import com.brivitra.switchboard.resources.server.internal.RegisteringControllerActivator;
import com.brivitra.switchboard.support.DependencyResolver;
import com.brivitra.switchboard.support.DependencyScope;

import app.offline.RequestSender;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric supplies the Android main looper that HandlerDispatchQueue posts to and that
 * Things.runUntil idles.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceServerTest {

    @Test
    public void resourceIsFetchedOnceThenServedFromCache() throws Exception {
        Things.Server clinicalServer = new Things.Server();
        ResourceServer server = serverWith(ThingController.class, clinicalServer);

        List<String> first = new ArrayList<>();
        ResourceClient<ThingEntity> firstClient = server.connect(new ThingIdentifier("7"), null);
        // The delegate may be called with a null entity; only a delivered entity is recorded, so
        // the wait ends once one arrives.
        firstClient.setDelegate((entity, status) -> { if (entity != null) first.add(entity.text); });
        Things.runUntil(() -> !first.isEmpty());

        List<String> second = new ArrayList<>();
        // A new identifier instance with the same id "7", connected after the first client already
        // holds its entity.
        ResourceClient<ThingEntity> secondClient = server.connect(new ThingIdentifier("7"), null);
        secondClient.setDelegate((entity, status) -> { if (entity != null) second.add(entity.text); });
        Things.runUntil(() -> !second.isEmpty());

        assertEquals("from server", second.get(0));
        // Things.Server records every command, so a size of 1 means only the first client's
        // "GetThing" reached it.
        assertEquals(1, clinicalServer.commands.size());
    }

    @Test
    public void eachVisitOfAPatientIsFetchedForItself() throws Exception {
        // The clinical server: visit 62000 is closed, any other is open.
        RequestSender clinicalServer = (RequestSender) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {RequestSender.class},
                (proxy, method, args) -> Task.fromResult(new Gson().fromJson("{\"EncounterClosed\":" + new Gson().toJson(args[1]).contains("62000") + "}", (Class<?>) args[2])));
        // The proxy answers every RequestSender method alike: it serializes the request, and if
        // that JSON contains "62000" the reply is {"EncounterClosed":true}, otherwise false,
        // parsed into the requested response class; visit 61000 thus gets false and visit 62000
        // true.
        ResourceServer server = serverWith(GetMyChartInfoRemoteResource.class, clinicalServer);

        List<Boolean> first = new ArrayList<>();
        ResourceClient<GetMyChartInfoEntity> firstVisit = server.connect(new GetMyChartInfoIdentifier("Z100", "61000"), null);
        firstVisit.setDelegate((entity, status) -> { if (entity != null) first.add(entity.encounterClosed); });
        Things.runUntil(() -> !first.isEmpty());

        List<Boolean> second = new ArrayList<>();
        ResourceClient<GetMyChartInfoEntity> secondVisit = server.connect(new GetMyChartInfoIdentifier("Z100", "62000"), null);
        secondVisit.setDelegate((entity, status) -> { if (entity != null) second.add(entity.encounterClosed); });
        Things.runUntil(() -> !second.isEmpty());

        assertEquals(false, first.get(0));
        // Had the second identifier been served the first visit's entity, this would read false.
        assertEquals(true, second.get(0));
    }

    /** A resource server with one controller, answered by the given clinical server. */
    private static ResourceServer serverWith(Class<? extends Controller<?, ?>> controller, RequestSender clinicalServer) {
        // The process-wide resolver gets the dispatch queue factory as well; each call replaces
        // whatever an earlier test installed.
        DependencyScope.setResolver(DependencyResolver.Cache.with(DispatchQueue.Factory.class, HandlerDispatchQueue.getFactory()));
        RegisteringControllerActivator activator = new RegisteringControllerActivator();
        activator.registerController(controller);
        // The controller finds the RequestSender through the scope the server gives each request.
        return new ResourceServer(DependencyResolver.Cache.with(
                ControllerActivator.class, activator,
                DispatchQueue.Factory.class, HandlerDispatchQueue.getFactory(),
                RequestSender.class, clinicalServer), 600);
    }
}
