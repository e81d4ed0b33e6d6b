package com.brivitra.clinical.securechat;

/**
 * These are compile-time constants, so javac copies each value into every class that reads it.
 * After changing one, rebuild all users, or they keep the old number. Every value here is
 * distinct. Taken in the order idLower, idUpper, idLower0, idUpper0, idLower1, idUpper1, idLower2,
 * idUpper2, idLower3, with A to Z inside each group, the values strictly ascend.
 */
public final class ViewIds {
    /**
     * Neighbouring letters are not one apart: idUpperA is 2131362142 and idUpperB is 2131362147.
     * Never derive one id from another by arithmetic; name each constant directly.
     */
    public static final int idUpperA = 2131362142;
    public static final int idUpperA0 = 2131363103;
    public static final int idUpperA1 = 2131364017;
    public static final int idUpperA2 = 2131364648;
    /**
     * This series continues straight on from idLowerZ (2131362134), the last value before idUpperA
     * (2131362142).
     */
    public static final int idUpperB = 2131362147;
    public static final int idUpperB0 = 2131363128;
    public static final int idUpperB1 = 2131364018;
    public static final int idUpperB2 = 2131364649;
    public static final int idUpperC = 2131362204;
    public static final int idUpperC0 = 2131363140;
    public static final int idUpperC1 = 2131364058;
    public static final int idUpperC2 = 2131364650;
    public static final int idUpperD = 2131362281;
    public static final int idUpperD0 = 2131363164;
    public static final int idUpperD1 = 2131364063;
    public static final int idUpperD2 = 2131364655;
    public static final int idUpperE = 2131362355;
    public static final int idUpperE0 = 2131363166;
    public static final int idUpperE1 = 2131364070;
    public static final int idUpperE2 = 2131364657;
    public static final int idUpperF = 2131362362;
    public static final int idUpperF0 = 2131363167;
    public static final int idUpperF1 = 2131364072;
    public static final int idUpperF2 = 2131364658;
    public static final int idUpperG = 2131362363;
    public static final int idUpperG0 = 2131363168;
    public static final int idUpperG1 = 2131364080;
    public static final int idUpperG2 = 2131364659;
    public static final int idUpperH = 2131362366;
    public static final int idUpperH0 = 2131363170;
    public static final int idUpperH1 = 2131364182;
    public static final int idUpperH2 = 2131364660;
    public static final int idUpperI = 2131362367;
    public static final int idUpperI0 = 2131363204;
    public static final int idUpperI1 = 2131364183;
    public static final int idUpperI2 = 2131364661;
    public static final int idUpperJ = 2131362368;
    public static final int idUpperJ0 = 2131363205;
    public static final int idUpperJ1 = 2131364184;
    public static final int idUpperJ2 = 2131364662;
    public static final int idUpperK = 2131362392;
    public static final int idUpperK0 = 2131363206;
    public static final int idUpperK1 = 2131364185;
    public static final int idUpperK2 = 2131364674;
    public static final int idUpperL = 2131362568;
    public static final int idUpperL0 = 2131363207;
    public static final int idUpperL1 = 2131364186;
    public static final int idUpperL2 = 2131364717;
    public static final int idUpperM = 2131362569;
    public static final int idUpperM0 = 2131363208;
    public static final int idUpperM1 = 2131364187;
    public static final int idUpperM2 = 2131364718;
    public static final int idUpperN = 2131362570;
    public static final int idUpperN0 = 2131363209;
    public static final int idUpperN1 = 2131364218;
    public static final int idUpperN2 = 2131364842;
    public static final int idUpperO = 2131362581;
    public static final int idUpperO0 = 2131363210;
    public static final int idUpperO1 = 2131364219;
    public static final int idUpperO2 = 2131364845;
    public static final int idUpperP = 2131362582;
    public static final int idUpperP0 = 2131363211;
    public static final int idUpperP1 = 2131364277;
    public static final int idUpperP2 = 2131364846;
    public static final int idUpperQ = 2131362595;
    public static final int idUpperQ0 = 2131363212;
    public static final int idUpperQ1 = 2131364335;
    public static final int idUpperQ2 = 2131364853;
    public static final int idUpperR = 2131362596;
    public static final int idUpperR0 = 2131363213;
    public static final int idUpperR1 = 2131364395;
    public static final int idUpperR2 = 2131364945;
    public static final int idUpperS = 2131362597;
    public static final int idUpperS0 = 2131363218;
    public static final int idUpperS1 = 2131364398;
    public static final int idUpperS2 = 2131365042;
    public static final int idUpperT = 2131362598;
    public static final int idUpperT0 = 2131363233;
    public static final int idUpperT1 = 2131364401;
    public static final int idUpperT2 = 2131365043;
    public static final int idUpperU = 2131362600;
    public static final int idUpperU0 = 2131363235;
    public static final int idUpperU1 = 2131364403;
    public static final int idUpperU2 = 2131365064;
    public static final int idUpperV = 2131362601;
    public static final int idUpperV0 = 2131363351;
    public static final int idUpperV1 = 2131364404;
    public static final int idUpperV2 = 2131365067;
    public static final int idUpperW = 2131362602;
    public static final int idUpperW0 = 2131363379;
    public static final int idUpperW1 = 2131364405;
    public static final int idUpperW2 = 2131365069;
    public static final int idUpperX = 2131362603;
    public static final int idUpperX0 = 2131363452;
    public static final int idUpperX1 = 2131364406;
    public static final int idUpperX2 = 2131365078;
    public static final int idUpperY = 2131362607;
    public static final int idUpperY0 = 2131363456;
    public static final int idUpperY1 = 2131364408;
    public static final int idUpperY2 = 2131365083;
    public static final int idUpperZ = 2131362608;
    public static final int idUpperZ0 = 2131363457;
    public static final int idUpperZ1 = 2131364499;
    public static final int idUpperZ2 = 2131365084;

