package com.brivitra.haiku.android.infrastructure;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.communication.ContextType;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * Keeps a timestamp per queried patient and bitmaps only for real photos. Entries expire 15
 * minutes after they were last added.
 */
public class ExpiringPatientPhotoCache extends com.brivitra.communication.SharedObject implements PhotoSource, Serializable {

    private static final int DEFAULT_MAX_PATIENT_PHOTOS = 50;
    private static final long MAX_TIME_BEFORE_EXPIRATION = 15 * 60 * 1000; // 15 minutes

    private final HashMap<String, Date> _queriedPatientPhotos = new HashMap<>();
    /**
     * Transient, so a deserialized instance has these maps null until readResolve replaces it.
     * getPatientPhoto guards for that.
     */
    private final transient LinkedHashMap<String, Bitmap> _patientPhotoBitmaps = new LinkedHashMap<>();
    private final transient LinkedList<WeakReference<PhotoObserver>> _observers = new LinkedList<>();
    private int _maxPatientPhotos;

    public ExpiringPatientPhotoCache() {
        this(DEFAULT_MAX_PATIENT_PHOTOS);
    }

    public ExpiringPatientPhotoCache(final int maxPatientPhotos) {
        _maxPatientPhotos = maxPatientPhotos;
    }

    private void addPatientPhotoInternal(final String patientId, @Nullable final Bitmap bitmap) {
        // The timestamp is refreshed on every add, which restarts the 15-minute expiry.
        _queriedPatientPhotos.put(patientId, new Date());
        if (bitmap != null) {
            _patientPhotoBitmaps.put(patientId, bitmap);
        }

        // Only bitmaps count toward the limit. Placeholders never trigger eviction. One removal
        // per add keeps the size at most the maximum.
        if (_patientPhotoBitmaps.size() > _maxPatientPhotos) {
            // Insertion order, not access order: this drops the earliest added photo. Re-adding an
            // existing id keeps its original position.
            final String firstPatientIdInCache = _patientPhotoBitmaps.keySet().iterator().next();
            _queriedPatientPhotos.remove(firstPatientIdInCache);
            _patientPhotoBitmaps.remove(firstPatientIdInCache);
        }
    }

    private static boolean isDateTooOld(final Date d) {
        // Strictly greater, so an entry exactly 15 minutes old is still served.
        return (new Date()).getTime() - d.getTime() > MAX_TIME_BEFORE_EXPIRATION;
    }

    /**
     * Rebuilds with fresh transient maps and carries over only the timestamps. Restored entries
     * therefore behave as placeholders until a photo is added again.
     */
    private Object readResolve() {
        final ExpiringPatientPhotoCache copy = new ExpiringPatientPhotoCache(_maxPatientPhotos);
        copy._queriedPatientPhotos.putAll(_queriedPatientPhotos);
        return copy;
    }

    /**
     * Store the photo in memory for the given patient id. Note that this overwrites any references
     * to placeholders for this patient id.
     *
     * @param patientId the id for which to store the photo
     * @param photo     the photo to store
     */
    public void addPatientPhoto(final String patientId, @NonNull final Bitmap photo) {
        addPatientPhotoInternal(patientId, photo);
        // Observers are held weakly. Any that have been collected are pruned while notifying.
        for (final Iterator<WeakReference<PhotoObserver>> itr = _observers.iterator(); itr.hasNext(); ) {
            final PhotoObserver o = itr.next().get();
            if (o != null) {
                o.onPhotoLoaded(this, patientId, photo);
            } else {
                itr.remove();
            }
        }
    }

    /**
     * Store a placeholder for the given patient id. Note that this does not add a patient photo for
     * the given id and does not notify observers.
     *
     * @param patientId the patient id to add
     */
    public void addPatientPhotoPlaceholder(final String patientId) {
        addPatientPhotoInternal(patientId, null);
    }

    @Override
    @NonNull
    public ContextType getBoundContextType() {
        return ContextType.ROOT;
    }

    /**
     * Get a previously stored photo by patient id.
     * If the photo doesn't exist or it has expired, then null is returned.
     *
     * @param patientId The patient id for which to return photo.
     * @return A bitmap containing the patient photo or null if the photo is not in cache.
     */
    @Override
    @Nullable
    public Bitmap getPatientPhoto(final String patientId) {
        if (_patientPhotoBitmaps == null) {
            return null;
        } else {
            // Expired entries are removed lazily, only when looked up here.
            final Date date = _queriedPatientPhotos.get(patientId);
            if (date == null) {
                return null;
            } else if (isDateTooOld(date)) {
                _queriedPatientPhotos.remove(patientId);
                _patientPhotoBitmaps.remove(patientId);
                return null;
            } else {
                // Null when only a placeholder is stored; the placeholder stays until it expires
                final Bitmap patientPhotoBitmap = _patientPhotoBitmaps.get(patientId);
                return patientPhotoBitmap;
            }
        }
    }

    protected int getPatientPhotoCount() {
        return _patientPhotoBitmaps.size();
    }

    /**
     * Indicates if a patient photo is present for the patient id.
     *
     * @param patientId the patient id of interest
     * @return true if that patient's photo is stored. False otherwise.
     */
    public boolean hasPatientPhoto(final String patientId) {
        // This has the same side effects as getPatientPhoto, so it can drop an expired entry.
        return getPatientPhoto(patientId) != null;
    }

    /**
     * Indicates if a photo or a placeholder exists for the patient id.
     *
     * @param patientId the patient id of interest
     * @return true if that patient's photo or placeholder is stored. False otherwise.
     */
    public boolean hasPatientPhotoOrPlaceholder(final String patientId) {
        // Expiry is not checked here, so an expired but never looked-up entry still counts.
        return _queriedPatientPhotos.containsKey(patientId);
    }

    /**
     * Indicates if a placeholder is present for the patient id.
     *
     * @param patientId the patient id of interest
     * @return true if only a placeholder is stored for that patient. False otherwise.
     */
    public boolean hasPatientPhotoPlaceholder(final String patientId) {
        return hasPatientPhotoOrPlaceholder(patientId) && !_patientPhotoBitmaps.containsKey(patientId);
    }

    @Override
    public void registerObserver(@NonNull final PhotoObserver observer) {
        _observers.add(new WeakReference<>(observer));
    }

    /**
     * Removes a photo for the given patient id
     *
     * @param patientId the patient id for which to remove the photo
     */
    public void removePatientPhoto(final String patientId) {
        _patientPhotoBitmaps.remove(patientId);
        _queriedPatientPhotos.remove(patientId);
    }

    @Override
    public void unregisterObserver(@NonNull final PhotoObserver observer) {
        for (final Iterator<WeakReference<PhotoObserver>> itr = _observers.iterator(); itr.hasNext(); ) {
            final PhotoObserver o = itr.next().get();
            // Removes every registration of this observer, plus any references already cleared.
            if ((o == null) || (o == observer)) {
                itr.remove();
            }
        }
    }
}
