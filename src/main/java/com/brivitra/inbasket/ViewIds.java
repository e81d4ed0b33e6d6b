/*
 * Holds Android view ids as static final int constants, split into two groups that get their
 * values in different ways. The viewId-prefixed group is declared as blank finals marked @IdRes
 * and receives fixed integer literals in a single static initializer. The second group copies each
 * value from the generated R.id class at its declaration. Nothing here computes, checks or changes
 * a value after class initialization, which runs the static block and then the R.id copies in
 * textual order. Several names in the R.id group are aliases that read the same R.id entry.
 */
package com.brivitra.inbasket;

import com.brivitra.haiku.android.R;

import androidx.annotation.IdRes;

/**
 * Declares no constructor and no instance fields, so an instance would carry nothing; every member
 * is a static final int read through the class name. The viewId fields are assigned in a static
 * block rather than by constant initializers, so they are not compile-time constants: they cannot
 * serve as switch case labels, and other classes read them at run time instead of having the
 * literal inlined.
 */
public final class ViewIds {

    /**
     * Each viewId field is a blank final, so the static block must assign it exactly once; a new
     * field without an assignment there, or a second assignment, fails to compile. viewIdA through
     * viewIdA5 hold 2131362141, 2131362776, 2131363431, 2131363901, 2131364257, 2131364801 and
     * 2131365065, so each higher suffix holds a larger value, and every uppercase group keeps that
     * rise.
     */
    @IdRes
    public static final int viewIdA;

    @IdRes
    public static final int viewIdA0;

    @IdRes
    public static final int viewIdA1;

    @IdRes
    public static final int viewIdA2;

    @IdRes
    public static final int viewIdA3;

    @IdRes
    public static final int viewIdA4;

    @IdRes
    public static final int viewIdA5;

    /**
     * viewIdB through viewIdB5 hold 2131362143, 2131362777, 2131363486, 2131363902, 2131364258,
     * 2131364805 and 2131365066. Each is above the A field with the same suffix, e.g. B0
     * 2131362777 is one more than A0 2131362776.
     */
    @IdRes
    public static final int viewIdB;

    @IdRes
    public static final int viewIdB0;

    @IdRes
    public static final int viewIdB1;

    @IdRes
    public static final int viewIdB2;

    @IdRes
    public static final int viewIdB3;

    @IdRes
    public static final int viewIdB4;

    @IdRes
    public static final int viewIdB5;

    /**
     * viewIdC through viewIdC5 hold 2131362145, 2131362778, 2131363490, 2131363903, 2131364281,
     * 2131364806 and 2131365072; C1 2131363490 is 4 above B1 2131363486.
     */
    @IdRes
    public static final int viewIdC;

    @IdRes
    public static final int viewIdC0;

    @IdRes
    public static final int viewIdC1;

    @IdRes
    public static final int viewIdC2;

    @IdRes
    public static final int viewIdC3;

    @IdRes
    public static final int viewIdC4;

    @IdRes
    public static final int viewIdC5;

    /**
     * viewIdD through viewIdD5 hold 2131362154, 2131362779, 2131363495, 2131363905, 2131364282,
     * 2131364809 and 2131365073; D3 2131364282 is one above C3 2131364281.
     */
    @IdRes
    public static final int viewIdD;

    @IdRes
    public static final int viewIdD0;

    @IdRes
    public static final int viewIdD1;

    @IdRes
    public static final int viewIdD2;

    @IdRes
    public static final int viewIdD3;

    @IdRes
    public static final int viewIdD4;

    @IdRes
    public static final int viewIdD5;

    /**
     * viewIdE through viewIdE5 hold 2131362174, 2131362793, 2131363497, 2131363906, 2131364295,
     * 2131364821 and 2131365075; the base value is 20 above D's 2131362154.
     */
    @IdRes
    public static final int viewIdE;

    @IdRes
    public static final int viewIdE0;

    @IdRes
    public static final int viewIdE1;

    @IdRes
    public static final int viewIdE2;

    @IdRes
    public static final int viewIdE3;

    @IdRes
    public static final int viewIdE4;

    @IdRes
    public static final int viewIdE5;

    /**
     * viewIdF through viewIdF5 hold 2131362182, 2131362807, 2131363503, 2131363910, 2131364333,
     * 2131364887 and 2131365076; F4 is 66 above E4 2131364821.
     */
    @IdRes
    public static final int viewIdF;

    @IdRes
    public static final int viewIdF0;

    @IdRes
    public static final int viewIdF1;

    @IdRes
    public static final int viewIdF2;

    @IdRes
    public static final int viewIdF3;

    @IdRes
    public static final int viewIdF4;

    @IdRes
    public static final int viewIdF5;

    /**
     * viewIdG through viewIdG5 hold 2131362202, 2131362809, 2131363505, 2131363912, 2131364341,
     * 2131364891 and 2131365077.
     */
    @IdRes
    public static final int viewIdG;

    @IdRes
    public static final int viewIdG0;

    @IdRes
    public static final int viewIdG1;

    @IdRes
    public static final int viewIdG2;

    @IdRes
    public static final int viewIdG3;

    @IdRes
    public static final int viewIdG4;

    @IdRes
    public static final int viewIdG5;

    /**
     * viewIdH through viewIdH5 hold 2131362242, 2131362834, 2131363508, 2131363913, 2131364354,
     * 2131364894 and 2131365151; H5 is 74 above G5 2131365077.
     */
    @IdRes
    public static final int viewIdH;

    @IdRes
    public static final int viewIdH0;

    @IdRes
    public static final int viewIdH1;

    @IdRes
    public static final int viewIdH2;

    @IdRes
    public static final int viewIdH3;

    @IdRes
    public static final int viewIdH4;

    @IdRes
    public static final int viewIdH5;

    /**
     * viewIdI through viewIdI5 hold 2131362260, 2131362873, 2131363510, 2131363915, 2131364355,
     * 2131364895 and 2131365167.
     */
    @IdRes
    public static final int viewIdI;

    @IdRes
    public static final int viewIdI0;

    @IdRes
    public static final int viewIdI1;

    @IdRes
    public static final int viewIdI2;

    @IdRes
    public static final int viewIdI3;

    @IdRes
    public static final int viewIdI4;

    @IdRes
    public static final int viewIdI5;

    /**
     * viewIdJ through viewIdJ5 hold 2131362261, 2131362894, 2131363512, 2131363916, 2131364356,
     * 2131364896 and 2131365173; J's base is one above I's 2131362260.
     */
    @IdRes
    public static final int viewIdJ;

    @IdRes
    public static final int viewIdJ0;

    @IdRes
    public static final int viewIdJ1;

    @IdRes
    public static final int viewIdJ2;

    @IdRes
    public static final int viewIdJ3;

    @IdRes
    public static final int viewIdJ4;

    @IdRes
    public static final int viewIdJ5;

    /**
     * viewIdK through viewIdK5 hold 2131362262, 2131362902, 2131363513, 2131363919, 2131364357,
     * 2131364897 and 2131365223, so the base values of I, J and K are three consecutive integers.
     */
    @IdRes
    public static final int viewIdK;

    @IdRes
    public static final int viewIdK0;

    @IdRes
    public static final int viewIdK1;

    @IdRes
    public static final int viewIdK2;

    @IdRes
    public static final int viewIdK3;

    @IdRes
    public static final int viewIdK4;

    @IdRes
    public static final int viewIdK5;

    /**
     * The L group has viewIdL 2131362356, viewIdL0 2131362903, viewIdL2 2131363920, viewIdL3
     * 2131364358, viewIdL4 2131364898 and viewIdL5 2131365225, with pagerView standing where an L1
     * field would be.
     */
    @IdRes
    public static final int viewIdL;

    @IdRes
    public static final int viewIdL0;

    /**
     * pagerView fills the L1 slot: its value 2131363518 falls between K1 2131363513 and M1
     * 2131363519, so the suffix-1 values still rise. It is the only field in the block without the
     * viewId prefix, so a search for viewIdL1 finds nothing.
     */
    @IdRes
    public static final int pagerView;

    @IdRes
    public static final int viewIdL2;

    @IdRes
    public static final int viewIdL3;

    @IdRes
    public static final int viewIdL4;

    @IdRes
    public static final int viewIdL5;

    /**
     * viewIdM through viewIdM5 hold 2131362361, 2131362983, 2131363519, 2131363921, 2131364387,
     * 2131364899 and 2131365234.
     */
    @IdRes
    public static final int viewIdM;

