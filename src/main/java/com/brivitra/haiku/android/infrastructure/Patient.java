/*
 * Patient keeps its data in a PatientEntity that the getters and setters read and write field by
 * field. Beside that entity it holds local-only state: the photo status, the small photo bitmap,
 * and the older screens' status map and callback. Some setters derive fields: setSexCat splits the
 * category into short and full forms, setAllergy splits tab-separated text, and the date setters
 * parse strings. The annotations give each property its transport and record name. Sorting follows
 * the static currentSortMethod, readXml fills properties by reflection, and beginGetSmallPhoto
 * loads a photo asynchronously and then notifies the callback.
 */
package com.brivitra.haiku.android.infrastructure;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.TypedValue;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.haiku.android.clinicalreview.IPatientCallback;
import com.brivitra.haiku.android.util.RoverCheck;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.android.util.XmlParserUtils;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.PatientEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.command.PatientMapper;
import com.brivitra.haiku.resources.media.patient.PatientPhotoEntity;
import com.brivitra.haiku.resources.media.patient.PatientPhotoIdentifier;
import com.brivitra.switchboard.resources.ResourceClient;
import com.brivitra.util.DateSerialUtil;

import app.command.TransportProperty;
import app.command.TransportService;

import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Contains basic information about a patient such as name, date of birth, age and gender
 */
@TransportService
@RecordClass(name = "Epic.Mobile.Patient")
public class Patient implements PatientInfo, Serializable, Comparable<Patient>
{
    /**
     * The entity is shared, not copied, so changes made through the setters show up in it, and
     * outside changes to it show up here.
     */
    public Patient(PatientEntity entity)
    {
        _patientEntity = entity;
    }

    /**
     * Initializes a new Patient
     *
     * @param age                        The patient's age
     * @param id                         The patient's internal ID
     * @param dat                        The patient's DAT
     * @param name                       The patient's display name
     * @param legalName                  The patient's legal name or formatted name. May be null.
     * @param sex                        The patient's gender
     * @param sexCategory                The patient's gender category
     * @param genderIdentityTitle        The patient's preferred gender identity, full form
     * @param genderIdentityAbbreviation The patient's preferred gender identity, abbreviated form
     * @param deceased                   A boolean value indicating whether or not the patient is deceased
     */
    public Patient(String age, String id, String dat, String name, String legalName, String sex, String sexCategory, String genderIdentityTitle,
                   String genderIdentityAbbreviation, boolean deceased)
    {
        // Starts from an empty entity and then fills each field. Because setSexCat runs, the short
        // and full sex titles are derived as well.
        this();
        setAge(age);
        setID(id);
        setDAT(dat);
        setName(name);
        setLegalName(legalName);
        setSex(sex);
        setSexCat(sexCategory);
        setGenderIdentityTitle(genderIdentityTitle);
        setGenderIdentityAbbreviation(genderIdentityAbbreviation);
        setDeceased(deceased);
    }

    /**
     * Initializes a new Patient
     */
    public Patient()
    {
        _patientEntity = new PatientEntity();
    }

    /**
     * Check if method call is done in Rover
     */
    private static void checkRover()
    {
        // Only the getters isVisitClosed, isAdmittedRemotely, getAllergy and isTaken call this
        // check; their setters do not.
        if (!RoverCheck.isRover())
        {
            throw new UnsupportedOperationException("This method can only be used by Rover");
        }
    }
    
    /**
     * Checks if the encounter exists and has an MRN. If so, returns the encounters's MRN; 
     * otherwise returns the given selected patient's MRN.
     */
    public static String getMRN(Patient selectedPatient, Encounter patientEncounter)
    {
        // A non-empty encounter MRN takes priority even when selectedPatient is null. Example: if
        // the encounter's MRN is empty and the patient has one, the patient's MRN is returned.
        // With no usable encounter MRN and no patient, the method throws.
        if (Encounter.exists(patientEncounter) && !TextUtils.isEmpty(patientEncounter.getPatientMRN()))
        {
            return patientEncounter.getPatientMRN();
        }
        else if (selectedPatient != null)
        {
            return selectedPatient.getMrn();
        }
        else
        {
            throw new IllegalArgumentException("Patient cannot be null");
        }
    }

