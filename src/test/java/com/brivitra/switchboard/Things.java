/*
 * Shared fixtures for the switchboard tests: a "thing" resource (identifier, entity, controller)
 * and a fake server that the controller's RequestSender calls reach. ThingController turns get and
 * put into "GetThing" and "SaveThing" commands, and Server records each command and saved entity
 * in public lists that tests read afterwards. gson() sets Gson up for typed identifiers and
 * entities, and runUntil pumps the main looper until a test's condition holds.
 */
package com.brivitra.switchboard;

import app.offline.RequestSender;
import app.offline.controller.ServiceBoundController;
import com.brivitra.switchboard.annotations.Index;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.util.serialization.ClassNameChecker;
import com.brivitra.util.serialization.TypedSerializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A resource type for the switchboard tests, and what they share. */
public final class Things {

    /**
     * The id goes both to the base class and to a public field, which the controller sends as the
     * request; copy makes a new identifier with the same id.
     */
    public static final class ThingIdentifier extends Identifier {
        public final String id;

        public ThingIdentifier(String id) {
            super(id);
            this.id = id;
        }

        @Override public String getURI() { return "thing"; }

        @Override public ThingIdentifier copy() { return new ThingIdentifier(id); }
    }

    public static final class ThingEntity extends Entity {
        @Index(IndexType.Encounter)
        public ThingIdentifier owner;
        public String text;

        public ThingEntity(ThingIdentifier owner, String text) {
            this.owner = owner;
            this.text = text;
        }
    }

    /** Fetches and saves things through the server's RequestSender, as the app's controllers do. */
    @IdentifierType(ThingIdentifier.class)
    public static final class ThingController extends ServiceBoundController<ThingIdentifier, ThingEntity> {
        @Override public Task<ThingEntity> get(ThingIdentifier identifier) {
            // The request is the bare id string, so for identifier "7" Server sees "GetThing" with
            // "7" and answers with its fixed entity.
            return getRequestSender().send("GetThing", identifier.id, ThingEntity.class);
        }

        @Override public Task<Void> put(ThingIdentifier identifier, ThingEntity entity) {
            // Only the entity travels with the command; the identifier is not part of the request.
            return getRequestSender().send("SaveThing", entity, Void.class);
        }
    }

    /** The clinical server's side of the commands: records each request. */
    public static final class Server implements RequestSender {
        /**
         * Command names in the order they were sent, every send variant included; tests count them
         * to see how often the controller reached the server.
         */
        public final List<String> commands = new ArrayList<>();
        public final List<Object> saved = new ArrayList<>();

        @Override public <Request, Response> Task<Response> send(String commandType, Request request, Class<Response> responseClass) {
            commands.add(commandType);
            if (commandType.equals("SaveThing")) saved.add(request);
            // "GetThing" gets an entity owned by identifier "enc" with text "from server"; every
            // other command, "SaveThing" included, gets null, which responseClass.cast lets
            // through for any class such as Void.
            Object response = commandType.equals("GetThing") ? new ThingEntity(new ThingIdentifier("enc"), "from server") : null;
            return Task.fromResult(responseClass.cast(response));
        }

        @Override public <Request, Response> Task<Response> sendWithParameters(String commandType, Request request, Class<Response> responseClass,
                String deviceId, String appName, String locale, String clientVersion) {
            // The extra parameters are ignored, so each variant is recorded and answered exactly
            // as send is.
            return send(commandType, request, responseClass);
        }

        @Override public <Request, Response> Task<Response> sendDefault(String commandType, Request request, Class<Response> responseClass) {
            return send(commandType, request, responseClass);
        }

        @Override public <Request, Response> Task<Response> sendWithOption(String commandType, Request request, Class<Response> responseClass, String optionName) {
            return send(commandType, request, responseClass);
        }
    }

    /** Registered as the app's serializer factory registers them: typed identifiers and entities, and classes by name. */
    public static Gson gson() {
        // Class gets a serializer and a deserializer registered separately: a class is written as
        // its name and read back with Class.forName, and a name that doesn't load fails as
        // JsonParseException.
        return new GsonBuilder()
                .registerTypeAdapter(Entity.class, new TypedSerializer<Entity>(ClassNameChecker.DEFAULT))
                .registerTypeAdapter(Identifier.class, new Identifier.OfflineSerializer(ClassNameChecker.DEFAULT))
                .registerTypeAdapter(Class.class, (JsonSerializer<Class<?>>) (c, type, ctx) -> new JsonPrimitive(c.getName()))
                .registerTypeAdapter(Class.class, (JsonDeserializer<Class<?>>) (json, type, ctx) -> {
                    try {
                        return Class.forName(json.getAsString());
                    } catch (ClassNotFoundException e) {
                        throw new JsonParseException(e);
                    }
                })
                .create();
    }

    /** Runs the main looper, where the switchboard answers, until the condition holds. */
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds, each idling the main looper then sleeping 10 ms, so a condition that
        // never holds fails after roughly 5 s of sleeping.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition that became true in the last round
        // still passes.
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    private Things() {
    }
}
