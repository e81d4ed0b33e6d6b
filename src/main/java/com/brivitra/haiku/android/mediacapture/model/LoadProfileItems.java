/*
 * Defines the request, response and document type records for loading a media item profile. The
 * empty Request asks for the profile. Response receives the description flag and the allowed and
 * wound type lists. asClinicalMediaItemProfile wraps these in a DefaultClinicalMediaItemProfile,
 * which exposes the allowed types read-only and computes wound types as the allowed types that
 * also appear among the wound types. Type stores a name, an ID and level limitations, held both as
 * server integers and as a LevelLimit set, and each setter updates the two forms together.
 */
package com.brivitra.haiku.android.mediacapture.model;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * LoadProfileItems allows the client to request information that defines the media item profile.
 *
 */
public final class LoadProfileItems {

    /**
     * Private constructor: the class only groups nested types and constants.
     */
    private LoadProfileItems () {
        /* do nothing */
    }

    public static final String FACADE_NAME = "urn:epicsystems-com:EpicOnHand.2014-10.Services.MediaManager.LoadProfileItems";

    public static final String COMMAND_NAME = "Epic.Mobile.MediaCapture.LoadProfileItems";

    @RecordClass( name = COMMAND_NAME+".Request" )
    public static final class Request
            implements Serializable {
    }

    @RecordClass( name = COMMAND_NAME+".Response" )
    public static final class Response
            implements ClinicalMediaItemProfileBuilder,
                       Serializable {

        private boolean _descriptionRequired;

        private ArrayList<Type> _allowedTypes;

        private ArrayList<Type> _woundTypes;

        @RecordProperty( local = true )
        public ClinicalMediaItemProfile asClinicalMediaItemProfile () {
            // The profile receives the Response's own lists, not copies; since the setters replace
            // the lists rather than edit them, a profile built earlier keeps the lists it was
            // created with.
            return new DefaultClinicalMediaItemProfile( this._descriptionRequired, this._allowedTypes, this._woundTypes );
        }

        public Type[] getAllowedTypes () {
            if ( this._allowedTypes == null ) {
                return null;
            }
            // Each call returns a fresh array, so editing it leaves the stored list unchanged; a
            // null list gives null rather than an empty array.
            return this._allowedTypes.toArray( new Type[ this._allowedTypes.size() ] );
        }

        public boolean getDescriptionRequired () {
            return this._descriptionRequired;
        }

        public Type[] getWoundTypes () {
            if ( this._woundTypes == null ) {
                return null;
            }
            return this._woundTypes.toArray( new Type[ this._woundTypes.size() ] );
        }

        public void setAllowedTypes ( final Type[] allowedTypes ) {
            if ( allowedTypes == null ) {
                this._allowedTypes = null;
            } else {
                // The array is copied into a new list, so later changes to the caller's array do
                // not reach this response.
                this._allowedTypes = new ArrayList<Type>( Arrays.asList( allowedTypes ) );
            }
        }

        public void setDescriptionRequired ( final boolean descriptionRequired ) {
            this._descriptionRequired = descriptionRequired;
        }

        public void setWoundTypes ( final Type[] woundTypes ) {
            if ( woundTypes == null ) {
                this._woundTypes = null;
            } else {
                this._woundTypes = new ArrayList<Type>( Arrays.asList( woundTypes ) );
            }
        }

        private final static class DefaultClinicalMediaItemProfile
            extends AbstractClinicalMediaItemProfile
            implements Serializable {

            /* package access */ final boolean descriptionRequired;

            /* package access */ final ArrayList< Type > allowedTypes;

            /* package access */ final ArrayList< Type > woundTypes;

            DefaultClinicalMediaItemProfile ( final boolean descriptionRequired, final ArrayList< Type > allowedTypes, final ArrayList< Type > woundTypes ) {
                // Null lists are treated as empty.
                final ArrayList< Type > allowedTypesHolder = null == allowedTypes ? new ArrayList< Type >() : allowedTypes;
                final ArrayList< Type > woundTypesHolder = null == woundTypes ? new ArrayList< Type >() : woundTypes;

                this.descriptionRequired = descriptionRequired;
                this.allowedTypes = allowedTypesHolder;
                this.woundTypes = woundTypesHolder;
            }

            /*
             * (non-Javadoc)
             * @see com.brivitra.haiku.android.mediacapture.model.ClinicalMediaItemProfile#getAllowedDocumentTypes()
             */
            @Override
            public List<? extends DocumentType> getAllowedDocumentTypes() {
                // return defensive, read-only view.
                return Collections.unmodifiableList( this.allowedTypes );
            }

            /*
             * (non-Javadoc)
             * @see com.brivitra.haiku.android.mediacapture.model.ClinicalMediaItemProfile#getWoundDocumentTypes()
             */
            @Override
            public List< ? extends DocumentType > getWoundDocumentTypes () {
                // Membership uses Type.equals, which compares name and level set but not ID, and
                // the result follows the allowed order; for allowed [A, B, C] and wound [C, A, X]
                // the result is [A, C], with X dropped because it is not allowed.
                final ArrayList< DocumentType > result = new ArrayList< DocumentType >();

                // Keep the allowed types that also appear in the wound types.
                for ( final DocumentType documentType : this.allowedTypes ) {
                    for ( final DocumentType woundType : this.woundTypes ) {
                        if ( documentType.equals(woundType) ) {
                            result.add( documentType );
                            // The break stops at the first matching wound type, so an allowed type
                            // that is listed twice among the wound types is still added only once.
                            break;
                        }
                    }
                }
                // return defensive, read-only view.
                return Collections.unmodifiableList( result );
            }

            @Override
            public boolean isDescriptionRequired() {
                return this.descriptionRequired;
            }

            @Override
            public String toString () {
                // Only the description flag and the allowed types appear, and each Type prints as
                // its title.
                return "{ Description required? " + this.descriptionRequired + ", " + this.allowedTypes.toString() + " }";
            }

        }

    }

