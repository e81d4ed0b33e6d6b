/*
 * Runs the patient-checks fetch in AdminInfoBaseFragment.ChecksFetcherEcf against a RequestSender
 * that answers every call with one fixed JSON reply. It then checks both the request the sender
 * was handed and the entity built from the reply. JsonReplySender makes the response type through
 * its no-argument constructor and fills it with the app's JsonResponseParser. Its three other send
 * methods delegate to send, so the command name and request are recorded whichever one is used.
 * setUp registers a dispatch queue factory, and run drains the main looper so the completion has
 * been delivered before the asserts read it.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.btg.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.offline.RequestSender;
import com.brivitra.android.HandlerDispatchQueue;
import com.brivitra.communication.webservices.serialization.JsonResponseParser;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.BTGCheckResult;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.BTGRequirement;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.PromptActionEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.command.GetPatientChecksEntity;
import com.brivitra.switchboard.concurrent.DispatchQueue;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.concurrent.TaskListener;
import com.brivitra.switchboard.support.DependencyResolver;
import com.brivitra.switchboard.support.DependencyScope;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;

/**
 * The patient-checks command sends its request, and the server's JSON reply is read into the
 * command's records and mapped to a GetPatientChecksEntity.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientChecksEcfTest {

    /** Answers every request with one JSON reply, read by the app's own response parser. */
    private static final class JsonReplySender implements RequestSender {
        private final String reply;
        /**
         * Both are set by the latest send, for the asserts on what the command asked for.
         */
        String commandName;
        Object request;

        JsonReplySender(String reply) {
            this.reply = reply;
        }

        @Override
        public <Request, Response> Task<Response> send(String commandType, Request request, Class<Response> responseClass) {
            this.commandName = commandType;
            this.request = request;
            try {
                // setAccessible reaches a non-public no-argument constructor; a type with none
                // throws, and that comes back as a failed task below.
                Constructor<Response> constructor = responseClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                Response response = constructor.newInstance();
                // readObject fills the new instance from the reply text.
                new JsonResponseParser(new ByteArrayInputStream(reply.getBytes(StandardCharsets.UTF_8))).readObject(response);
                return Task.fromResult(response);
            } catch (Exception e) {
                // Any failure, from construction or parsing, is returned as a failed task rather
                // than thrown from send.
                return Task.fromException(e);
            }
        }

        @Override
        public <Request, Response> Task<Response> sendWithParameters(String commandType, Request request, Class<Response> responseClass,
                String deviceId, String appName, String locale, String clientVersion) {
            return send(commandType, request, responseClass);
        }

        @Override
        public <Request, Response> Task<Response> sendDefault(String commandType, Request request, Class<Response> responseClass) {
            return send(commandType, request, responseClass);
        }

        @Override
        public <Request, Response> Task<Response> sendWithOption(String commandType, Request request, Class<Response> responseClass, String optionName) {
            return send(commandType, request, responseClass);
        }
    }

    private GetPatientChecksEntity result;
    private Throwable error;

    @Before
    public void setUp() {
        // Registers HandlerDispatchQueue's factory as the resolver's DispatchQueue.Factory before
        // any task is built in the test.
        DependencyScope.setResolver(DependencyResolver.Cache.with(DispatchQueue.Factory.class, HandlerDispatchQueue.getFactory()));
    }

    private void run(Task<GetPatientChecksEntity> task) {
        // The listener is set before start, so it is in place whenever the completion comes.
        task.setListener(new TaskListener<GetPatientChecksEntity>() {
            @Override
            public void updated(float progress) {
            }

            @Override
            public void completed(GetPatientChecksEntity entity, Throwable throwable) {
                result = entity;
                error = throwable;
            }
        });
        task.start();
        // Runs everything queued on the main looper; if completion were still pending, result and
        // error would both stay null.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void replyIsReadIntoRecordsAndMappedToTheChecksEntity() {
        // The reply gives the record a RecordBTG of 1 and the contact a ContactBTG of 2, with one
        // message each and one BTG reason. It also holds one prompt of type 4 with an accept title
        // and one other button.
        JsonReplySender sender = new JsonReplySender("{"
                + "\"BTGData\":{\"RecordBTG\":1,\"ContactBTG\":2,"
                + "\"RecordMessages\":[\"Record restricted\"],\"ContactMessages\":[\"Contact restricted\"],"
                + "\"DefaultReasonRequirement\":1,"
                + "\"BTGReasons\":[{\"ReasonCategory\":{\"Title\":\"Treatment\",\"Abbreviation\":\"TX\",\"Value\":\"3\"},\"ExplanationRequirement\":1}]},"
                + "\"Prompts\":[{\"Title\":\"Restricted record\",\"AcceptButtonTitle\":\"Continue\","
                + "\"OtherButtonTitles\":[\"Break the glass\"],\"Type\":4}]}");

        run(AdminInfoBaseFragment.ChecksFetcherEcf.fetchEcfChecks("Z1001", "61234", sender));

        assertNull(error);
        assertEquals("Epic.Mobile.Core.GetPatientChecks", sender.commandName);
        GetPatientChecksRequest request = (GetPatientChecksRequest) sender.request;
        assertEquals("Z1001", request.PatientID);
        assertEquals("61234", request.EncounterDAT);

        assertFalse(result.IsLegacyWorkflow);
        // Without a CheckResult, BreakTheGlass on the contact wins over Appropriate on the record.
        assertEquals(BTGCheckResult.BreakTheGlass, result.BTGData.CheckResult);
        // The record's messages come before the contact's messages in the merged array.
        assertArrayEquals(new String[]{"Record restricted", "Contact restricted"}, result.BTGData.Messages);
        assertEquals(BTGRequirement.getRequirement(1), result.BTGData.BTGSettings.DefaultReasonRequirement);
        // The reason's name comes from its category's Title and its value from Value; the
        // Abbreviation is not checked.
        assertEquals("Treatment", result.BTGData.BTGSettings.BTGReasons[0].Name);
        assertEquals("3", result.BTGData.BTGSettings.BTGReasons[0].Value);

        PromptActionEntity[] actions = result.Prompts[0].Actions;
        // The accept button and the one other button give two actions, with the accept first.
        assertEquals(2, actions.length);
        assertEquals("Continue", actions[0].Text);
        assertEquals("Break the glass", actions[1].Text);
        // The second action, built from OtherButtonTitles, is expected to have type Continue even
        // though it is not the accept button.
        assertEquals(PromptActionEntity.PromptActionType.Continue, actions[1].Type);
    }
}
