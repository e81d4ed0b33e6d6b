package com.brivitra.haiku.android;

/**
 * Resource identifiers.
 */
public final class ResourceIds2
{
    /**
     * Compile-time int constants, so callers inline them and must be recompiled when a value
     * changes; usable as switch case labels.
     */
    public static final int idUpperA = 2131558565;
    public static final int idUpperA0 = 2131558849;
    public static final int idUpperA1 = 2131559193;
    public static final int idUpperB = 2131558577;
    public static final int idUpperB0 = 2131558852;
    public static final int idUpperB1 = 2131559194;
    public static final int idUpperC = 2131558578;
    public static final int idUpperC0 = 2131558854;
    public static final int idUpperC1 = 2131559206;
    public static final int idUpperD = 2131558580;
    public static final int idUpperD0 = 2131558858;
    public static final int idUpperD1 = 2131559209;
    public static final int idUpperE = 2131558581;
    public static final int idUpperE0 = 2131558860;
    public static final int idUpperE1 = 2131559210;
    public static final int idUpperF = 2131558595;
    public static final int idUpperF0 = 2131558865;
    public static final int idUpperF1 = 2131559211;
    public static final int idUpperG = 2131558599;
    public static final int idUpperG0 = 2131558927;
    public static final int idUpperG1 = 2131559212;
    public static final int idUpperH = 2131558604;
    public static final int idUpperH0 = 2131558929;
    public static final int idUpperH1 = 2131559214;
    public static final int idUpperI = 2131558640;
    public static final int idUpperI0 = 2131558930;
    public static final int idUpperI1 = 2131559215;
    public static final int idUpperJ = 2131558643;
    public static final int idUpperJ0 = 2131558933;
    public static final int idUpperJ1 = 2131559224;
    public static final int idUpperK = 2131558644;
    public static final int idUpperK0 = 2131558939;
    public static final int idUpperK1 = 2131559225;
    public static final int idUpperL = 2131558645;
    public static final int idUpperL0 = 2131558940;
    public static final int idUpperL1 = 2131559237;
    public static final int idUpperM = 2131558646;
    public static final int idUpperM0 = 2131558944;
    public static final int idUpperM1 = 2131559276;
    public static final int idUpperN = 2131558647;
    public static final int idUpperN0 = 2131558945;
    public static final int idUpperN1 = 2131559277;
    public static final int idUpperO = 2131558648;
    public static final int idUpperO0 = 2131558960;
    public static final int idUpperO1 = 2131559278;
    public static final int idUpperP = 2131558649;
    public static final int idUpperP0 = 2131558961;
    public static final int idUpperP1 = 2131559279;
    /**
     * Upper Q, R, S and T have 1 constants. From U onward the sequence stops at the 0 constant.
     */
    public static final int idUpperQ = 2131558675;
    public static final int idUpperQ0 = 2131558964;
    public static final int idUpperQ1 = 2131559284;
    public static final int idUpperR = 2131558678;
    public static final int idUpperR0 = 2131558965;
    public static final int idUpperR1 = 2131559286;
    public static final int idUpperS = 2131558681;
    public static final int idUpperS0 = 2131558966;
    public static final int idUpperS1 = 2131559293;
    public static final int idUpperT = 2131558690;
    public static final int idUpperT0 = 2131558967;
    public static final int idUpperT1 = 2131559294;
    public static final int idUpperU = 2131558691;
    public static final int idUpperU0 = 2131558968;
    public static final int idUpperV = 2131558692;
    public static final int idUpperV0 = 2131558970;
    public static final int idUpperW = 2131558693;
    public static final int idUpperW0 = 2131558971;
    public static final int idUpperX = 2131558695;
    public static final int idUpperX0 = 2131558983;
    public static final int idUpperY = 2131558696;
    public static final int idUpperY0 = 2131559038;
    public static final int idUpperZ = 2131558697;
    public static final int idUpperZ0 = 2131559043;
    /**
     * The lower plain values start below every upper value: 2131558428 here against 2131558565 for
     * idUpperA.
     */
    public static final int idLowerA = 2131558428;
    public static final int idLowerA0 = 2131558698;
    public static final int idLowerA1 = 2131559053;
    public static final int idLowerB = 2131558429;
    public static final int idLowerB0 = 2131558699;
    public static final int idLowerB1 = 2131559057;
    public static final int idLowerC = 2131558431;
    public static final int idLowerC0 = 2131558703;
    public static final int idLowerC1 = 2131559080;
    public static final int idLowerD = 2131558432;
    public static final int idLowerD0 = 2131558704;
    public static final int idLowerD1 = 2131559081;
    public static final int idLowerE = 2131558433;
    public static final int idLowerE0 = 2131558705;
    public static final int idLowerE1 = 2131559090;
    public static final int idLowerF = 2131558434;
    public static final int idLowerF0 = 2131558706;
    public static final int idLowerF1 = 2131559098;
    public static final int idLowerG = 2131558437;
    public static final int idLowerG0 = 2131558707;
    public static final int idLowerG1 = 2131559099;
    public static final int idLowerH = 2131558440;
    public static final int idLowerH0 = 2131558708;
    public static final int idLowerH1 = 2131559100;
    public static final int idLowerI = 2131558441;
    public static final int idLowerI0 = 2131558709;
    public static final int idLowerI1 = 2131559101;
    public static final int idLowerJ = 2131558466;
    public static final int idLowerJ0 = 2131558710;
    public static final int idLowerJ1 = 2131559122;
    public static final int idLowerK = 2131558468;
    public static final int idLowerK0 = 2131558711;
    public static final int idLowerK1 = 2131559125;
    public static final int idLowerL = 2131558469;
    public static final int idLowerL0 = 2131558714;
    public static final int idLowerL1 = 2131559126;
    public static final int idLowerM = 2131558470;
    public static final int idLowerM0 = 2131558716;
    public static final int idLowerM1 = 2131559137;
    public static final int idLowerN = 2131558473;
    public static final int idLowerN0 = 2131558718;
    public static final int idLowerN1 = 2131559141;
    public static final int idLowerO = 2131558487;
    public static final int idLowerO0 = 2131558719;
    public static final int idLowerO1 = 2131559147;
    public static final int idLowerP = 2131558489;
    public static final int idLowerP0 = 2131558720;
    public static final int idLowerP1 = 2131559152;
    public static final int idLowerQ = 2131558494;
    public static final int idLowerQ0 = 2131558722;
    public static final int idLowerQ1 = 2131559159;
    public static final int idLowerR = 2131558500;
    public static final int idLowerR0 = 2131558724;
    public static final int idLowerR1 = 2131559163;
    public static final int idLowerS = 2131558524;
    public static final int idLowerS0 = 2131558735;
    public static final int idLowerS1 = 2131559171;
    public static final int idLowerT = 2131558525;
    public static final int idLowerT0 = 2131558820;
    public static final int idLowerT1 = 2131559173;
    public static final int idLowerU = 2131558527;
    public static final int idLowerU0 = 2131558822;
    public static final int idLowerU1 = 2131559175;
    public static final int idLowerV = 2131558528;
    public static final int idLowerV0 = 2131558823;
    public static final int idLowerV1 = 2131559186;
    public static final int idLowerW = 2131558529;
    public static final int idLowerW0 = 2131558825;
    public static final int idLowerW1 = 2131559188;
    public static final int idLowerX = 2131558532;
    public static final int idLowerX0 = 2131558837;
    public static final int idLowerX1 = 2131559190;
    public static final int idLowerY = 2131558533;
    public static final int idLowerY0 = 2131558840;
    public static final int idLowerY1 = 2131559191;
    /**
     * idLowerZ is the highest lower plain value. The next value used anywhere is idUpperA.
     */
    public static final int idLowerZ = 2131558563;
    public static final int idLowerZ0 = 2131558846;
    public static final int idLowerZ1 = 2131559192;
}