    @Deprecated
    public String getDAT()
    {
        return _patientEntity.PatientDAT;
    }

    @Deprecated
    public String getINPId()
    {
        return _patientEntity.INPID;
    }

    public String getPCP()
    {
        return _patientEntity.PCP;
    }

    public String getLegalName()
    {
        return _patientEntity.LegalName;
    }

    public String getSex()
    {
        return _patientEntity.Sex;
    }

    public String getVIP()
    {
        return _patientEntity.VIPCode;
    }

    public String getAdmDx()
    {
        return _patientEntity.AdmissionDx;
    }

    public String getPriDx()
    {
        return _patientEntity.PrimaryDx;
    }

    public String getRoom()
    {
        return _patientEntity.Room;
    }

    public String getBed()
    {
        return _patientEntity.Bed;
    }

    public String getRoomBed()
    {
        // PatientMapper builds this text from the entity's room and bed fields.
        return PatientMapper.formatRoomBed(_patientEntity);
    }

    public String getHomePhone()
    {
        return _patientEntity.HomePhone;
    }

    public String getAddress()
    {
        return _patientEntity.Address;
    }

    public String getAttendingPhysician()
    {
        return _patientEntity.AttendingPhysician;
    }

    public String getAllergyStatusMessage()
    {
        return _patientEntity.AllergyStatusMessage;
    }

    public String getAge()
    {
        return _patientEntity.Age;
    }

    @RecordProperty(local = true)
    @TransportProperty(local = true)
    public String getSexTitle(boolean abbreviated)
    {
        // Both forms come from the sex category split by setSexCat.
        return abbreviated ? _patientEntity.SexAbbreviation : _patientEntity.SexFull;
    }

    public String getSexCat()
    {
        return _patientEntity.SexCat;
    }

    public String getDOB()
    {
        // The date becomes a day serial number through DateSerialUtil, using a Calendar in the
        // default time zone. A missing date gives an empty string rather than null.
        Date date = getDateOfBirth();

        if (date == null)
            return "";

        Calendar cal = Calendar.getInstance();

        cal.setTime(date);

        int serial = DateSerialUtil.calendarToSerial(cal);
        return Integer.toString(serial);
    }
    
    @Override
    public Date getDateOfBirth() 
    {
        return _patientEntity.DOB;
    }    

    /**
     * This is simply a serialization property
     */
    @RecordProperty(transportName = "DobString")
    @TransportProperty(transportName = "DobString")
    @Deprecated
    public String getDobString()
    {
        return _patientEntity.DobString;
    }

    @RecordProperty(local = true)
    @TransportProperty(local = true)
    public String getDobString(LocaleFormatting resources)
    {
        // When the stored text is blank, it is filled from the date of birth in M/d/yyyy form and
        // then kept. A later setDOB does not change the stored text.
        if (StringUtilsKt.isBlankText(getDobString(), true))
        {
            Date dateOfBirth = getDateOfBirth();
            if (dateOfBirth == null)
            {
                return "";
            }
            else
            {
                setDobString(resources.formatDate(dateOfBirth, "M/d/yyyy", null));
            }
        }
        return getDobString();
    }

    @RecordProperty(local = true)
    @TransportProperty(local = true)
    public PhotoStatus getPhotoStatus()
    {
        // Stays Unknown until setHasPhoto is called; loading or setting the bitmap does not change
        // it.
        return _photoStatus;
    }

    @TransportProperty(transportName = "Id")
    public String getID()
    {
        return _patientEntity.PatientID;
    }

    /**
     * Gets the patient MRN. Deprecated. Use {@link #getMRN(Patient, Encounter)} instead.
     */
    @Deprecated
    @Override
    public String getMrn()
    {
        return _patientEntity.MRN;
    }