    @IdRes
    public static final int viewIdM0;

    @IdRes
    public static final int viewIdM1;

    @IdRes
    public static final int viewIdM2;

    @IdRes
    public static final int viewIdM3;

    @IdRes
    public static final int viewIdM4;

    @IdRes
    public static final int viewIdM5;

    /**
     * viewIdN through viewIdN5 hold 2131362386, 2131362989, 2131363520, 2131363922, 2131364391,
     * 2131364901 and 2131365235. N5 is the last uppercase field with suffix 5 and holds the
     * largest value in the class.
     */
    @IdRes
    public static final int viewIdN;

    @IdRes
    public static final int viewIdN0;

    @IdRes
    public static final int viewIdN1;

    @IdRes
    public static final int viewIdN2;

    @IdRes
    public static final int viewIdN3;

    @IdRes
    public static final int viewIdN4;

    @IdRes
    public static final int viewIdN5;

    /**
     * From O through Z the uppercase groups stop at suffix 4, six fields each, so there is no
     * viewIdO5 or later suffix-5 field to reference. viewIdO through viewIdO4 hold 2131362400,
     * 2131362993, 2131363521, 2131363923, 2131364396 and 2131364902.
     */
    @IdRes
    public static final int viewIdO;

    @IdRes
    public static final int viewIdO0;

    @IdRes
    public static final int viewIdO1;

    @IdRes
    public static final int viewIdO2;

    @IdRes
    public static final int viewIdO3;

    @IdRes
    public static final int viewIdO4;

    /**
     * viewIdP through viewIdP4 hold 2131362401, 2131363021, 2131363528, 2131363932, 2131364412 and
     * 2131364903; P's base is one above O's.
     */
    @IdRes
    public static final int viewIdP;

    @IdRes
    public static final int viewIdP0;

    @IdRes
    public static final int viewIdP1;

    @IdRes
    public static final int viewIdP2;

    @IdRes
    public static final int viewIdP3;

    @IdRes
    public static final int viewIdP4;

    /**
     * viewIdQ through viewIdQ4 hold 2131362402, 2131363069, 2131363531, 2131363933, 2131364413 and
     * 2131364906.
     */
    @IdRes
    public static final int viewIdQ;

    @IdRes
    public static final int viewIdQ0;

    @IdRes
    public static final int viewIdQ1;

    @IdRes
    public static final int viewIdQ2;

    @IdRes
    public static final int viewIdQ3;

    @IdRes
    public static final int viewIdQ4;

    /**
     * viewIdR through viewIdR4 hold 2131362519, 2131363084, 2131363532, 2131363934, 2131364426 and
     * 2131364907; R's base is 117 above Q's 2131362402.
     */
    @IdRes
    public static final int viewIdR;

    @IdRes
    public static final int viewIdR0;

    @IdRes
    public static final int viewIdR1;

    @IdRes
    public static final int viewIdR2;

    @IdRes
    public static final int viewIdR3;

    @IdRes
    public static final int viewIdR4;

    /**
     * viewIdS through viewIdS4 hold 2131362520, 2131363091, 2131363533, 2131363935, 2131364432 and
     * 2131364908.
     */
    @IdRes
    public static final int viewIdS;

    @IdRes
    public static final int viewIdS0;

    @IdRes
    public static final int viewIdS1;

    @IdRes
    public static final int viewIdS2;

    @IdRes
    public static final int viewIdS3;

    @IdRes
    public static final int viewIdS4;

    /**
     * viewIdT through viewIdT4 hold 2131362524, 2131363126, 2131363542, 2131363937, 2131364433 and
     * 2131364909.
     */
    @IdRes
    public static final int viewIdT;

    @IdRes
    public static final int viewIdT0;

    @IdRes
    public static final int viewIdT1;

    @IdRes
    public static final int viewIdT2;

    @IdRes
    public static final int viewIdT3;

    @IdRes
    public static final int viewIdT4;

    /**
     * viewIdU through viewIdU4 hold 2131362525, 2131363159, 2131363544, 2131363938, 2131364435 and
     * 2131364910.
     */
    @IdRes
    public static final int viewIdU;

    @IdRes
    public static final int viewIdU0;

    @IdRes
    public static final int viewIdU1;

    @IdRes
    public static final int viewIdU2;

    @IdRes
    public static final int viewIdU3;

    @IdRes
    public static final int viewIdU4;

    /**
     * viewIdV through viewIdV4 hold 2131362530, 2131363173, 2131363545, 2131363945, 2131364436 and
     * 2131364913.
     */
    @IdRes
    public static final int viewIdV;

    @IdRes
    public static final int viewIdV0;

    @IdRes
    public static final int viewIdV1;

    @IdRes
    public static final int viewIdV2;

    @IdRes
    public static final int viewIdV3;

    @IdRes
    public static final int viewIdV4;

    /**
     * viewIdW through viewIdW4 hold 2131362537, 2131363181, 2131363547, 2131363947, 2131364440 and
     * 2131364914.
     */
    @IdRes
    public static final int viewIdW;

    @IdRes
    public static final int viewIdW0;

    @IdRes
    public static final int viewIdW1;

    @IdRes
    public static final int viewIdW2;

    @IdRes
    public static final int viewIdW3;

    @IdRes
    public static final int viewIdW4;

    /**
     * viewIdX through viewIdX4 hold 2131362539, 2131363183, 2131363548, 2131363973, 2131364443 and
     * 2131364915.
     */
    @IdRes
    public static final int viewIdX;

    @IdRes
    public static final int viewIdX0;

    @IdRes
    public static final int viewIdX1;

    @IdRes
    public static final int viewIdX2;

    @IdRes
    public static final int viewIdX3;

    @IdRes
    public static final int viewIdX4;

    /**
     * viewIdY through viewIdY4 hold 2131362541, 2131363184, 2131363549, 2131364029, 2131364447 and
     * 2131364918; Y2 is 56 above X2 2131363973.
     */
    @IdRes
    public static final int viewIdY;

    @IdRes
    public static final int viewIdY0;

    @IdRes
    public static final int viewIdY1;

    @IdRes
    public static final int viewIdY2;

    @IdRes
    public static final int viewIdY3;

    @IdRes
    public static final int viewIdY4;

    /**
     * viewIdZ through viewIdZ4 hold 2131362544, 2131363185, 2131363550, 2131364051, 2131364448 and
     * 2131364919. Each Z value sits just below a lowercase value one suffix higher, e.g. Z0
     * 2131363185 against a1 2131363186.
     */
    @IdRes
    public static final int viewIdZ;

    @IdRes
    public static final int viewIdZ0;

    @IdRes
    public static final int viewIdZ1;

    @IdRes
    public static final int viewIdZ2;

    @IdRes
    public static final int viewIdZ3;

    @IdRes
    public static final int viewIdZ4;

    /**
     * Every lowercase group runs to suffix 5, seven fields each. viewIda through viewIda5 hold
     * 2131361820, 2131362545, 2131363186, 2131363552, 2131364053, 2131364451 and 2131364920.
     * viewIda is the smallest value in the class, below every uppercase value, and a0 is one above
     * Z 2131362544.
     */
    @IdRes
    public static final int viewIda;

    @IdRes
    public static final int viewIda0;

    @IdRes
    public static final int viewIda1;

    @IdRes
    public static final int viewIda2;

    @IdRes
    public static final int viewIda3;

    @IdRes
    public static final int viewIda4;

    @IdRes
    public static final int viewIda5;

    /**
     * viewIdb through viewIdb5 hold 2131361838, 2131362546, 2131363187, 2131363553, 2131364054,
     * 2131364461 and 2131364921; each is above the a field with the same suffix.
     */
    @IdRes
    public static final int viewIdb;

    @IdRes
    public static final int viewIdb0;

    @IdRes
    public static final int viewIdb1;

    @IdRes
    public static final int viewIdb2;

    @IdRes
    public static final int viewIdb3;

    @IdRes
    public static final int viewIdb4;

    @IdRes
    public static final int viewIdb5;

    /**
     * viewIdc through viewIdc5 hold 2131361843, 2131362547, 2131363198, 2131363554, 2131364065,
     * 2131364474 and 2131364923.
     */
    @IdRes
    public static final int viewIdc;

    @IdRes
    public static final int viewIdc0;

    @IdRes
    public static final int viewIdc1;

    @IdRes
    public static final int viewIdc2;

    @IdRes
    public static final int viewIdc3;

