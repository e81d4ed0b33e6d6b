package com.brivitra.inbasket;

/**
 * String resource ids.
 */
public final class StringIds {

    /**
     * Every value here is a compile-time constant, so each class that uses one holds its own copy
     * of the number. Changing a value only takes effect once every user is recompiled. Each id
     * must also match a string resource the app really has, because callers pass it straight to
     * methods such as TextView.setText(int).
     */
    public static final int stringIdA = 2131887060;
    public static final int stringIdB = 2131887084;
    public static final int stringIdC = 2131887085;
    public static final int stringIdD = 2131887086;
    public static final int stringIdE = 2131887088;
    public static final int stringIdF = 2131887089;
    public static final int stringIdG = 2131887090;
    public static final int stringIdH = 2131887107;
    public static final int stringIdI = 2131887175;
    public static final int stringIdJ = 2131887176;
    public static final int stringIdK = 2131887241;
    public static final int stringIdL = 2131887251;
    public static final int stringIdM = 2131887252;
    public static final int stringIdN = 2131887253;
    public static final int stringIdO = 2131887297;
    public static final int stringIdP = 2131887305;
    public static final int stringIdQ = 2131887312;
    public static final int stringIdR = 2131887321;
    public static final int stringIdS = 2131887322;
    public static final int stringIdT = 2131887451;
    public static final int stringIdU = 2131887452;
    public static final int stringIdV = 2131887453;
    public static final int stringIdW = 2131887454;
    public static final int stringIdX = 2131887527;
    public static final int stringIdY = 2131887613;
    public static final int stringIdZ = 2131887643;
    /**
     * Within each block the lowercase names carry the lower values: a to z here run from
     * 2131886183 up to 2131887043. The uppercase A to Z above start higher, at 2131887060, so
     * sorting by value gives lowercase then uppercase, not the order written.
     */
    public static final int stringIda = 2131886183;
    public static final int stringIdb = 2131886220;
    public static final int stringIdc = 2131886457;
    public static final int stringIdd = 2131886500;
    public static final int stringIde = 2131886518;
    public static final int stringIdf = 2131886784;
    public static final int stringIdg = 2131886785;
    public static final int stringIdh = 2131886797;
    public static final int stringIdi = 2131886801;
    public static final int stringIdj = 2131886816;
    public static final int stringIdk = 2131886817;
    public static final int stringIdl = 2131886839;
    public static final int stringIdm = 2131886881;
    public static final int stringIdn = 2131886882;
    public static final int stringIdo = 2131886883;
    public static final int stringIdp = 2131886884;
    public static final int stringIdq = 2131886888;
    public static final int stringIdr = 2131886924;
    public static final int stringIds = 2131886952;
    public static final int stringIdt = 2131886955;
    public static final int stringIdu = 2131887017;
    public static final int stringIdv = 2131887034;
    public static final int stringIdw = 2131887035;
    public static final int stringIdx = 2131887036;
    public static final int stringIdy = 2131887037;
    public static final int stringIdz = 2131887043;

