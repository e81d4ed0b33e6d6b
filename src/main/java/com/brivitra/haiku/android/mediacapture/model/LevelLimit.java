package com.brivitra.haiku.android.mediacapture.model;

import java.util.Comparator;

public enum LevelLimit {
	
	PatientLevel, 
	EncounterLevel,
	OrderLevel, 
    ConsentFormEncounterLevel,
    
    /**
     * Returned by {@link com.brivitra.haiku.android.mediacapture.model.LevelLimit#limitForInt(int)} 
     * for level limitations that are not recognized by the client.
     */
    UnknownLevel;
	
	/**
	 * Server codes are Encounter 1, Order 2, Patient 3 and ConsentFormEncounter 4. UnknownLevel
	 * gives null, and a null limit throws NullPointerException at the switch.
	 */
	static Integer integerForLimit(LevelLimit limit) {
		Integer result = null;
		
		switch(limit) {
		    case PatientLevel:
			    result=3;
			    break;
			case ConsentFormEncounterLevel:
			    result=4;
			    break;
		    case EncounterLevel:
			    result=1;
			    break;
		    case OrderLevel:
			    result=2;
			    break;
		    case UnknownLevel:
		    default:
			    result=null;
		}

		return result;
	}

	/**
	 * Inverse of integerForLimit. Any other code, such as 0 or 5, maps to UnknownLevel.
	 */
	static LevelLimit limitForInt(int limitInteger) {
		LevelLimit result = UnknownLevel;
		
		switch(limitInteger) {
		    case 3:
		    	result=PatientLevel;
		    	break;
		    case 4:
		    	result=ConsentFormEncounterLevel;
		    	break;
		    case 1:
		    	result=EncounterLevel;
		    	break;
		    case 2:
		    	result=OrderLevel;
		    	break;
		    default:
		    	result=UnknownLevel;
		}
		
		return result;
	}

	/**
	 * Comparator that puts the EncounterLevel level limitation at the highest priority.
	 */
	public final static class PreferEncounterLevelLimitComparator implements Comparator<LevelLimit> {

		/* (non-Javadoc)
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		@Override
		public int compare(LevelLimit lhs, LevelLimit rhs) {

			// For an unequal pair, each side ranks as Encounter -4, Patient -3, Order
			// -2, ConsentFormEncounter -1, UnknownLevel Integer.MAX_VALUE; the lower rank sorts first.
			if (lhs==rhs) {
				return 0;
			}
			
			int result = Integer.MAX_VALUE;
			
			switch(lhs) {
			    case PatientLevel:
				    result=-3;
				    break;
			    case ConsentFormEncounterLevel:
				    result=-1;
				    break;
			    case EncounterLevel:
				    result=-4;
				    break;
			    case OrderLevel:
				    result=-2;
				    break;
			    default:
				    result=Integer.MAX_VALUE;
			}
			
			int other = rank(rhs);
			return result < other ? -1 : (result == other ? 0 : 1);
		}

		private static int rank(LevelLimit limit) {
			switch(limit) {
			    case EncounterLevel: return -4;
			    case PatientLevel: return -3;
			    case OrderLevel: return -2;
			    case ConsentFormEncounterLevel: return -1;
			    default: return Integer.MAX_VALUE;
			}
		}
		
	}

	public interface Localizer {
		public CharSequence localize(LevelLimit limit);
	}

}