    @Override
    public String getName()
    {
        return _patientEntity.PatientName;
    }

    public String getTooltipTitle()
    {
        return _patientEntity.TooltipTitle;
    }

    public String getTooltipDetails()
    {
        return _patientEntity.TooltipDetails;
    }

    public String getServiceUnitID()
    {
        return _patientEntity.ServiceUnitID;
    }

    @Override
    public String getServiceUnit()
    {
        return _patientEntity.ServiceUnit;
    }

    @Override
    public String getLocation()
    {
        // Location is the same room-and-bed text that getRoomBed returns.
        return getRoomBed();
    }

    @TransportProperty(local = true)
    @RecordProperty(local = true)
    public Bitmap getSmallPhoto()
    {
        return _smallPhoto;
    }

    @TransportProperty(transportName = "Admitted")
    @RecordProperty(transportName = "Admitted")
    public boolean isAdmitted()
    {
        return _patientEntity.IsAdmitted;
    }

    @RecordProperty(transportName = "IsHOV")
    @TransportProperty(transportName = "isHOV")
    public boolean isHOV()
    {
        return _patientEntity.IsHOV;
    }

    @RecordProperty(transportName = "Deceased")
    @TransportProperty(transportName = "Deceased")
    public boolean isDeceased()
    {
        return _patientEntity.IsDeceased;
    }

    /**
     * Returns whether the patient's visit is closed
     * 
     */
    @TransportProperty(transportName = "IsVisitClosed")
    public boolean isVisitClosed()
    {
        checkRover();
        return _patientEntity.IsVisitClosed;
    }

    /**
     * Returns whether the patient is admitted remotely
     * 
     */
    public boolean isAdmittedRemotely()
    {
        checkRover();
        return _patientEntity.IsAdmittedRemotely;
    }
    
    public boolean isFromPAC()
    {
        return _patientEntity.IsFromPAC;
    }

    @TransportProperty(transportName = "Allergy")
    public String getAllergy()
    {
        checkRover();
        return _patientEntity.Allergies;
    }

    public String getLoaString()
    {
        return _patientEntity.LOAString;
    }

    public boolean isOnLOA()
    {
        return _patientEntity.IsOnLOA;
    }

    public String getSSN()
    {
        return _patientEntity.SSN;
    }

    public String getCodeStatus()
    {
        return _patientEntity.CodeStatus;
    }

    @RecordProperty(local = true)
    @TransportProperty(local = true)
    public List<String> getAllergies()
    {
        // A read-only view over the list that setAllergy built from tab-separated text.
        return Collections.unmodifiableList(Arrays.asList(_patientEntity.AllergiesList));
    }

    public String getGenderIdentityTitle()
    {
        return _patientEntity.GenderIdentityTitle;
    }

    public String getGenderIdentityAbbreviation()
    {
        return _patientEntity.GenderIdentityAbbreviation;
    }
    
    @RecordProperty(local = true)
    @TransportProperty(local = true)
    public Date getAdmissionInstant()
    {
        return _patientEntity.AdmissionInstant;
    }


    @TransportProperty(transportName = "IsTaken")
    public boolean isTaken()
    {
        checkRover();
        return _patientEntity.IsTaken;
    }

    /**
     * These PatientInfo members give fixed answers in this class: 0.0 here, and null from
     * getStatusValue and getTimeNextDue.
     */
    @Override
    public Double getNextDrawTime()
    {
        return 0.0;
    }

    @Override
    public Integer getStatusValue(int key)
    {
        return null;
    }

    @RecordProperty(transportName = "UpToDate")
    @TransportProperty(transportName = "UpToDate")
    public boolean isUpToDate()
    {
        return _patientEntity.IsUpToDate;
    }

    @Override
    public Date getTimeNextDue()
    {
        return null;
    }

    // SETTERS

    @TransportProperty(transportName = "Id")
    public void setID(String id)
    {
        _patientEntity.PatientID = id;
    }

    public void setBed(String bed)
    {
        _patientEntity.Bed = bed;
    }