    /**
     * The digit suffix starts a new block. Every value in a numbered block is greater than every
     * value in the block before, so no two constants here share an id. A new entry has to keep
     * this ordering, or a value may collide with an existing name.
     */
    public static final int stringIdA0 = 2131887758;
    public static final int stringIdB0 = 2131887760;
    public static final int stringIdC0 = 2131887761;
    public static final int stringIdD0 = 2131887762;
    public static final int stringIdE0 = 2131887763;
    public static final int stringIdF0 = 2131887769;
    public static final int stringIdG0 = 2131887774;
    public static final int stringIdH0 = 2131887775;
    public static final int stringIdI0 = 2131887776;
    public static final int stringIdJ0 = 2131887777;
    public static final int stringIdK0 = 2131887778;
    public static final int stringIdL0 = 2131887779;
    public static final int stringIdM0 = 2131887780;
    public static final int stringIdN0 = 2131887781;
    public static final int stringIdO0 = 2131887785;
    public static final int stringIdP0 = 2131887786;
    public static final int stringIdQ0 = 2131887787;
    public static final int stringIdR0 = 2131887788;
    public static final int stringIdS0 = 2131887789;
    public static final int stringIdT0 = 2131887790;
    public static final int stringIdU0 = 2131887791;
    public static final int stringIdV0 = 2131887792;
    public static final int stringIdW0 = 2131887793;
    public static final int stringIdX0 = 2131887794;
    public static final int stringIdY0 = 2131887795;
    public static final int stringIdZ0 = 2131887796;
    /**
     * The lowercase half of the 0 block runs from 2131887659 to 2131887757, between the end of the
     * plain block (2131887643) and the start of A0 (2131887758).
     */
    public static final int stringIda0 = 2131887659;
    public static final int stringIdb0 = 2131887672;
    public static final int stringIdc0 = 2131887701;
    public static final int stringIdd0 = 2131887702;
    public static final int stringIde0 = 2131887707;
    public static final int stringIdf0 = 2131887709;
    public static final int stringIdg0 = 2131887710;
    public static final int stringIdh0 = 2131887712;
    public static final int stringIdi0 = 2131887713;
    public static final int stringIdj0 = 2131887717;
    public static final int stringIdk0 = 2131887719;
    public static final int stringIdl0 = 2131887720;
    public static final int stringIdm0 = 2131887723;
    public static final int stringIdn0 = 2131887727;
    public static final int stringIdo0 = 2131887728;
    public static final int stringIdp0 = 2131887729;
    public static final int stringIdq0 = 2131887730;
    public static final int stringIdr0 = 2131887731;
    public static final int stringIds0 = 2131887732;
    public static final int stringIdt0 = 2131887733;
    public static final int stringIdu0 = 2131887734;
    public static final int stringIdv0 = 2131887735;
    public static final int stringIdw0 = 2131887736;
    public static final int stringIdx0 = 2131887739;
    public static final int stringIdy0 = 2131887756;
    public static final int stringIdz0 = 2131887757;

    /**
     * The uppercase half of the 1 block starts at 2131887828, one past z1, so z1 and A1 are
     * consecutive values.
     */
    public static final int stringIdA1 = 2131887828;
    public static final int stringIdB1 = 2131887829;
    public static final int stringIdC1 = 2131887830;
    public static final int stringIdD1 = 2131887831;
    public static final int stringIdE1 = 2131887835;
    public static final int stringIdF1 = 2131887836;
    public static final int stringIdG1 = 2131887837;
    public static final int stringIdH1 = 2131887838;
    public static final int stringIdI1 = 2131887839;
    public static final int stringIdJ1 = 2131887840;
    public static final int stringIdK1 = 2131887842;
    public static final int stringIdL1 = 2131887843;
    public static final int stringIdM1 = 2131887844;
    public static final int stringIdN1 = 2131887846;
    public static final int stringIdO1 = 2131887853;
    public static final int stringIdP1 = 2131887854;
    public static final int stringIdQ1 = 2131887856;
    public static final int stringIdR1 = 2131887858;
    public static final int stringIdS1 = 2131887859;
    public static final int stringIdT1 = 2131887860;
    public static final int stringIdU1 = 2131887863;
    public static final int stringIdV1 = 2131887864;
    public static final int stringIdW1 = 2131887865;
    public static final int stringIdX1 = 2131887867;
    public static final int stringIdY1 = 2131887868;
    public static final int stringIdZ1 = 2131887869;
    /**
     * a1 (2131887797) comes straight after Z0 (2131887796), so the 0 and 1 blocks follow each
     * other with no gap.
     */
    public static final int stringIda1 = 2131887797;
    public static final int stringIdb1 = 2131887798;
    public static final int stringIdc1 = 2131887799;
    public static final int stringIdd1 = 2131887800;
    public static final int stringIde1 = 2131887801;
    public static final int stringIdf1 = 2131887802;
    public static final int stringIdg1 = 2131887803;
    public static final int stringIdh1 = 2131887804;
    public static final int stringIdi1 = 2131887805;
    public static final int stringIdj1 = 2131887806;
    public static final int stringIdk1 = 2131887809;
    public static final int stringIdl1 = 2131887813;
    public static final int stringIdm1 = 2131887814;
    public static final int stringIdn1 = 2131887815;
    public static final int stringIdo1 = 2131887816;
    public static final int stringIdp1 = 2131887817;
    public static final int stringIdq1 = 2131887818;
    public static final int stringIdr1 = 2131887819;
    public static final int stringIds1 = 2131887820;
    public static final int stringIdt1 = 2131887821;
    public static final int stringIdu1 = 2131887822;
    public static final int stringIdv1 = 2131887823;
    public static final int stringIdw1 = 2131887824;
    public static final int stringIdx1 = 2131887825;
    public static final int stringIdy1 = 2131887826;
    public static final int stringIdz1 = 2131887827;