    @RecordClass( name = COMMAND_NAME+".Type" )
    public static final class Type
            implements DocumentType,
                       Serializable {
        
        private String _ID;

        private String _name;

        /**
         * Holds the raw integers, while _levelLimitationsSet holds the same limits as LevelLimit
         * values; either setter replaces both together.
         */
        private int [] _levelLimitations;
        
        private Set<LevelLimit> _levelLimitationsSet;
        
        public String getID () {
            return this._ID;
        }

        public int [] getLevelLimitations () {
            return this._levelLimitations;
        }
        
        @RecordProperty( local = true )
        public Set<LevelLimit> getLevelLimitationsSet() {
            return this._levelLimitationsSet;
        }

        /*
         * (non-Javadoc)
         * @see com.brivitra.haiku.android.mediacapture.model.DocumentType#supportsLevelLimit(com.brivitra.haiku.android.mediacapture.model.LevelLimit)
         */
        @RecordProperty( local = true )
        public boolean supportsLevelLimit(LevelLimit limit) {
            // Requires the level limitations to have been set, since the set is null until a
            // setter gives it a non-null array.
            return this._levelLimitationsSet.contains(limit);
        }

        public String getName () {
            return this._name;
        }

        /*
         * Implements DocumentType.getTitle().
         * (non-Javadoc)
         * @see com.brivitra.haiku.android.mediacapture.model.DocumentType#getTitle()
         */
        @RecordProperty( local = true )
        public String getTitle () {
            return this._name;
        }
        
        
        public void setID ( String id ) {
            this._ID = id;
        }

        public void setLevelLimitations ( final int [] levelLimitations ) {
            this._levelLimitations = levelLimitations;
            if (null!=levelLimitations) {
            	_levelLimitationsSet = new HashSet<LevelLimit>();
                for (int n=0; n<levelLimitations.length; ++n) {
            	    // Integers are mapped through LevelLimit.limitForInt and duplicates collapse
            	    // in the set: [1, 3, 7, 3] gives {EncounterLevel, PatientLevel, UnknownLevel},
            	    // while the raw array keeps all four entries.
            	    _levelLimitationsSet.add(LevelLimit.limitForInt(levelLimitations[n]));
                }
            } else {
            	_levelLimitationsSet=null;
            }
            
        }
        
        /**
         * Sets the level limitations using an array of LevelLimit values.
         * 
         * @param levelLimitations The level limitations, or null to clear them.
         */
        public void setLevelLimitationsValue(final LevelLimit[] levelLimitations) {
            if (levelLimitations==null) {
                this._levelLimitations=null;
                this._levelLimitationsSet=null;
            } else {
                _levelLimitationsSet = new HashSet<LevelLimit>();
                this._levelLimitations=new int[levelLimitations.length];
                for (int n=0; n<levelLimitations.length; ++n) {
                    _levelLimitationsSet.add(levelLimitations[n]);
                	// Each value is stored in the set and also, through
                	// LevelLimit.integerForLimit, in the int array at the same position:
                	// [PatientLevel, OrderLevel] gives the array [3, 2].
                	_levelLimitations[n]=LevelLimit.integerForLimit(levelLimitations[n]);
                }
            }
        }

        public void setName ( final String name ) {
            this._name = name;
        }

        @Override
        public boolean equals ( final Object target ) {
            if ( this == target ) {
                return true;
            }

            if ( target == null ) {
                return false;
            }

            if ( Type.class != target.getClass() ) {
                return false;
            }

            final Type that = (Type) target;

            // Equality ignores _ID and the raw integer array, so two types with the same name and
            // the same set of limits are equal even if their IDs differ.
            return ( this._levelLimitationsSet == null ? that._levelLimitationsSet == null : this._levelLimitationsSet.equals( that._levelLimitationsSet ) )
                    && ( this._name == null ? that._name == null : this._name.equals( that._name ) );
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields that equals compares (the name's hash times 31, plus the
            // set's hash), so equal types hash alike.
            int result = ( this._name != null ? this._name.hashCode() : 0 );
            result *= 31;
            result += ( this._levelLimitationsSet != null ? this._levelLimitationsSet.hashCode() : 0 );
            return result;
        }

        @Override
        public String toString () {
            return getTitle();
        }

    }

}
