package com.brivitra.haiku.android.infrastructure.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.resources.ResourceClient;
import com.brivitra.switchboard.resources.ResourceClientDelegate;
import com.brivitra.switchboard.resources.ResourceError;
import com.brivitra.switchboard.resources.ResourceErrorResponder;
import com.brivitra.switchboard.resources.ResourceStatus;

/**
 * This class represents a {@link HaikuFragment} base class which handles behaviors common to almost any Haiku fragment,
 * by handling creation of the logic layer {@link ResourceClient} and providing callbacks for resource results.  This
 * fragment handles state saving when it is detached from the navigation stack, and will issue redundant requests if
 * there is no saved state.
 */
abstract public class EntityResourceFragment<E extends Entity> extends HaikuFragment implements
		ResourceClientDelegate<E>, ResourceErrorResponder {

	private static final String IDENTIFIER = "Identifier";
	private static final String ORIGINAL = "Original";
	private static final String MODIFIED = "Modified";

	private E originalEntity;
	private E modifiedEntity;
	private ResourceClient<E> resourceClient;

	/**
	 * True while no original entity has arrived, so the first submission always counts as
	 * different.
	 */
	protected final boolean isDifferentFromOriginal(E entity) {
		return originalEntity == null || !originalEntity.equals(entity);
	}

	/**
	 * The copy becomes the pending entity that updated() compares finished results against; it is
	 * set before the put so a result can be matched to it.
	 */
	protected final void submitEntity(E updatedEntity) {
		modifiedEntity = (E) updatedEntity.copy();
		resourceClient.put(updatedEntity);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// The client is restored only when an identifier was saved; otherwise it stays null until
		// onStart creates one.
		super.onCreate(savedInstanceState);

		// Check whether a saved instance state contains the resource details
		if (savedInstanceState != null && savedInstanceState.containsKey(IDENTIFIER)) {
			// Get the resource identifier
			final Identifier identifier = (Identifier)savedInstanceState.getSerializable(IDENTIFIER);

			// Get the entities
			originalEntity = (E)savedInstanceState.getSerializable(ORIGINAL);
			modifiedEntity = (E)savedInstanceState.getSerializable(MODIFIED);

			// Get the resource client
			resourceClient = getHaikuApplication().getResourceClient(identifier);
		}
	}

	@Override
	public void onPause() {
		// Clearing the delegate stops results reaching this fragment while paused; onResume
		// re-attaches it and re-shows state.
		super.onPause();

		// Pause
		resourceClient.setDelegate(null);
	}

	@Override
	public void onResume() {
		// Relies on onStart, which runs first, having set the resource client. Unsaved edits take
		// priority over the original so they reappear after a pause.
		super.onResume();

		// Update
		resourceClient.setDelegate(this);

		// Check if we have a modified or original entity
		if (modifiedEntity != null) {
			// Set the components with the modified entity
			showEntity((E) modifiedEntity.copy());
		} else if (originalEntity != null) {
			// Set the components with the original entity
			showEntity((E) originalEntity.copy());
		} else {
			// Re-submit the request
			resourceClient.invalidate();
		}
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);

		// Save the identifier
		outState.putSerializable(IDENTIFIER, resourceClient.getIdentifier());

		// Save the entities
		outState.putSerializable(ORIGINAL, originalEntity);
		outState.putSerializable(MODIFIED, modifiedEntity);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Check if we need to create a resource client
		if (resourceClient == null) {
			// Create a resource client and submit the request to populate the fragment
			resourceClient = createResourceClient();
		}
	}

	/**
	 * With a null error only the pending entity is cleared; the subclass gets no callback.
	 */
	@Override
	public void resourceErrorUpdate(Identifier identifier, ResourceError error) {
		// Clear the modified entity regardless of whether an error is being presented
		modifiedEntity = null;

		// Inform the subclass that results have been provided - if a provided error is null, then no errors occurred
		if (error != null) {
			onResourceResult(null, error);
		}
	}

	@Override
	@SuppressWarnings("incomplete-switch")
	public final void updated(E entity, ResourceStatus status) {
		// Check if the status shows we have more progress to go
		if (status.getProgress() != 1) {
			// Inform the subclass that progress has been updated if the status does not say we are finished and the
			// client holds a modified entity
			if (modifiedEntity != null) {
				onProgress(status.getProgress());
			}
			return;
		}

		// Check whether we hold a modified entity that matches the entity provided to us
		if (modifiedEntity != null && (originalEntity == null || modifiedEntity.equals(entity))) {
			// This update is for our modified entity - set the original entity to the updated entity for future
			// comparisons, clear the modified entity and inform the subclass that results have been provided
			originalEntity = (E) entity.copy();
			modifiedEntity = null;
			onResourceResult(entity, null);
		} else {
			// This update is for a request that was submitted regardless of whether we had an original entity.  Check
			// whether we were missing an original entity
			if (originalEntity == null && entity != null) {
				// This is our initial entity - update the original entity, and then show the provided entity
				originalEntity = (E) entity.copy();
				showEntity(entity);
			} else {
				// This entity is a refresh from an original entity - inform the subclass that a refresh has been
				// performed
				onEntityLoaded(entity);
			}
		}
	}

	/**
	 * Called by this class when a new resource client needs to be created.
	 * @return The newly created resource client.
	 */
	abstract protected ResourceClient<E> createResourceClient();

	/**
	 * Called to allow the child to update any internal entity information.
	 * @param entity The entity to show.
	 */
	abstract protected void showEntity(E entity);

	/**
	 * Called to indicate the progress of the resource operation.
	 * @param progress The percent of progress for the resource operation.
	 */
	protected void onProgress(double progress) {
	}

	/**
	 * Called to indicate that a put operation has completed, or that an error occurred.
	 * @param entity The entity that was added, replaced, or just loaded into the entity.  This can be null to indicate
	 *               deletion or an error.
	 * @param error The error that may have occurred, if any.
	 */
	abstract protected void onResourceResult(E entity, ResourceError error);

	/**
	 * Called to indicate that an invalidation operation has been performed successfully.  This is only if additional
	 * processing is required.
	 * @param entity The loaded entity.
	 */
	protected void onEntityLoaded(E entity) {
	}

}