    /**
     * Lower-case ids begin the whole ascending run, with idLowerA (2131361846) as the smallest
     * value in the class.
     */
    public static final int idLowerA = 2131361846;
    /**
     * The suffix-0 lower-case series starts one above idUpperZ: 2131362608 + 1 = 2131362609.
     */
    public static final int idLowerA0 = 2131362609;
    public static final int idLowerA1 = 2131363504;
    public static final int idLowerA2 = 2131364561;
    /**
     * The 3 suffix exists only for a through m; idLowerN to idLowerZ have just the base, 0, 1 and
     * 2 forms.
     */
    public static final int idLowerA3 = 2131365085;
    public static final int idLowerB = 2131361950;
    public static final int idLowerB0 = 2131362610;
    public static final int idLowerB1 = 2131363514;
    public static final int idLowerB2 = 2131364569;
    public static final int idLowerB3 = 2131365086;
    public static final int idLowerC = 2131361962;
    public static final int idLowerC0 = 2131362611;
    public static final int idLowerC1 = 2131363522;
    public static final int idLowerC2 = 2131364571;
    public static final int idLowerC3 = 2131365088;
    public static final int idLowerD = 2131362063;
    public static final int idLowerD0 = 2131362612;
    public static final int idLowerD1 = 2131363523;
    public static final int idLowerD2 = 2131364576;
    public static final int idLowerD3 = 2131365089;
    public static final int idLowerE = 2131362065;
    public static final int idLowerE0 = 2131362613;
    public static final int idLowerE1 = 2131363525;
    public static final int idLowerE2 = 2131364582;
    public static final int idLowerE3 = 2131365092;
    public static final int idLowerF = 2131362067;
    public static final int idLowerF0 = 2131362614;
    public static final int idLowerF1 = 2131363526;
    public static final int idLowerF2 = 2131364585;
    public static final int idLowerF3 = 2131365094;
    public static final int idLowerG = 2131362068;
    public static final int idLowerG0 = 2131362615;
    public static final int idLowerG1 = 2131363530;
    public static final int idLowerG2 = 2131364601;
    public static final int idLowerG3 = 2131365095;
    public static final int idLowerH = 2131362069;
    public static final int idLowerH0 = 2131362616;
    public static final int idLowerH1 = 2131363534;
    public static final int idLowerH2 = 2131364602;
    public static final int idLowerH3 = 2131365096;
    public static final int idLowerI = 2131362070;
    public static final int idLowerI0 = 2131362617;
    public static final int idLowerI1 = 2131363535;
    /**
     * SecureChatNavigationDetails.getTitleOverride returns this constant.
     */
    public static final int idLowerI2 = 2131364603;
    public static final int idLowerI3 = 2131365098;
    public static final int idLowerJ = 2131362071;
    public static final int idLowerJ0 = 2131362618;
    public static final int idLowerJ1 = 2131363536;
    public static final int idLowerJ2 = 2131364628;
    public static final int idLowerJ3 = 2131365099;
    public static final int idLowerK = 2131362072;
    public static final int idLowerK0 = 2131362621;
    public static final int idLowerK1 = 2131363537;
    public static final int idLowerK2 = 2131364629;
    public static final int idLowerK3 = 2131365100;
    public static final int idLowerL = 2131362074;
    public static final int idLowerL0 = 2131362622;
    public static final int idLowerL1 = 2131363538;
    public static final int idLowerL2 = 2131364630;
    public static final int idLowerL3 = 2131365143;
    public static final int idLowerM = 2131362076;
    public static final int idLowerM0 = 2131362623;
    public static final int idLowerM1 = 2131363539;
    public static final int idLowerM2 = 2131364631;
    public static final int idLowerM3 = 2131365144;
    public static final int idLowerN = 2131362077;
    public static final int idLowerN0 = 2131362624;
    public static final int idLowerN1 = 2131363540;
    public static final int idLowerN2 = 2131364633;
    public static final int idLowerO = 2131362078;
    public static final int idLowerO0 = 2131362626;
    public static final int idLowerO1 = 2131363543;
    public static final int idLowerO2 = 2131364635;
    public static final int idLowerP = 2131362079;
    public static final int idLowerP0 = 2131362627;
    public static final int idLowerP1 = 2131363546;
    public static final int idLowerP2 = 2131364636;
    public static final int idLowerQ = 2131362080;
    public static final int idLowerQ0 = 2131362628;
    public static final int idLowerQ1 = 2131363551;
    public static final int idLowerQ2 = 2131364637;
    public static final int idLowerR = 2131362081;
    public static final int idLowerR0 = 2131362629;
    public static final int idLowerR1 = 2131363677;
    public static final int idLowerR2 = 2131364638;
    public static final int idLowerS = 2131362083;
    public static final int idLowerS0 = 2131362630;
    public static final int idLowerS1 = 2131363678;
    public static final int idLowerS2 = 2131364639;
    public static final int idLowerT = 2131362084;
    public static final int idLowerT0 = 2131362649;
    public static final int idLowerT1 = 2131364003;
    public static final int idLowerT2 = 2131364640;
    public static final int idLowerU = 2131362085;
    public static final int idLowerU0 = 2131362899;
    public static final int idLowerU1 = 2131364009;
    public static final int idLowerU2 = 2131364641;
    public static final int idLowerV = 2131362091;
    public static final int idLowerV0 = 2131362925;
    public static final int idLowerV1 = 2131364010;
    public static final int idLowerV2 = 2131364642;
    public static final int idLowerW = 2131362097;
    public static final int idLowerW0 = 2131362927;
    public static final int idLowerW1 = 2131364011;
    public static final int idLowerW2 = 2131364643;
    public static final int idLowerX = 2131362112;
    public static final int idLowerX0 = 2131363005;
    public static final int idLowerX1 = 2131364013;
    public static final int idLowerX2 = 2131364644;
    public static final int idLowerY = 2131362121;
    public static final int idLowerY0 = 2131363006;
    public static final int idLowerY1 = 2131364014;
    public static final int idLowerY2 = 2131364645;
    public static final int idLowerZ = 2131362134;
    public static final int idLowerZ0 = 2131363092;
    public static final int idLowerZ1 = 2131364016;
    public static final int idLowerZ2 = 2131364647;
}
