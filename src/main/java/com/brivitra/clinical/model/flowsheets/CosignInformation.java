package com.brivitra.clinical.model.flowsheets;

import com.brivitra.haiku.resources.flowsheets.CosignInformationEntity;

import app.command.TransportProperty;
import app.command.TransportService;

import java.io.Serializable;
import java.util.Date;

/**
 * Transported as "FSCosignInformation", with CI and CU as the property names. Both fields may be
 * null, and neither getter checks for it.
 */
@TransportService( transportName = "FSCosignInformation" )
public class CosignInformation implements Serializable
{
    private Date   _cosignInstant;
    private String _cosignUser;
	
	/**
	 * Converts a cosign information entity to a cosign information object
	 * @param cosignInfoEntity the cosign information entity
	 * @return the cosign information object
	 */
	public static CosignInformation convertFromEntity(CosignInformationEntity cosignInfoEntity)
	{
		// Copies the entity's field references directly. The Date is shared with the entity, not
		// duplicated.
		CosignInformation cosignInfo = new CosignInformation();
		cosignInfo._cosignInstant = cosignInfoEntity.cosignInstant;
		cosignInfo._cosignUser = cosignInfoEntity.cosignUser;
		
		return cosignInfo;
	}

	/**
	 * Field-for-field inverse of convertFromEntity. The new entity shares this object's Date
	 * reference.
	 */
	public CosignInformationEntity convertToEntity(){
		CosignInformationEntity entity = new CosignInformationEntity();
		entity.cosignInstant = this._cosignInstant;
		entity.cosignUser = this._cosignUser;
		return entity;
	}

    /**
     * Gets the cosign instant.
     * 
     * @return The cosign instant.
     */
    @TransportProperty ( transportName = "CI" )
    public Date getCosignInstant()
    {        
        return _cosignInstant;              
    }

    /**
     * Gets the cosign user.
     * 
     * @return The cosign user.
     */
    @TransportProperty ( transportName = "CU" )
    public String getCosignUser()
    {        
        return _cosignUser;              
    }

    /**
     * Sets the cosign instant.
     * 
     * @param cosignInstant
     *            The cosign instant.
     */
    public void setCosignInstant( Date cosignInstant )
    {
        _cosignInstant = cosignInstant;
    }
    
    /**
     * Sets the cosign user.
     * 
     * @param cosignUser
     *            The cosign user.
     */
    public void setCosignUser( String cosignUser )
    {
        _cosignUser = cosignUser;
    }
}