    public void setPCP(String pcp)
    {
        _patientEntity.PCP = pcp;
    }

    public void setAge(String age)
    {
        _patientEntity.Age = age;
    }

    public void setSex(String sex)
    {
        _patientEntity.Sex = sex;
    }

    public void setHomePhone(String homePhone)
    {
        _patientEntity.HomePhone = homePhone;
    }

    public void setAddress(String address)
    {
        _patientEntity.Address = address;
    }

    public void setAttendingPhysician(String physician)
    {
        _patientEntity.AttendingPhysician = physician;
    }

    public void setAdmDx(String admDx)
    {
        _patientEntity.AdmissionDx = admDx;
    }

    public void setPriDx(String priDx)
    {
        _patientEntity.PrimaryDx = priDx;
    }

    public void setName(String name)
    {
        _patientEntity.PatientName = name;
    }

    public void setLegalName(String legalName)
    {
        _patientEntity.LegalName = legalName;
    }

    public void setDOB(String dateOfBirth)
    {
        // The text is stored only after PatientMapper.parseInstant turns it into a date.
        _patientEntity.DOB = PatientMapper.parseInstant(dateOfBirth);
    }

    public void setMrn(String mrn)
    {
        _patientEntity.MRN = mrn;
    }

    public void setINPId(String inpId)
    {
        _patientEntity.INPID = inpId;
    }

    public void setVIP(String vip)
    {
        _patientEntity.VIPCode = vip;
    }

    public void setDAT(String dat)
    {
        _patientEntity.PatientDAT = dat;
    }

    public void setRoom(String room)
    {
        _patientEntity.Room = room;
    }

    @RecordProperty(transportName = "Deceased")
    @TransportProperty(transportName = "Deceased")
    public void setDeceased(boolean isDeceased)
    {
        _patientEntity.IsDeceased = isDeceased;
    }

    @RecordProperty(transportName = "IsHOV")
    @TransportProperty(transportName = "isHOV")
    public void setHOV(boolean isHOV)
    {
        _patientEntity.IsHOV = isHOV;
    }

    /**
     * Set whether the patient's visit is closed
     *
     */
    @TransportProperty(transportName = "IsVisitClosed")
    public void setVisitClosed(boolean visitClosed)
    {
        _patientEntity.IsVisitClosed = visitClosed;
    }

    /**
     * Set whether the patient is admitted remotely
     *
     */
    public void setAdmittedRemotely(boolean admittedRemotely)
    {
        _patientEntity.IsAdmittedRemotely = admittedRemotely;
    }

    public void setFromPAC(boolean fromPAC)
    {
        _patientEntity.IsFromPAC = fromPAC;
    }

    @TransportProperty(transportName = "Allergy")
    public void setAllergy(String allergy)
    {
        // The tab-separated text is split into a list; getAllergy and getAllergies read the
        // resulting list field, not the original string.
        _patientEntity.AllergiesList = PatientMapper.splitTabs(allergy);
    }

    public void setLoaString(String loaString)
    {
        _patientEntity.LOAString = loaString;
    }

    public void setOnLOA(boolean onLOA)
    {
        _patientEntity.IsOnLOA = onLOA;
    }

    public void setCodeStatus(String codeStatus)
    {
        _patientEntity.CodeStatus = codeStatus;
    }

    /**
     * This lowercase transport name writes the same field as setDobString.
     */
    @TransportProperty(transportName = "dobString")
    public void setLegacyDobString(String dobString)
    {
        setDobString(dobString);
    }

    @RecordProperty(transportName = "DobString")
    @TransportProperty(transportName = "DobString")
    public void setDobString(String dobString)
    {
        _patientEntity.DobString = dobString;
    }

    public void setSexCat(String sexCat)
    {
        _patientEntity.SexCat = sexCat;
        // The abbreviation and the full title are the leading and trailing parts of the category;
        // getSexTitle returns one of them.
        _patientEntity.SexAbbreviation = PatientMapper.getLeadingPart(sexCat);
        _patientEntity.SexFull = PatientMapper.getTrailingPart(sexCat);
    }