    @IdRes
    public static final int viewIdc4;

    @IdRes
    public static final int viewIdc5;

    /**
     * viewIdd through viewIdd5 hold 2131361844, 2131362548, 2131363225, 2131363652, 2131364071,
     * 2131364475 and 2131364924; d2 is 98 above c2 2131363554.
     */
    @IdRes
    public static final int viewIdd;

    @IdRes
    public static final int viewIdd0;

    @IdRes
    public static final int viewIdd1;

    @IdRes
    public static final int viewIdd2;

    @IdRes
    public static final int viewIdd3;

    @IdRes
    public static final int viewIdd4;

    @IdRes
    public static final int viewIdd5;

    /**
     * viewIde through viewIde5 hold 2131361852, 2131362549, 2131363231, 2131363654, 2131364086,
     * 2131364476 and 2131364925.
     */
    @IdRes
    public static final int viewIde;

    @IdRes
    public static final int viewIde0;

    @IdRes
    public static final int viewIde1;

    @IdRes
    public static final int viewIde2;

    @IdRes
    public static final int viewIde3;

    @IdRes
    public static final int viewIde4;

    @IdRes
    public static final int viewIde5;

    /**
     * viewIdf through viewIdf5 hold 2131361907, 2131362550, 2131363239, 2131363664, 2131364114,
     * 2131364477 and 2131364926.
     */
    @IdRes
    public static final int viewIdf;

    @IdRes
    public static final int viewIdf0;

    @IdRes
    public static final int viewIdf1;

    @IdRes
    public static final int viewIdf2;

    @IdRes
    public static final int viewIdf3;

    @IdRes
    public static final int viewIdf4;

    @IdRes
    public static final int viewIdf5;

    /**
     * viewIdg through viewIdg5 hold 2131361915, 2131362551, 2131363247, 2131363693, 2131364124,
     * 2131364478 and 2131364927.
     */
    @IdRes
    public static final int viewIdg;

    @IdRes
    public static final int viewIdg0;

    @IdRes
    public static final int viewIdg1;

    @IdRes
    public static final int viewIdg2;

    @IdRes
    public static final int viewIdg3;

    @IdRes
    public static final int viewIdg4;

    @IdRes
    public static final int viewIdg5;

    /**
     * viewIdh through viewIdh5 hold 2131361917, 2131362562, 2131363248, 2131363700, 2131364141,
     * 2131364479 and 2131364928.
     */
    @IdRes
    public static final int viewIdh;

    @IdRes
    public static final int viewIdh0;

    @IdRes
    public static final int viewIdh1;

    @IdRes
    public static final int viewIdh2;

    @IdRes
    public static final int viewIdh3;

    @IdRes
    public static final int viewIdh4;

    @IdRes
    public static final int viewIdh5;

    /**
     * viewIdi through viewIdi5 hold 2131361921, 2131362571, 2131363249, 2131363703, 2131364152,
     * 2131364494 and 2131364929.
     */
    @IdRes
    public static final int viewIdi;

    @IdRes
    public static final int viewIdi0;

    @IdRes
    public static final int viewIdi1;

    @IdRes
    public static final int viewIdi2;

    @IdRes
    public static final int viewIdi3;

    @IdRes
    public static final int viewIdi4;

    @IdRes
    public static final int viewIdi5;

    /**
     * viewIdj through viewIdj5 hold 2131361929, 2131362635, 2131363250, 2131363729, 2131364154,
     * 2131364496 and 2131364930.
     */
    @IdRes
    public static final int viewIdj;

    @IdRes
    public static final int viewIdj0;

    @IdRes
    public static final int viewIdj1;

    @IdRes
    public static final int viewIdj2;

    @IdRes
    public static final int viewIdj3;

    @IdRes
    public static final int viewIdj4;

    @IdRes
    public static final int viewIdj5;

    /**
     * viewIdk through viewIdk5 hold 2131361934, 2131362636, 2131363296, 2131363735, 2131364162,
     * 2131364497 and 2131364931; k1 is 46 above j1 2131363250.
     */
    @IdRes
    public static final int viewIdk;

    @IdRes
    public static final int viewIdk0;

    @IdRes
    public static final int viewIdk1;

    @IdRes
    public static final int viewIdk2;

    @IdRes
    public static final int viewIdk3;

    @IdRes
    public static final int viewIdk4;

    @IdRes
    public static final int viewIdk5;

    /**
     * viewIdl through viewIdl5 hold 2131361964, 2131362637, 2131363298, 2131363749, 2131364163,
     * 2131364498 and 2131364932.
     */
    @IdRes
    public static final int viewIdl;

    @IdRes
    public static final int viewIdl0;

    @IdRes
    public static final int viewIdl1;

    @IdRes
    public static final int viewIdl2;

    @IdRes
    public static final int viewIdl3;

    @IdRes
    public static final int viewIdl4;

    @IdRes
    public static final int viewIdl5;

    /**
     * viewIdm through viewIdm5 hold 2131361965, 2131362639, 2131363300, 2131363752, 2131364165,
     * 2131364499 and 2131364934.
     */
    @IdRes
    public static final int viewIdm;

    @IdRes
    public static final int viewIdm0;

    @IdRes
    public static final int viewIdm1;

    @IdRes
    public static final int viewIdm2;

    @IdRes
    public static final int viewIdm3;

    @IdRes
    public static final int viewIdm4;

    @IdRes
    public static final int viewIdm5;

    /**
     * viewIdn through viewIdn5 hold 2131361985, 2131362690, 2131363309, 2131363769, 2131364171,
     * 2131364560 and 2131364935.
     */
    @IdRes
    public static final int viewIdn;

    @IdRes
    public static final int viewIdn0;

    @IdRes
    public static final int viewIdn1;

    @IdRes
    public static final int viewIdn2;

    @IdRes
    public static final int viewIdn3;

    @IdRes
    public static final int viewIdn4;

    @IdRes
    public static final int viewIdn5;

    /**
     * viewIdo through viewIdo5 hold 2131361993, 2131362692, 2131363346, 2131363816, 2131364172,
     * 2131364606 and 2131364936.
     */
    @IdRes
    public static final int viewIdo;

    @IdRes
    public static final int viewIdo0;

    @IdRes
    public static final int viewIdo1;

    @IdRes
    public static final int viewIdo2;

    @IdRes
    public static final int viewIdo3;

    @IdRes
    public static final int viewIdo4;

    @IdRes
    public static final int viewIdo5;

    /**
     * viewIdp through viewIdp5 hold 2131362021, 2131362698, 2131363364, 2131363818, 2131364175,
     * 2131364611 and 2131364937.
     */
    @IdRes
    public static final int viewIdp;

    @IdRes
    public static final int viewIdp0;

    @IdRes
    public static final int viewIdp1;

    @IdRes
    public static final int viewIdp2;

    @IdRes
    public static final int viewIdp3;

    @IdRes
    public static final int viewIdp4;

    @IdRes
    public static final int viewIdp5;

    /**
     * viewIdq through viewIdq5 hold 2131362022, 2131362700, 2131363367, 2131363819, 2131364176,
     * 2131364614 and 2131364940.
     */
    @IdRes
    public static final int viewIdq;

    @IdRes
    public static final int viewIdq0;

    @IdRes
    public static final int viewIdq1;

    @IdRes
    public static final int viewIdq2;

    @IdRes
    public static final int viewIdq3;

    @IdRes
    public static final int viewIdq4;

    @IdRes
    public static final int viewIdq5;

    /**
     * viewIdr through viewIdr5 hold 2131362024, 2131362707, 2131363373, 2131363874, 2131364180,
     * 2131364617 and 2131364941.
     */
    @IdRes
    public static final int viewIdr;

    @IdRes
    public static final int viewIdr0;

    @IdRes
    public static final int viewIdr1;

    @IdRes
    public static final int viewIdr2;

    @IdRes
    public static final int viewIdr3;

    @IdRes
    public static final int viewIdr4;

    @IdRes
    public static final int viewIdr5;

    /**
     * viewIds through viewIds5 hold 2131362025, 2131362710, 2131363416, 2131363875, 2131364202,
     * 2131364654 and 2131364955.
     */
    @IdRes
    public static final int viewIds;

    @IdRes
    public static final int viewIds0;

    @IdRes
    public static final int viewIds1;

    @IdRes
    public static final int viewIds2;

    @IdRes
    public static final int viewIds3;

    @IdRes
    public static final int viewIds4;

