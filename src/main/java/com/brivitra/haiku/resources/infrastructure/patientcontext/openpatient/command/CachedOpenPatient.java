/*
 * Supplies open-patient entities offline from entries saved in a file-backed resource store.
 * getAction rewrites each incoming identifier's source to DownloadSync before the base
 * OfflineResourceController handles it. createMissingEntity looks only at the first prompt
 * selection. If that selection is one of the three types isBlockingPrompt accepts, it builds a
 * second identifier that keeps just the source, encounter, department and case, reads that entry
 * through loadCachedEntity, and removes the encounter's prompt before returning it; otherwise it
 * returns null.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.command;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.infrastructure.patientcontext.PromptSelection;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.PromptEntity;
import com.brivitra.haiku.switchboard.io.FileResourceStore;
import com.brivitra.haiku.switchboard.io.ResourceStore;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.io.FilePathResolver;
import com.brivitra.switchboard.resources.ResourceContent;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.resources.messaging.MultiResponseMessage;
import com.brivitra.switchboard.support.DependencyScope;
import com.brivitra.util.io.FileSerializer;

import app.offline.annotations.Offline;
import app.offline.annotations.ResourceCapability;
import app.offline.controller.OfflineResourceController;

import java.io.IOException;

@IdentifierType(OpenPatientIdentifier.class)
@Offline
@ResourceCapability(HaikuCapability.BASE_2018)
public class CachedOpenPatient extends OfflineResourceController<OpenPatientIdentifier, OpenPatientEntity> {

    /**
     * Returns the cached entity for id, or null when the store has no content for it or the read
     * throws IOException; callers cannot tell those two cases apart.
     */
    private OpenPatientEntity loadCachedEntity(OpenPatientIdentifier id) {

        // A new store object is built on each call around the shared FilePathResolver and
        // FileSerializer singletons.
        ResourceStore store = new FileResourceStore(
                DependencyScope.getSingleton(FilePathResolver.class),
                DependencyScope.getSingleton(FileSerializer.class));
        // True only when id is absent from the store's index; readResource receives this flag
        // along with id.
        boolean isIndexForwardLoad = !store.getIndex().contains(id);
        try {
            ResourceContent<OpenPatientEntity> content =
                    (ResourceContent<OpenPatientEntity>) store.readResource(id, isIndexForwardLoad);
            if (content == null)
                return null;
            return content.getEntity();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Only source activity, encounter, department and case are copied; PromptSelections and any
     * field not set here keep the Builder's defaults, so a prompted identifier maps onto its
     * unprompted cache key.
     */
    private OpenPatientIdentifier buildCacheIdentifier(OpenPatientIdentifier id) {

        OpenPatientIdentifier.Builder builder = new OpenPatientIdentifier.Builder(id.SourceActivity);
        builder.setEncounterIdentifier(id.EncounterIdentifier);
        builder.setDepartmentId(id.DepartmentID);
        builder.setCaseId(id.caseID);
        return builder.build();
    }

    /**
     * Compares the raw int prompt type against the values of three LegacyPromptType constants; any
     * other value, including unknown codes, gives false.
     */
    private boolean isBlockingPrompt(int promptType) {
        return promptType == PromptEntity.LegacyPromptType.NoLinkedCertPeriod.getValue()
            || promptType == PromptEntity.LegacyPromptType.NoLinkedVisitSet.getValue()
            || promptType == PromptEntity.LegacyPromptType.ClosedEncounter.getValue();
    }

    /**
     * The base getAction receives DownloadSync as the source whatever source the caller set.
     */
    @Override
    public Task<MultiResponseMessage> getAction(OpenPatientIdentifier id) {
        return super.getAction(OpenPatientIdentifier.copyWithNewSource(id, OpenPatientSource.DownloadSync));
    }

    /**
     * For the prompt types accepted by isBlockingPrompt, returns the cached
     * entity stored without prompt selections, with its prompt cleared.
     */
    @Override
    protected OpenPatientEntity createMissingEntity(OpenPatientIdentifier id) {
        PromptSelection[] selections = id.PromptSelections;
        // With no selections there is nothing to check, so no substitute entity is produced.
        if (selections.length == 0)
            return null;

        // Only the first selection decides; later selections are ignored even if they match a
        // blocking type.
        PromptSelection topPrompt = selections[0];
        if (!isBlockingPrompt(topPrompt.Type))
            return null;

        OpenPatientIdentifier cacheId = buildCacheIdentifier(id);
        OpenPatientEntity entity = loadCachedEntity(cacheId);
        // The loaded entity or its encounter details may be absent, so both are checked before the
        // prompt is cleared on the object loadCachedEntity returned.
        if (entity != null && entity.EncounterDetailsEntity != null)
            entity.EncounterDetailsEntity.Prompt = null;

        return entity;
    }
}