    public void setGenderIdentityTitle(String genderIdentityTitle)
    {
        _patientEntity.GenderIdentityTitle = genderIdentityTitle;
    }

    public void setGenderIdentityAbbreviation(String genderIdentityAbbreviation)
    {
        _patientEntity.GenderIdentityAbbreviation = genderIdentityAbbreviation;
    }

    public void setServiceUnit(String serviceUnit)
    {
        _patientEntity.ServiceUnit = serviceUnit;
    }

    /**
     * Sets the patient ssn
     * @param ssn - patient's SSN
     */
    public void setSSN(String ssn)
    {
        _patientEntity.SSN = ssn;
    }


    @RecordProperty(local = true)
    @TransportProperty(local = true)
    public void setSmallPhoto(Bitmap photo)
    {
        _smallPhoto = photo;
    }

    /**
     * Alias of setID, so either spelling of the property name can be used to set the ID.
     */
    public void setId(String id)
    {
        setID(id);
    }

    @RecordProperty(local = true)
    public void setHasPhoto(boolean hasPhoto)
    {
        // After any call the status is HasPhoto or NoPhoto; it never goes back to Unknown.
        _photoStatus = hasPhoto ? PhotoStatus.HasPhoto : PhotoStatus.NoPhoto;
    }

    @TransportProperty(transportName = "Admitted")
    @RecordProperty(transportName = "Admitted")
    public void setAdmitted(boolean isAdmitted)
    {
        _patientEntity.IsAdmitted = isAdmitted;
    }

    public void setTooltipTitle(String title)
    {
        _patientEntity.TooltipTitle = title;
    }

    public void setTooltipDetails(String details)
    {
        _patientEntity.TooltipDetails = details;
    }

    public void setServiceUnitID(String id)
    {
        _patientEntity.ServiceUnitID = id;
    }


    @RecordProperty(transportName = "Restricted")
    @TransportProperty(transportName = "Restricted")
    public boolean isRestricted()
    {
        return _patientEntity.IsRestricted;
    }


    /**
     * Sets whether this patient is restricted
     */
    @RecordProperty(transportName = "Restricted")
    @TransportProperty(transportName = "Restricted")
    public void setRestricted(boolean restricted)
    {
        _patientEntity.IsRestricted = restricted;
    }

    public void setAdmissionInstant(String instant)
    {
        // Admission uses PatientMapper.parseDate, while the date of birth uses parseInstant.
        _patientEntity.AdmissionInstant = PatientMapper.parseDate(instant);
    }
    
    @TransportProperty(transportName = "IsTaken")
    public void setTaken(boolean taken) 
    {
        _patientEntity.IsTaken = taken;
    }

    @RecordProperty(transportName = "UpToDate")
    @TransportProperty(transportName = "UpToDate")
    public void setUpToDate(boolean isUpToDate)
    {
        _patientEntity.IsUpToDate = isUpToDate;
    }

    /**
     * The sort orders of the older patient list and search screens; Collections.sort orders
     * Patients by currentSortMethod.
     */
    public enum PatientSort { ByNone, ByName, ByLocation, ByResults, ByNotes, ByMRN, ByDOB, ByAddress }

    /**
     * This setting is static, so it is shared by every Patient; set it before sorting, because
     * compareTo reads it on each comparison.
     */
    public static PatientSort currentSortMethod = PatientSort.ByNone;

    /**
     * The older screens' state: the patient list status values by type (2 results, 3 notes), the
     * encounter break-the-glass access (1 allowed) and whether a photo is being processed.
     */
    public HashMap<Integer, Integer> status;
    public int encounterBTGStatus;
    public boolean isProcessingPhoto;
    /**
     * Transient, so it is not serialized and is null after deserialization until set again.
     */
    private transient IPatientCallback patientCallback;