    @IdRes
    public static final int viewIds5;

    /**
     * viewIdt through viewIdt5 hold 2131362027, 2131362712, 2131363417, 2131363876, 2131364239,
     * 2131364663 and 2131364956.
     */
    @IdRes
    public static final int viewIdt;

    @IdRes
    public static final int viewIdt0;

    @IdRes
    public static final int viewIdt1;

    @IdRes
    public static final int viewIdt2;

    @IdRes
    public static final int viewIdt3;

    @IdRes
    public static final int viewIdt4;

    @IdRes
    public static final int viewIdt5;

    /**
     * viewIdu through viewIdu5 hold 2131362028, 2131362714, 2131363419, 2131363893, 2131364241,
     * 2131364664 and 2131364959.
     */
    @IdRes
    public static final int viewIdu;

    @IdRes
    public static final int viewIdu0;

    @IdRes
    public static final int viewIdu1;

    @IdRes
    public static final int viewIdu2;

    @IdRes
    public static final int viewIdu3;

    @IdRes
    public static final int viewIdu4;

    @IdRes
    public static final int viewIdu5;

    /**
     * viewIdv through viewIdv5 hold 2131362032, 2131362715, 2131363420, 2131363894, 2131364247,
     * 2131364677 and 2131364995.
     */
    @IdRes
    public static final int viewIdv;

    @IdRes
    public static final int viewIdv0;

    @IdRes
    public static final int viewIdv1;

    @IdRes
    public static final int viewIdv2;

    @IdRes
    public static final int viewIdv3;

    @IdRes
    public static final int viewIdv4;

    @IdRes
    public static final int viewIdv5;

    /**
     * viewIdw through viewIdw5 hold 2131362034, 2131362723, 2131363421, 2131363895, 2131364248,
     * 2131364696 and 2131364996.
     */
    @IdRes
    public static final int viewIdw;

    @IdRes
    public static final int viewIdw0;

    @IdRes
    public static final int viewIdw1;

    @IdRes
    public static final int viewIdw2;

    @IdRes
    public static final int viewIdw3;

    @IdRes
    public static final int viewIdw4;

    @IdRes
    public static final int viewIdw5;

    /**
     * viewIdx through viewIdx5 hold 2131362064, 2131362755, 2131363422, 2131363896, 2131364249,
     * 2131364699 and 2131364999.
     */
    @IdRes
    public static final int viewIdx;

    @IdRes
    public static final int viewIdx0;

    @IdRes
    public static final int viewIdx1;

    @IdRes
    public static final int viewIdx2;

    @IdRes
    public static final int viewIdx3;

    @IdRes
    public static final int viewIdx4;

    @IdRes
    public static final int viewIdx5;

    /**
     * viewIdy through viewIdy5 hold 2131362132, 2131362757, 2131363423, 2131363899, 2131364250,
     * 2131364778 and 2131365045.
     */
    @IdRes
    public static final int viewIdy;

    @IdRes
    public static final int viewIdy0;

    @IdRes
    public static final int viewIdy1;

    @IdRes
    public static final int viewIdy2;

    @IdRes
    public static final int viewIdy3;

    @IdRes
    public static final int viewIdy4;

    @IdRes
    public static final int viewIdy5;

    /**
     * viewIdz through viewIdz5 hold 2131362138, 2131362765, 2131363424, 2131363900, 2131364251,
     * 2131364800 and 2131365055. Each sits just below the uppercase A field of the same suffix,
     * e.g. z 2131362138 against A 2131362141 and z2 2131363900 against A2 2131363901.
     */
    @IdRes
    public static final int viewIdz;

    @IdRes
    public static final int viewIdz0;

    @IdRes
    public static final int viewIdz1;

    @IdRes
    public static final int viewIdz2;

    @IdRes
    public static final int viewIdz3;

    @IdRes
    public static final int viewIdz4;

    @IdRes
    public static final int viewIdz5;