    /**
     * The 2 block keeps the same layout: lowercase a2 to z2 first by value, then A2 to Z2. Values
     * within each half strictly increase down the list.
     */
    public static final int stringIdA2 = 2131887911;
    public static final int stringIdB2 = 2131887912;
    public static final int stringIdC2 = 2131887914;
    public static final int stringIdD2 = 2131887930;
    public static final int stringIdE2 = 2131887932;
    public static final int stringIdF2 = 2131887935;
    public static final int stringIdG2 = 2131887936;
    public static final int stringIdH2 = 2131887937;
    public static final int stringIdI2 = 2131887943;
    public static final int stringIdJ2 = 2131887944;
    public static final int stringIdK2 = 2131887946;
    public static final int stringIdL2 = 2131887947;
    public static final int stringIdM2 = 2131887948;
    public static final int stringIdN2 = 2131887950;
    public static final int stringIdO2 = 2131887951;
    public static final int stringIdP2 = 2131887953;
    public static final int stringIdQ2 = 2131887954;
    public static final int stringIdR2 = 2131887957;
    public static final int stringIdS2 = 2131887958;
    public static final int stringIdT2 = 2131887959;
    public static final int stringIdU2 = 2131887963;
    public static final int stringIdV2 = 2131887966;
    public static final int stringIdW2 = 2131887969;
    public static final int stringIdX2 = 2131887970;
    public static final int stringIdY2 = 2131887976;
    public static final int stringIdZ2 = 2131887982;
    /**
     * a2 (2131887870) is one past Z1 (2131887869), so a value cannot be inserted between these two
     * blocks without renumbering.
     */
    public static final int stringIda2 = 2131887870;
    public static final int stringIdb2 = 2131887872;
    public static final int stringIdc2 = 2131887874;
    public static final int stringIdd2 = 2131887875;
    public static final int stringIde2 = 2131887877;
    public static final int stringIdf2 = 2131887878;
    public static final int stringIdg2 = 2131887883;
    public static final int stringIdh2 = 2131887884;
    public static final int stringIdi2 = 2131887885;
    public static final int stringIdj2 = 2131887888;
    public static final int stringIdk2 = 2131887889;
    public static final int stringIdl2 = 2131887890;
    public static final int stringIdm2 = 2131887891;
    public static final int stringIdn2 = 2131887892;
    public static final int stringIdo2 = 2131887893;
    public static final int stringIdp2 = 2131887894;
    public static final int stringIdq2 = 2131887895;
    public static final int stringIdr2 = 2131887896;
    public static final int stringIds2 = 2131887897;
    public static final int stringIdt2 = 2131887899;
    public static final int stringIdu2 = 2131887901;
    public static final int stringIdv2 = 2131887902;
    public static final int stringIdw2 = 2131887903;
    public static final int stringIdx2 = 2131887904;
    public static final int stringIdy2 = 2131887906;
    public static final int stringIdz2 = 2131887907;

