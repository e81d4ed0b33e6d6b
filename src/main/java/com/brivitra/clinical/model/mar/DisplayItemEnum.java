package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

/** The kinds of display items shown for a medication. */
public enum DisplayItemEnum implements ValueHolder<Integer>
{
    /** Expand/Collapse button field */
    ExpandCollapse (0),
    /** Brand name details */
    BrandName (1),
    /** Med Schedule / Frequency */
    Frequency (2),
    /** Med Route */
    Route (3),
    /** Order Dose */
    OrderDose (4),
    /** Admin Dose */
    AdminDose (5),
    /** Med Rate */
    Rate (6),
    /** Volume */
    Volume (7),
    /** Duration */
    Duration (8),
    /** Start Date */
    StartDateTime (9),
    /** Stop Date */
    StopDateTime (10),
    /** Remaining Admins */
    RemainingAdmins (11),
    /** Expiration Date */
    ExpirationDate (12),
    /** Order Comment */
    OrderComment (13),
    /** Administration Instructions */
    AdminInstructions (14),
    /** Dispense info elements */
    DispenseInfo (15),
    /** Self Administered */
    SelfAdministered (16),
    /** Patient Supplied */
    PatientSupplied (17),
    /** Dispensing location */
    DispenseLocation (18),
    /** Product info */
    ProductInfo (19),
    /** Package info */
    PackageInfo (20),
    /** Mixture info */
    MixtureInfo (21),
    /** Reference links */
    ReferenceLinks (22),
    /** PRN reason */
    PRNReason (23),
    /** Nursing discretion */
    NursingDiscretion (24),
    /** Last administration */
    LastAdmin (25),
    /** Pend D/C reason */
    PendDC (26),
    /** Device information data */
    DeviceInfo (27),
    /** Programming point details */
    ProgrammingPoint (28),
    /** LDA link */
    LinkedLDA (29),
    /** Phase of care */
    PhaseOfCare (30),
    /** Indications of use */
    IndicationsOfUse (31),
    /** Cumulative dose information */
    CumulativeDoseInfo (32),
    /** Weight based dosing information */
    WeightBasedDose (33),
    /** Flowsheet data */
    Flowsheets (34),
    /** Result data */
    Results (35),
    /** Most recent administration */
    RecentAdmin (36),
    /** Blood type information */
    BloodType (37),
    /** Most Recent Future Dose (cabinet overrides) */
    RecentNext (38),
    /** First dose dispense location */
    FirstDoseDispLoc (39),
    /** Read Only Detail indicator */
    ReadOnlyDetail (40),
    /** Timely Thresholds */
    TimelyThreshold (41),
    /** Overfilled Volume */
    OverfilledVolume (42),
    /** Product-specific instructions */
    ProductInstructions (43),
    /** Ordered Dosing Parameters */
    OrderedDosingParameters (44),
    /** Pharmaceutical Class */
    PharmaceuticalClass (45),
    /** Split Package Info */
    SplitPackageInformation (46),
    /** Blood Special Requirements */
    BloodSpecialRequirements (49),
    /**Associated Wounds */
    AssociatedWounds (50),
    /**PRN Minimum */
    PRNMinimum (51),
    /** Additional extensions */
    AdditionalExtensions (53);
    
    /**
     * Codes are explicit and not contiguous: 47, 48 and 52 are unused. Never map a code to a
     * constant by ordinal; compare against getValue instead. For example, SplitPackageInformation
     * has ordinal 46 and code 46, but BloodSpecialRequirements has ordinal 47 and code 49.
     */
    private final int _value;

    private DisplayItemEnum(int value)
    {
        _value = value;
    }

    /**
     * Returns the explicit code. A new constant needs an unused number, not simply the next
     * ordinal.
     */
    @Override
    public Integer getValue()
    {
        return _value;
    }
}