    static {
        // Runs once, at class initialization, and is the only place the viewId fields get values:
        // they are literals, not R.id references. Static initializers run in textual order, so
        // this block finishes before the R.id group below is set; neither group reads the other.
        // No two values are equal. Read in the order a to z, A to Z with no suffix, then a0 to z0,
        // A0 to Z0, and so on through suffix 5, the values strictly ascend: z 2131362138 < A
        // 2131362141, Z 2131362544 < a0 2131362545.
        viewIdA = 2131362141;
        viewIdA0 = 2131362776;
        viewIdA1 = 2131363431;
        viewIdA2 = 2131363901;
        viewIdA3 = 2131364257;
        viewIdA4 = 2131364801;
        viewIdA5 = 2131365065;
        viewIdB = 2131362143;
        viewIdB0 = 2131362777;
        viewIdB1 = 2131363486;
        viewIdB2 = 2131363902;
        viewIdB3 = 2131364258;
        viewIdB4 = 2131364805;
        viewIdB5 = 2131365066;
        viewIdC = 2131362145;
        viewIdC0 = 2131362778;
        viewIdC1 = 2131363490;
        viewIdC2 = 2131363903;
        viewIdC3 = 2131364281;
        viewIdC4 = 2131364806;
        viewIdC5 = 2131365072;
        viewIdD = 2131362154;
        viewIdD0 = 2131362779;
        viewIdD1 = 2131363495;
        viewIdD2 = 2131363905;
        viewIdD3 = 2131364282;
        viewIdD4 = 2131364809;
        viewIdD5 = 2131365073;
        viewIdE = 2131362174;
        viewIdE0 = 2131362793;
        viewIdE1 = 2131363497;
        viewIdE2 = 2131363906;
        viewIdE3 = 2131364295;
        viewIdE4 = 2131364821;
        viewIdE5 = 2131365075;
        viewIdF = 2131362182;
        viewIdF0 = 2131362807;
        viewIdF1 = 2131363503;
        viewIdF2 = 2131363910;
        viewIdF3 = 2131364333;
        viewIdF4 = 2131364887;
        viewIdF5 = 2131365076;
        viewIdG = 2131362202;
        viewIdG0 = 2131362809;
        viewIdG1 = 2131363505;
        viewIdG2 = 2131363912;
        viewIdG3 = 2131364341;
        viewIdG4 = 2131364891;
        viewIdG5 = 2131365077;
        viewIdH = 2131362242;
        viewIdH0 = 2131362834;
        viewIdH1 = 2131363508;
        viewIdH2 = 2131363913;
        viewIdH3 = 2131364354;
        viewIdH4 = 2131364894;
        viewIdH5 = 2131365151;
        viewIdI = 2131362260;
        viewIdI0 = 2131362873;
        viewIdI1 = 2131363510;
        viewIdI2 = 2131363915;
        viewIdI3 = 2131364355;
        viewIdI4 = 2131364895;
        viewIdI5 = 2131365167;
        viewIdJ = 2131362261;
        viewIdJ0 = 2131362894;
        viewIdJ1 = 2131363512;
        viewIdJ2 = 2131363916;
        viewIdJ3 = 2131364356;
        viewIdJ4 = 2131364896;
        viewIdJ5 = 2131365173;
        viewIdK = 2131362262;
        viewIdK0 = 2131362902;
        viewIdK1 = 2131363513;
        viewIdK2 = 2131363919;
        viewIdK3 = 2131364357;
        viewIdK4 = 2131364897;
        viewIdK5 = 2131365223;
        viewIdL = 2131362356;
        viewIdL0 = 2131362903;
        // pagerView is assigned here among the L fields, in the order of its declaration; its
        // value keeps the suffix-1 sequence rising from K1 to M1.
        pagerView = 2131363518;
        viewIdL2 = 2131363920;
        viewIdL3 = 2131364358;
        viewIdL4 = 2131364898;
        viewIdL5 = 2131365225;
        viewIdM = 2131362361;
        viewIdM0 = 2131362983;
        viewIdM1 = 2131363519;
        viewIdM2 = 2131363921;
        viewIdM3 = 2131364387;
        viewIdM4 = 2131364899;
        viewIdM5 = 2131365234;
        viewIdN = 2131362386;
        viewIdN0 = 2131362989;
        viewIdN1 = 2131363520;
        viewIdN2 = 2131363922;
        viewIdN3 = 2131364391;
        viewIdN4 = 2131364901;
        viewIdN5 = 2131365235;
        viewIdO = 2131362400;
        viewIdO0 = 2131362993;
        viewIdO1 = 2131363521;
        viewIdO2 = 2131363923;
        viewIdO3 = 2131364396;
        viewIdO4 = 2131364902;
        viewIdP = 2131362401;
        viewIdP0 = 2131363021;
        viewIdP1 = 2131363528;
        viewIdP2 = 2131363932;
        viewIdP3 = 2131364412;
        viewIdP4 = 2131364903;
        viewIdQ = 2131362402;
        viewIdQ0 = 2131363069;
        viewIdQ1 = 2131363531;
        viewIdQ2 = 2131363933;
        viewIdQ3 = 2131364413;
        viewIdQ4 = 2131364906;
        viewIdR = 2131362519;
        viewIdR0 = 2131363084;
        viewIdR1 = 2131363532;
        viewIdR2 = 2131363934;
        viewIdR3 = 2131364426;
        viewIdR4 = 2131364907;
        viewIdS = 2131362520;
        viewIdS0 = 2131363091;
        viewIdS1 = 2131363533;
        viewIdS2 = 2131363935;
        viewIdS3 = 2131364432;
        viewIdS4 = 2131364908;
        viewIdT = 2131362524;
        viewIdT0 = 2131363126;
        viewIdT1 = 2131363542;
        viewIdT2 = 2131363937;
        viewIdT3 = 2131364433;
        viewIdT4 = 2131364909;
        viewIdU = 2131362525;
        viewIdU0 = 2131363159;
        viewIdU1 = 2131363544;
        viewIdU2 = 2131363938;
        viewIdU3 = 2131364435;
        viewIdU4 = 2131364910;
        viewIdV = 2131362530;
        viewIdV0 = 2131363173;
        viewIdV1 = 2131363545;
        viewIdV2 = 2131363945;
        viewIdV3 = 2131364436;
        viewIdV4 = 2131364913;
        viewIdW = 2131362537;
        viewIdW0 = 2131363181;
        viewIdW1 = 2131363547;
        viewIdW2 = 2131363947;
        viewIdW3 = 2131364440;
        viewIdW4 = 2131364914;
        viewIdX = 2131362539;
        viewIdX0 = 2131363183;
        viewIdX1 = 2131363548;
        viewIdX2 = 2131363973;
        viewIdX3 = 2131364443;
        viewIdX4 = 2131364915;
        viewIdY = 2131362541;
        viewIdY0 = 2131363184;
        viewIdY1 = 2131363549;
        viewIdY2 = 2131364029;
        viewIdY3 = 2131364447;
        viewIdY4 = 2131364918;
        viewIdZ = 2131362544;
        viewIdZ0 = 2131363185;
        viewIdZ1 = 2131363550;
        viewIdZ2 = 2131364051;
        viewIdZ3 = 2131364448;
        viewIdZ4 = 2131364919;
        // Lowercase assignments start here with the smallest value in the block, 2131361820, even
        // though they follow every uppercase assignment; the ascending order runs by suffix band,
        // not by the order of these lines.
        viewIda = 2131361820;
        viewIda0 = 2131362545;
        viewIda1 = 2131363186;
        viewIda2 = 2131363552;
        viewIda3 = 2131364053;
        viewIda4 = 2131364451;
        viewIda5 = 2131364920;
        viewIdb = 2131361838;
        viewIdb0 = 2131362546;
        viewIdb1 = 2131363187;
        viewIdb2 = 2131363553;
        viewIdb3 = 2131364054;
        viewIdb4 = 2131364461;
        viewIdb5 = 2131364921;
        viewIdc = 2131361843;
        viewIdc0 = 2131362547;
        viewIdc1 = 2131363198;
        viewIdc2 = 2131363554;
        viewIdc3 = 2131364065;
        viewIdc4 = 2131364474;
        viewIdc5 = 2131364923;
        viewIdd = 2131361844;
        viewIdd0 = 2131362548;
        viewIdd1 = 2131363225;
        viewIdd2 = 2131363652;
        viewIdd3 = 2131364071;
        viewIdd4 = 2131364475;
        viewIdd5 = 2131364924;
        viewIde = 2131361852;
        viewIde0 = 2131362549;
        viewIde1 = 2131363231;
        viewIde2 = 2131363654;
        viewIde3 = 2131364086;
        viewIde4 = 2131364476;
        viewIde5 = 2131364925;
        viewIdf = 2131361907;
        viewIdf0 = 2131362550;
        viewIdf1 = 2131363239;
        viewIdf2 = 2131363664;
        viewIdf3 = 2131364114;
        viewIdf4 = 2131364477;
        viewIdf5 = 2131364926;
        viewIdg = 2131361915;
        viewIdg0 = 2131362551;
        viewIdg1 = 2131363247;
        viewIdg2 = 2131363693;
        viewIdg3 = 2131364124;
        viewIdg4 = 2131364478;
        viewIdg5 = 2131364927;
        viewIdh = 2131361917;
        viewIdh0 = 2131362562;
        viewIdh1 = 2131363248;
        viewIdh2 = 2131363700;
        viewIdh3 = 2131364141;
        viewIdh4 = 2131364479;
        viewIdh5 = 2131364928;
        viewIdi = 2131361921;
        viewIdi0 = 2131362571;
        viewIdi1 = 2131363249;
        viewIdi2 = 2131363703;
        viewIdi3 = 2131364152;
        viewIdi4 = 2131364494;
        viewIdi5 = 2131364929;
        viewIdj = 2131361929;
        viewIdj0 = 2131362635;
        viewIdj1 = 2131363250;
        viewIdj2 = 2131363729;
        viewIdj3 = 2131364154;
        viewIdj4 = 2131364496;
        viewIdj5 = 2131364930;
        viewIdk = 2131361934;
        viewIdk0 = 2131362636;
        viewIdk1 = 2131363296;
        viewIdk2 = 2131363735;
        viewIdk3 = 2131364162;
        viewIdk4 = 2131364497;
        viewIdk5 = 2131364931;
        viewIdl = 2131361964;
        viewIdl0 = 2131362637;
        viewIdl1 = 2131363298;
        viewIdl2 = 2131363749;
        viewIdl3 = 2131364163;
        viewIdl4 = 2131364498;
        viewIdl5 = 2131364932;
        viewIdm = 2131361965;
        viewIdm0 = 2131362639;
        viewIdm1 = 2131363300;
        viewIdm2 = 2131363752;
        viewIdm3 = 2131364165;
        viewIdm4 = 2131364499;
        viewIdm5 = 2131364934;
        viewIdn = 2131361985;
        viewIdn0 = 2131362690;
        viewIdn1 = 2131363309;
        viewIdn2 = 2131363769;
        viewIdn3 = 2131364171;
        viewIdn4 = 2131364560;
        viewIdn5 = 2131364935;
        viewIdo = 2131361993;
        viewIdo0 = 2131362692;
        viewIdo1 = 2131363346;
        viewIdo2 = 2131363816;
        viewIdo3 = 2131364172;
        viewIdo4 = 2131364606;
        viewIdo5 = 2131364936;
        viewIdp = 2131362021;
        viewIdp0 = 2131362698;
        viewIdp1 = 2131363364;
        viewIdp2 = 2131363818;
        viewIdp3 = 2131364175;
        viewIdp4 = 2131364611;
        viewIdp5 = 2131364937;
        viewIdq = 2131362022;
        viewIdq0 = 2131362700;
        viewIdq1 = 2131363367;
        viewIdq2 = 2131363819;
        viewIdq3 = 2131364176;
        viewIdq4 = 2131364614;
        viewIdq5 = 2131364940;
        viewIdr = 2131362024;
        viewIdr0 = 2131362707;
        viewIdr1 = 2131363373;
        viewIdr2 = 2131363874;
        viewIdr3 = 2131364180;
        viewIdr4 = 2131364617;
        viewIdr5 = 2131364941;
        viewIds = 2131362025;
        viewIds0 = 2131362710;
        viewIds1 = 2131363416;
        viewIds2 = 2131363875;
        viewIds3 = 2131364202;
        viewIds4 = 2131364654;
        viewIds5 = 2131364955;
        viewIdt = 2131362027;
        viewIdt0 = 2131362712;
        viewIdt1 = 2131363417;
        viewIdt2 = 2131363876;
        viewIdt3 = 2131364239;
        viewIdt4 = 2131364663;
        viewIdt5 = 2131364956;
        viewIdu = 2131362028;
        viewIdu0 = 2131362714;
        viewIdu1 = 2131363419;
        viewIdu2 = 2131363893;
        viewIdu3 = 2131364241;
        viewIdu4 = 2131364664;
        viewIdu5 = 2131364959;
        viewIdv = 2131362032;
        viewIdv0 = 2131362715;
        viewIdv1 = 2131363420;
        viewIdv2 = 2131363894;
        viewIdv3 = 2131364247;
        viewIdv4 = 2131364677;
        viewIdv5 = 2131364995;
        viewIdw = 2131362034;
        viewIdw0 = 2131362723;
        viewIdw1 = 2131363421;
        viewIdw2 = 2131363895;
        viewIdw3 = 2131364248;
        viewIdw4 = 2131364696;
        viewIdw5 = 2131364996;
        viewIdx = 2131362064;
        viewIdx0 = 2131362755;
        viewIdx1 = 2131363422;
        viewIdx2 = 2131363896;
        viewIdx3 = 2131364249;
        viewIdx4 = 2131364699;
        viewIdx5 = 2131364999;
        viewIdy = 2131362132;
        viewIdy0 = 2131362757;
        viewIdy1 = 2131363423;
        viewIdy2 = 2131363899;
        viewIdy3 = 2131364250;
        viewIdy4 = 2131364778;
        viewIdy5 = 2131365045;
        viewIdz = 2131362138;
        viewIdz0 = 2131362765;
        viewIdz1 = 2131363424;
        viewIdz2 = 2131363900;
        viewIdz3 = 2131364251;
        viewIdz4 = 2131364800;
        // z5 2131365055 ends the lowercase suffix-5 band, 10 below A5 2131365065; after this line
        // every blank final declared above has its value.
        viewIdz5 = 2131365055;
    }