    /**
     * The uppercase half of the 3 block has wider gaps than the blocks before it, for example
     * 2131889007 to 2131889064. Values still strictly increase down the list.
     */
    public static final int stringIdA3 = 2131888185;
    public static final int stringIdB3 = 2131888197;
    public static final int stringIdC3 = 2131888279;
    public static final int stringIdD3 = 2131888353;
    public static final int stringIdE3 = 2131888426;
    public static final int stringIdF3 = 2131888427;
    public static final int stringIdG3 = 2131888463;
    public static final int stringIdH3 = 2131888533;
    public static final int stringIdI3 = 2131888540;
    public static final int stringIdJ3 = 2131888719;
    public static final int stringIdK3 = 2131888753;
    public static final int stringIdL3 = 2131888817;
    public static final int stringIdM3 = 2131888868;
    public static final int stringIdN3 = 2131888901;
    public static final int stringIdO3 = 2131888951;
    public static final int stringIdP3 = 2131888952;
    public static final int stringIdQ3 = 2131888954;
    public static final int stringIdR3 = 2131888956;
    public static final int stringIdS3 = 2131888958;
    public static final int stringIdT3 = 2131888959;
    public static final int stringIdU3 = 2131888999;
    public static final int stringIdV3 = 2131889002;
    public static final int stringIdW3 = 2131889003;
    public static final int stringIdX3 = 2131889004;
    public static final int stringIdY3 = 2131889007;
    public static final int stringIdZ3 = 2131889064;
    /**
     * Lowercase a3 starts at 2131887986, above Z2 (2131887982) and below A3 (2131888185).
     */
    public static final int stringIda3 = 2131887986;
    public static final int stringIdb3 = 2131887988;
    public static final int stringIdc3 = 2131887989;
    public static final int stringIdd3 = 2131887990;
    public static final int stringIde3 = 2131887991;
    public static final int stringIdf3 = 2131887992;
    public static final int stringIdg3 = 2131887993;
    public static final int stringIdh3 = 2131887994;
    public static final int stringIdi3 = 2131887996;
    public static final int stringIdj3 = 2131887997;
    public static final int stringIdk3 = 2131887999;
    public static final int stringIdl3 = 2131888000;
    public static final int stringIdm3 = 2131888001;
    public static final int stringIdn3 = 2131888002;
    public static final int stringIdo3 = 2131888003;
    public static final int stringIdp3 = 2131888005;
    public static final int stringIdq3 = 2131888008;
    public static final int stringIdr3 = 2131888010;
    public static final int stringIds3 = 2131888011;
    public static final int stringIdt3 = 2131888016;
    public static final int stringIdu3 = 2131888017;
    public static final int stringIdv3 = 2131888031;
    public static final int stringIdw3 = 2131888058;
    public static final int stringIdx3 = 2131888082;
    /**
     * y3 is the placeholder name text shown while InBasketPatientFragment is drawn in edit mode.
     */
    public static final int stringIdy3 = 2131888114;
    public static final int stringIdz3 = 2131888116;