    /**
     * ByNone keeps the order; ByResults and ByNotes put the highest status first. Ties go by name.
     */
    @Override
    public int compareTo(Patient other)
    {
        int result;
        // ByName has no case of its own: it falls to the default, and the name tie-break then
        // orders it. For ByResults and ByNotes a patient with status 5 against one with 2 gives 2
        // - 5 = -3, so the higher status sorts first. For ByDOB, a missing birth date sorts last.
        switch (currentSortMethod)
        {
            // Returning 0 skips the name tie-break, so a stable sort such as Collections.sort
            // keeps the original order.
            case ByNone: return 0;
            case ByLocation: result = compareText(getLocation(), other.getLocation()); break;
            case ByResults: result = other.statusValue(2) - statusValue(2); break;
            case ByNotes: result = other.statusValue(3) - statusValue(3); break;
            case ByMRN: result = compareText(getMrn(), other.getMrn()); break;
            case ByDOB: result = Comparator.nullsLast(Comparator.<Date>naturalOrder()).compare(getDateOfBirth(), other.getDateOfBirth()); break;
            case ByAddress: result = compareText(getAddress(), other.getAddress()); break;
            default: result = 0;
        }
        return result != 0 ? result : compareText(getName(), other.getName());
    }

    private static int compareText(String a, String b)
    {
        // String.valueOf turns null into the text "null", so a null value sorts as that word, for
        // example after "Adams" and before "Smith", ignoring case.
        return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
    }

    private int statusValue(int type)
    {
        // A null map or a missing key counts as status 0.
        Integer value = status == null ? null : status.get(type);
        return value == null ? 0 : value;
    }

    /**
     * Reads a Patient element of the older XML services: each child element sets the text property
     * of its name, as the transport names them (ID, DAT, Name, DobString...); others are skipped.
     */
    public void readXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // Example: <Name>Doe</Name> calls setName("Doe"), and <DobString> calls setDobString. Only
        // public setters that take one String are found, so <Deceased>, which has only a boolean
        // setter, is skipped.
        for (Map.Entry<String, String> child : XmlParserUtils.parseStringMap(parser).entrySet())
        {
            try
            {
                // An exception thrown inside a setter arrives wrapped in
                // InvocationTargetException, which is a ReflectiveOperationException, so that
                // element is skipped in the same way.
                Patient.class.getMethod("set" + child.getKey(), String.class).invoke(this, child.getValue());
            }
            catch (ReflectiveOperationException e)
            {
                // not a text property of a patient
            }
        }
    }

    public void setPatientCallback(IPatientCallback callback)
    {
        patientCallback = callback;
    }

    /**
     * Loads the patient's photo (66dp square) from the patient photo resource; the callback hears
     * of each photo that arrives.
     */
    public void beginGetSmallPhoto()
    {
        // Converts 66dp to pixels using the system display metrics; at density 2.0 this gives 132
        // pixels.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 66.0f, Resources.getSystem().getDisplayMetrics());
        // Asks the shared application for a square photo of this patient's ID at that pixel size.
        ResourceClient<PatientPhotoEntity> client = HaikuApplication.getSharedApplication().connectResource(new PatientPhotoIdentifier(getID(), size, size), new DelegateResponderStrategy());
        // The delegate runs for each photo update that arrives; a null entity or null data is
        // ignored.
        client.setDelegate((entity, resourceStatus) -> {
            if (entity != null && entity.data != null)
            {
                // The bitmap is stored before the callback runs, so the callback can read it
                // through getSmallPhoto. decodeByteArray returns null for data it cannot decode,
                // and that null is stored too.
                setSmallPhoto(BitmapFactory.decodeByteArray(entity.data, 0, entity.data.length));
                if (patientCallback != null) patientCallback.patientSmallPhotoReturned(this);
            }
        });
    }

    /**
     * Final, so every getter and setter backed by the entity works on the one object set by the
     * constructor.
     */
    private final PatientEntity _patientEntity;
    private PhotoStatus _photoStatus = PhotoStatus.Unknown;
    /**
     * Transient, so the bitmap is not serialized and is null after deserialization.
     */
    private transient Bitmap _smallPhoto;
}