    public static final int CALL_TYPE_ICON = R.id.call_type_icon;
    public static final int DIAL_PATIENT_TAB_LAYOUT = R.id.dial_patient_tab_layout;
    public static final int DIAL_PATIENT_TOOLBAR = R.id.dial_patient_toolbar;
    public static final int DIAL_PATIENT_VIEW_PAGER = R.id.dial_patient_view_pager;
    public static final int PHONE_LIST_HEADER_TEXT = R.id.phone_list_header_text;
    public static final int PHONE_NAME_TEXT = R.id.phone_name_text;
    public static final int PHONE_NUMBER_TEXT = R.id.phone_number_text;
    public static final int PHONE_SUBTITLE1_TEXT = R.id.phone_subtitle1_text;
    public static final int PHONE_SUBTITLE2_TEXT = R.id.phone_subtitle2_text;
    public static final int ViewerCheckbox = R.id.viewer_checkbox;
    public static final int ViewerList = R.id.viewer_list;
    public static final int action_due = R.id.action_due;
    public static final int attachmentComment = R.id.attachment_comment;
    public static final int attachmentCountText = R.id.attachment_count_text;
    public static final int attachmentIcon = R.id.attachment_icon;
    public static final int attachmentImage = R.id.attachment_image;
    public static final int attachmentRow = R.id.attachment_row;
    public static final int authProvider = R.id.auth_provider;
    public static final int autoReleaseStatus = R.id.auto_release_status;
    public static final int backButton = R.id.back_button;
    public static final int bodyArea = R.id.body_area;
    public static final int bodyInput = R.id.body_input;
    public static final int bottomBar = R.id.bottom_bar;
    public static final int bpaReportWebView = R.id.bpa_report_web_view;
    public static final int bpaWebView = R.id.bpa_web_view;
    public static final int callInstant = R.id.call_instant;
    public static final int captionAdditionalDetails = R.id.caption_additional_details;
    public static final int changeType = R.id.change_type;
    public static final int changeTypeLabel = R.id.change_type_label;
    public static final int closeEncounterCheckBox = R.id.close_encounter_check_box;
    public static final int close_encounter_action = R.id.close_encounter_action;
    public static final int commentAction = R.id.comment_action;
    public static final int commentIcon = R.id.comment_icon;
    public static final int commentInput = R.id.comment_input;
    public static final int commentText = R.id.comment_text;
    public static final int comments = R.id.comments;
    public static final int commentsContainer = R.id.comments_container;
    public static final int commentsSection = R.id.comments_section;
    public static final int commentsText = R.id.comments_text;
    public static final int composeButton = R.id.compose_button;
    public static final int composeText = R.id.compose_text;
    public static final int compoundInfo = R.id.compound_info;
    public static final int compoundInfoLabel = R.id.compound_info_label;
    public static final int contentContainer = R.id.content_container;
    public static final int coordinatorLayout = R.id.coordinator_layout;
    public static final int cosigner_container = R.id.cosigner_container;
    public static final int cosigner_search = R.id.cosigner_search;
    public static final int countBadge = R.id.count_badge;
    public static final int criticalityIcon = R.id.criticality_icon;
    public static final int dateSectionHeader = R.id.date_section_header;
    public static final int dateSeparator = R.id.date_separator;
    public static final int daw = R.id.daw;
    public static final int declinedCountText = R.id.declined_count_text;
    public static final int deferButton = R.id.defer_button;
    public static final int deficiencyNameText = R.id.deficiency_name_text;
    public static final int deficiencyOrderList = R.id.deficiency_order_list;
    public static final int deficiencyReasonText = R.id.deficiency_reason_text;
    public static final int deficiency_label = R.id.deficiency_label;
    public static final int deficiency_name = R.id.deficiency_name;
    public static final int deliveryDateRow = R.id.delivery_date_row;
    public static final int deliveryDateText = R.id.delivery_date_text;
    public static final int deliverySwitch = R.id.delivery_switch;
    public static final int detailSentTime = R.id.detail_sent_time;
    public static final int detailSubject = R.id.detail_subject;
    public static final int detailsContainer = R.id.details_container;
    public static final int detailsToggle = R.id.details_toggle;
    public static final int diagnoses = R.id.diagnoses;
    public static final int diagnosesLayout = R.id.diagnoses_layout;
    public static final int diagnosisText = R.id.diagnosis_text;
    public static final int dialButton = R.id.dial_button;
    public static final int discontinueReasonText = R.id.discontinue_reason_text;
    public static final int dispense = R.id.dispense;
    public static final int dispenseLabel = R.id.dispense_label;
    public static final int dueDateTimeLabel = R.id.due_date_time_label;
    public static final int dueText = R.id.due_text;
    public static final int due_time = R.id.due_time;
    public static final int eCheckInStatusIcon = R.id.e_check_in_status_icon;
    public static final int eCheckInStatusLabel = R.id.e_check_in_status_label;
    public static final int emptyMessage = R.id.empty_message;
    public static final int emptyText = R.id.empty_text;
    public static final int emptyView = R.id.empty_view;
    public static final int encStatus = R.id.enc_status;
    public static final int encounterText = R.id.encounter_text;
    public static final int escalationPatientName = R.id.escalation_patient_name;
    public static final int escalationSentTime = R.id.escalation_sent_time;
    public static final int flagIcon = R.id.flag_icon;
    public static final int folderList = R.id.folder_list;
    public static final int formattedBodyWebView = R.id.formatted_body_web_view;
    public static final int formularyStatus = R.id.formulary_status;
    public static final int groupTitleText = R.id.group_title_text;
    public static final int headerArea = R.id.header_area;
    public static final int headerDetail = R.id.header_detail;
    public static final int headerDueText = R.id.header_due_text;
    public static final int headerSentText = R.id.header_sent_text;
    public static final int headerTitle = R.id.header_title;
    public static final int headerTitleText = R.id.header_title_text;
    public static final int hiddenNoteText = R.id.hidden_note_text;
    public static final int importantCheckBox = R.id.important_check_box;
    public static final int inBasketNavigation = R.id.in_basket_navigation;
    public static final int indicatorIcon = R.id.indicator_icon;
    public static final int itemContainer = R.id.item_container;
    public static final int itemCount = R.id.item_count;
    public static final int itemIcon = R.id.item_icon;
    public static final int itemTitle = R.id.item_title;
    public static final int licensureLabel = R.id.licensure_label;
    public static final int lockedText = R.id.locked_text;
    public static final int markAsCalledButton = R.id.mark_as_called_button;
    public static final int markDoneCheckBox = R.id.mark_done_check_box;
    public static final int medAdvicePatientName = R.id.med_advice_patient_name;
    public static final int medAdviceSender = R.id.med_advice_sender;
    public static final int medAdviceSentTime = R.id.med_advice_sent_time;
    public static final int medComment = R.id.med_comment;
    public static final int medIcon = R.id.med_icon;
    public static final int medPharmacyName = R.id.med_pharmacy_name;
    public static final int medPharmacyNameLabel = R.id.med_pharmacy_name_label;
    public static final int medWarning = R.id.med_warning;
    public static final int medsRequestList = R.id.meds_request_list;
    public static final int menuBannerToggle = R.id.menu_banner_toggle;
    public static final int menuButton = R.id.menu_button;
    public static final int menuCallMe = R.id.menu_call_me;
    public static final int menuCancel = R.id.menu_cancel;
    public static final int menuDeselectAll = R.id.menu_deselect_all;
    public static final int menuNoteSettings = R.id.menu_note_settings;
    /**
     * Reads R.id.menu_banner_toggle, the same entry as menuBannerToggle two lines up, so both
     * names hold one id; it does not read R.id.patient_banner_toggle, which patientBannerToggle
     * holds.
     */
    public static final int menuPatientBanner = R.id.menu_banner_toggle;
    public static final int menuPriority = R.id.menu_priority;
    public static final int menuSelectAll = R.id.menu_select_all;
    public static final int menuSelectEligible = R.id.menu_select_eligible;
    public static final int menuSend = R.id.menu_send;
    public static final int messageArea = R.id.message_area;
    public static final int messageBody = R.id.message_body;
    public static final int messageBodyLabel = R.id.message_body_label;
    public static final int messageBodyText = R.id.message_body_text;
    public static final int messageBodyView = R.id.message_body_view;
    public static final int messageContent = R.id.message_content;
    public static final int messageDue = R.id.message_due;
    public static final int messageDueDate = R.id.message_due_date;
    public static final int messageField = R.id.message_field;
    public static final int messageHtmlBody = R.id.message_html_body;
    public static final int messageList = R.id.message_list;
    public static final int messagePatientName = R.id.message_patient_name;
    public static final int messagePreview = R.id.message_preview;
    public static final int messageSentInstant = R.id.message_sent_instant;
    public static final int messageSubject = R.id.message_subject;
    public static final int messageText = R.id.message_text;
    public static final int messageTime = R.id.message_time;
    public static final int navigationBar = R.id.navigation_bar;
    public static final int navigationDivider = R.id.navigation_divider;
    /**
     * nextBtnPhone and nextBtnPortrait read separate R.id entries, as do the prevBtn,
     * openTabularResult and xOfy pairs, so a lookup by one id does not find a view that carries
     * the other.
     */
    public static final int nextBtnPhone = R.id.next_btn_phone;
    public static final int nextBtnPortrait = R.id.next_btn_portrait;
    public static final int notSharedIndicator = R.id.not_shared_indicator;
    public static final int noteBody = R.id.note_body;
    public static final int noteSettings = R.id.note_settings;
    public static final int noteText = R.id.note_text;
    public static final int notificationDateRow = R.id.notification_date_row;
    public static final int notificationDateText = R.id.notification_date_text;
    public static final int notificationSwitch = R.id.notification_switch;
    public static final int numOfOrders = R.id.num_of_orders;
    public static final int openTabularResultPhone = R.id.open_tabular_result_phone;
    public static final int openTabularResultPortrait = R.id.open_tabular_result_portrait;
    public static final int optionsLabel = R.id.options_label;
    public static final int orderCheckBox = R.id.order_check_box;
    public static final int orderClass = R.id.order_class;
    public static final int orderClassLabel = R.id.order_class_label;
    public static final int orderContainer = R.id.order_container;
    public static final int orderGroupList = R.id.order_group_list;
    public static final int orderIdText = R.id.order_id_text;
    public static final int orderList = R.id.order_list;
    public static final int orderName = R.id.order_name;
    public static final int orderNameText = R.id.order_name_text;
    public static final int orderSelectHeader = R.id.order_select_header;
    public static final int orderStatus = R.id.order_status;
    public static final int orderStatusText = R.id.order_status_text;
    public static final int orderSummaryText = R.id.order_summary_text;
    public static final int orderTemplateText = R.id.order_template_text;
    /**
     * Holds the same R.id.order_list value as orderList; ordersList reads a different R.id entry.
     */
    public static final int order_list = R.id.order_list;
    public static final int ordersContainer = R.id.orders_container;
    public static final int ordersList = R.id.orders_list;
    public static final int overdueIcon = R.id.overdue_icon;
    public static final int overdueImage = R.id.overdue_image;
    /**
     * Holds the same R.id.overdue_icon value as overdueIcon; overdueImage and summaryOverdueIcon
     * read other R.id entries.
     */
    public static final int overdue_icon = R.id.overdue_icon;
    public static final int overlay = R.id.overlay;
    public static final int pairComment = R.id.pair_comment;
    public static final int pairType = R.id.pair_type;
    public static final int patientBanner = R.id.patient_banner;
    public static final int patientBannerIcon = R.id.patient_banner_icon;
    public static final int patientBannerText = R.id.patient_banner_text;
    public static final int patientBannerToggle = R.id.patient_banner_toggle;
    public static final int patientButton = R.id.patient_button;
    public static final int patientButtonContainer = R.id.patient_button_container;
    public static final int patientChipContainer = R.id.patient_chip_container;
    public static final int patientChipView = R.id.patient_chip_view;
    public static final int patientChips = R.id.patient_chips;
    public static final int patientCommentLabel = R.id.patient_comment_label;
    public static final int patientComments = R.id.patient_comments;
    public static final int patientCommentsLayout = R.id.patient_comments_layout;
    public static final int patientLabel = R.id.patient_label;
    public static final int patientLocationLabel = R.id.patient_location_label;
    public static final int patientName = R.id.patient_name;
    public static final int patientNameText = R.id.patient_name_text;
    public static final int patientNoteText = R.id.patient_note_text;
    public static final int patientSearchContainer = R.id.patient_search_container;
    public static final int patientSearchIcon = R.id.patient_search_icon;
    public static final int patientSig = R.id.patient_sig;
    public static final int patientSigLabel = R.id.patient_sig_label;
    /**
     * Holds the same R.id.patient_name value as patientName; patientNameText reads a different
     * entry.
     */
    public static final int patient_name = R.id.patient_name;
    public static final int pendAttestation = R.id.pend_attestation;
    public static final int pharmacyAddress = R.id.pharmacy_address;
    public static final int pharmacyIcon = R.id.pharmacy_icon;
    public static final int pharmacyInfoIcon = R.id.pharmacy_info_icon;
    public static final int pharmacyName = R.id.pharmacy_name;
    public static final int pharmacyNotes = R.id.pharmacy_notes;
    public static final int pharmacyNotesLayout = R.id.pharmacy_notes_layout;
    public static final int pharmacyPhone = R.id.pharmacy_phone;
    public static final int phoneRecyclerView = R.id.phone_recycler_view;
    public static final int prevBtnPhone = R.id.prev_btn_phone;
    public static final int prevBtnPortrait = R.id.prev_btn_portrait;
    public static final int previewText = R.id.preview_text;
    public static final int primaryMedName = R.id.primary_med_name;
    public static final int priorAuthMessage = R.id.prior_auth_message;
    public static final int priorityButton = R.id.priority_button;
    public static final int priorityIcon = R.id.priority_icon;
    public static final int priorityImage = R.id.priority_image;
    public static final int priority_check = R.id.priority_check;
    /**
     * Holds the same R.id.priority_icon value as priorityIcon; priorityImage and
     * summaryPriorityIcon read other R.id entries.
     */
    public static final int priority_icon = R.id.priority_icon;
    public static final int priority_label = R.id.priority_label;
    public static final int priority_list = R.id.priority_list;
    public static final int procedureName = R.id.procedure_name;
    public static final int progressBar = R.id.progress_bar;
    /**
     * Holds the same R.id.progress_bar value as progressBar.
     */
    public static final int progress_bar = R.id.progress_bar;
    public static final int providerField = R.id.provider_field;
    public static final int providerLayout = R.id.provider_layout;
    public static final int providerNameText = R.id.provider_name_text;
    public static final int quickNoteButton = R.id.quick_note_button;
    public static final int quickNoteCheckBox = R.id.quick_note_check_box;
    public static final int quickNoteHeader = R.id.quick_note_header;
    public static final int quickNoteIcon = R.id.quick_note_icon;
    public static final int readOnlyComment = R.id.read_only_comment;
    public static final int readOnlyComments = R.id.read_only_comments;
    public static final int recipientChips = R.id.recipient_chips;
    public static final int recipientIcon = R.id.recipient_icon;
    public static final int recipientId = R.id.recipient_id;
    public static final int recipientList = R.id.recipient_list;
    public static final int recipientName = R.id.recipient_name;
    public static final int recipientSearchContainer = R.id.recipient_search_container;
    public static final int recipientStatusIcon = R.id.recipient_status_icon;
    public static final int recipientsContainer = R.id.recipients_container;
    public static final int referralPriority = R.id.referral_priority;
    public static final int refills = R.id.refills;
    public static final int refillsLabel = R.id.refills_label;
    public static final int refresh = R.id.refresh;
    public static final int rejectReasonContainer = R.id.reject_reason_container;
    public static final int rejectReasonSpinner = R.id.reject_reason_spinner;
    public static final int releaseAction = R.id.release_action;
    public static final int releaseCheckBox = R.id.release_check_box;
    public static final int replyToMeCheckBox = R.id.reply_to_me_check_box;
    public static final int reportBanner = R.id.report_banner;
    public static final int reportButton = R.id.report_button;
    public static final int reportButtonTitle = R.id.report_button_title;
    public static final int reportContainer = R.id.report_container;
    public static final int reportFragmentContainer = R.id.report_fragment_container;
    public static final int reportScrollView = R.id.report_scroll_view;
    public static final int reportToggle = R.id.report_toggle;
    public static final int reportWebView = R.id.report_web_view;
    public static final int responsibleIcon = R.id.responsible_icon;
    public static final int responsibleLabel = R.id.responsible_label;
    public static final int resultIcon = R.id.result_icon;
    public static final int resultList = R.id.result_list;
    public static final int retryButton = R.id.retry_button;
    public static final int retryLayout = R.id.retry_layout;
    public static final int searchFragmentContainer = R.id.search_fragment_container;
    public static final int searchInput = R.id.search_input;
    public static final int searchResultsContainer = R.id.search_results_container;
    public static final int searchTypeAll = R.id.search_type_all;
    public static final int searchTypeClass = R.id.search_type_class;
    public static final int searchTypePool = R.id.search_type_pool;
    public static final int searchTypeUser = R.id.search_type_user;
    public static final int secondaryMedName = R.id.secondary_med_name;
    public static final int secondaryMedNameLabel = R.id.secondary_med_name_label;
    public static final int sectionHeader = R.id.section_header;
    public static final int selectedCountLabel = R.id.selected_count_label;
    public static final int selectionMenuButton = R.id.selection_menu_button;
    public static final int sendMenuItem = R.id.send_menu_item;
    public static final int sendNoteItem = R.id.send_note_item;
    public static final int senderName = R.id.sender_name;
    public static final int senderText = R.id.sender_text;
    public static final int sensitiveIndicator = R.id.sensitive_indicator;
    public static final int sentInstant = R.id.sent_instant;
    public static final int sentText = R.id.sent_text;
    public static final int sentTime = R.id.sent_time;
    public static final int sentTimeLabel = R.id.sent_time_label;
    public static final int sentTimeText = R.id.sent_time_text;
    public static final int sent_date = R.id.sent_date;
    /**
     * Holds the same R.id.sent_time value as sentTime; sentTimeText, sentTimeLabel, detailSentTime
     * and summarySentTime each read a different entry.
     */
    public static final int sent_time = R.id.sent_time;
    public static final int settingsMenuItem = R.id.settings_menu_item;
    public static final int sharedIndicator = R.id.shared_indicator;
    public static final int signAttestation = R.id.sign_attestation;
    public static final int signedCountText = R.id.signed_count_text;
    public static final int sourceDiscWarning = R.id.source_disc_warning;
    public static final int staffButton = R.id.staff_button;
    public static final int staffButtonContainer = R.id.staff_button_container;
    public static final int staffLabel = R.id.staff_label;
    public static final int startDate = R.id.start_date;
    public static final int startDateLayout = R.id.start_date_layout;
    public static final int statusIcon = R.id.status_icon;
    public static final int statusImage = R.id.status_image;
    public static final int statusView = R.id.status_view;
    /**
     * Holds the same R.id.status_icon value as statusIcon; statusImage and summaryStatusIcon read
     * other entries.
     */
    public static final int status_icon = R.id.status_icon;
    public static final int subject = R.id.subject;
    public static final int subjectField = R.id.subject_field;
    public static final int subjectInput = R.id.subject_input;
    public static final int subjectLabel = R.id.subject_label;
    public static final int subjectText = R.id.subject_text;
    public static final int submitButton = R.id.submit_button;
    public static final int submitItem = R.id.submit_item;
    public static final int submitTriageDecision = R.id.submit_triage_decision;
    public static final int summaryActionDue = R.id.summary_action_due;
    public static final int summaryCallDate = R.id.summary_call_date;
    public static final int summaryOverdueIcon = R.id.summary_overdue_icon;
    public static final int summaryPatientName = R.id.summary_patient_name;
    public static final int summaryPriorityIcon = R.id.summary_priority_icon;
    public static final int summaryReason = R.id.summary_reason;
    public static final int summaryResponsibleIcon = R.id.summary_responsible_icon;
    public static final int summarySender = R.id.summary_sender;
    public static final int summarySenderName = R.id.summary_sender_name;
    public static final int summarySentInstant = R.id.summary_sent_instant;
    public static final int summarySentTime = R.id.summary_sent_time;
    public static final int summaryStatusIcon = R.id.summary_status_icon;
    public static final int summarySubject = R.id.summary_subject;
    public static final int summaryType = R.id.summary_type;
    public static final int swipeBackground = R.id.swipe_background;
    public static final int swipeRefresh = R.id.swipe_refresh;
    public static final int textViewDate = R.id.text_view_date;
    public static final int textViewLocation = R.id.text_view_location;
    public static final int textViewPatient = R.id.text_view_patient;
    public static final int textViewPatientLabel = R.id.text_view_patient_label;
    public static final int textViewResponsible = R.id.text_view_responsible;
    public static final int textViewRoutingComments = R.id.text_view_routing_comments;
    public static final int textViewSentBy = R.id.text_view_sent_by;
    public static final int textViewSentDate = R.id.text_view_sent_date;
    public static final int textViewSentFrom = R.id.text_view_sent_from;
    public static final int textViewSubject = R.id.text_view_subject;
    public static final int textViewSubtype = R.id.text_view_subtype;
    public static final int textViewWaitTime = R.id.text_view_wait_time;
    public static final int toolbar = R.id.toolbar;
    public static final int toolbarEmptyText = R.id.toolbar_empty_text;
    public static final int toolbarIconContainer = R.id.toolbar_icon_container;
    public static final int toolbarOverflowButton = R.id.toolbar_overflow_button;
    public static final int toolbarTextContainer = R.id.toolbar_text_container;
    public static final int touchBlockingView = R.id.touch_blocking_view;
    public static final int triageDecision = R.id.triage_decision;
    public static final int txtTime = R.id.txt_time;
    public static final int txtUnread = R.id.txt_unread;
    public static final int unactionableIcon = R.id.unactionable_icon;
    public static final int unsupportedMessageText = R.id.unsupported_message_text;
    public static final int unsupportedOrdersText = R.id.unsupported_orders_text;
    public static final int unsupportedScrollView = R.id.unsupported_scroll_view;
    /**
     * Holds the same R.id.unsupported_orders_text value as unsupportedOrdersText.
     */
    public static final int unsupported_orders_text = R.id.unsupported_orders_text;
    public static final int urgentCheckBox = R.id.urgent_check_box;
    public static final int validations_view = R.id.validations_view;
    public static final int videoStatusIcon = R.id.video_status_icon;
    public static final int videoStatusLabel = R.id.video_status_label;
    public static final int viewedStatus = R.id.viewed_status;
    public static final int viewedText = R.id.viewed_text;
    public static final int waitTimeLabel = R.id.wait_time_label;
    public static final int warningBanner = R.id.warning_banner;
    public static final int warningMessage = R.id.warning_message;
    public static final int warningWebView = R.id.warning_web_view;
    public static final int withAttestationCheckBox = R.id.with_attestation_check_box;
    public static final int withoutAttestationCheckBox = R.id.without_attestation_check_box;
    public static final int xOfyPhone = R.id.x_ofy_phone;
    public static final int xOfyPortrait = R.id.x_ofy_portrait;
    public static final int xOfyResulted = R.id.x_ofy_resulted;
}