    /**
     * A4 to Z4 sit above every lowercase 4 entry. z4 (2131889529) and A4 (2131889530) are
     * consecutive.
     */
    public static final int stringIdA4 = 2131889530;
    public static final int stringIdB4 = 2131889531;
    public static final int stringIdC4 = 2131889532;
    public static final int stringIdD4 = 2131889533;
    public static final int stringIdE4 = 2131889534;
    public static final int stringIdF4 = 2131889535;
    public static final int stringIdG4 = 2131889536;
    public static final int stringIdH4 = 2131889537;
    public static final int stringIdI4 = 2131889546;
    public static final int stringIdJ4 = 2131889552;
    public static final int stringIdK4 = 2131889553;
    public static final int stringIdL4 = 2131889554;
    public static final int stringIdM4 = 2131889556;
    public static final int stringIdN4 = 2131889560;
    public static final int stringIdO4 = 2131889585;
    public static final int stringIdP4 = 2131889586;
    public static final int stringIdQ4 = 2131889591;
    public static final int stringIdR4 = 2131889596;
    public static final int stringIdS4 = 2131889600;
    public static final int stringIdT4 = 2131889602;
    public static final int stringIdU4 = 2131889603;
    public static final int stringIdV4 = 2131889604;
    public static final int stringIdW4 = 2131889605;
    public static final int stringIdX4 = 2131889610;
    public static final int stringIdY4 = 2131889611;
    public static final int stringIdZ4 = 2131889612;
    /**
     * a4 starts at 2131889195, above Z3 (2131889064), which keeps the no-overlap rule between
     * blocks.
     */
    public static final int stringIda4 = 2131889195;
    public static final int stringIdb4 = 2131889232;
    public static final int stringIdc4 = 2131889254;
    public static final int stringIdd4 = 2131889272;
    public static final int stringIde4 = 2131889273;
    public static final int stringIdf4 = 2131889292;
    public static final int stringIdg4 = 2131889297;
    public static final int stringIdh4 = 2131889379;
    public static final int stringIdi4 = 2131889418;
    public static final int stringIdj4 = 2131889419;
    public static final int stringIdk4 = 2131889443;
    public static final int stringIdl4 = 2131889444;
    public static final int stringIdm4 = 2131889463;
    public static final int stringIdn4 = 2131889473;
    public static final int stringIdo4 = 2131889474;
    public static final int stringIdp4 = 2131889475;
    public static final int stringIdq4 = 2131889476;
    public static final int stringIdr4 = 2131889501;
    public static final int stringIds4 = 2131889503;
    public static final int stringIdt4 = 2131889504;
    public static final int stringIdu4 = 2131889505;
    public static final int stringIdv4 = 2131889524;
    public static final int stringIdw4 = 2131889526;
    public static final int stringIdx4 = 2131889527;
    public static final int stringIdy4 = 2131889528;
    public static final int stringIdz4 = 2131889529;

    /**
     * The uppercase half of the 5 block stops at I5. There are no J5 to Z5 names, so a lookup by
     * letter must not assume the full alphabet in this block.
     */
    public static final int stringIdA5 = 2131889796;
    public static final int stringIdB5 = 2131889827;
    public static final int stringIdC5 = 2131889874;
    public static final int stringIdD5 = 2131889989;
    public static final int stringIdE5 = 2131890028;
    public static final int stringIdF5 = 2131890032;
    public static final int stringIdG5 = 2131890046;
    public static final int stringIdH5 = 2131890049;
    public static final int stringIdI5 = 2131890167;
    /**
     * a5 (2131889613) is one past Z4 (2131889612). A5 (2131889796) is one past z5 (2131889795).
     */
    public static final int stringIda5 = 2131889613;
    public static final int stringIdb5 = 2131889616;
    public static final int stringIdc5 = 2131889619;
    public static final int stringIdd5 = 2131889621;
    public static final int stringIde5 = 2131889623;
    public static final int stringIdf5 = 2131889624;
    public static final int stringIdg5 = 2131889626;
    public static final int stringIdh5 = 2131889627;
    public static final int stringIdi5 = 2131889628;
    public static final int stringIdj5 = 2131889629;
    public static final int stringIdk5 = 2131889630;
    public static final int stringIdl5 = 2131889632;
    public static final int stringIdm5 = 2131889638;
    public static final int stringIdn5 = 2131889641;
    public static final int stringIdo5 = 2131889642;
    public static final int stringIdp5 = 2131889643;
    public static final int stringIdq5 = 2131889644;
    public static final int stringIdr5 = 2131889647;
    public static final int stringIds5 = 2131889719;
    public static final int stringIdt5 = 2131889755;
    public static final int stringIdu5 = 2131889763;
    public static final int stringIdv5 = 2131889773;
    public static final int stringIdw5 = 2131889774;
    public static final int stringIdx5 = 2131889781;
    public static final int stringIdy5 = 2131889789;
    public static final int stringIdz5 = 2131889795;
}
