package com.brivitra.patientmanagement;

/**
 * Each name ends in its value as eight hex digits, and all values share the top half 0x7f12. The
 * base 0x7f120000 is 2131886080. For example, stringId7f12079a adds 0x079a (1946), which gives
 * 2131888026. Keep the name and the number in step whenever either one changes.
 */
public final class StringIds {
    /**
     * These are compile-time constants, so Java inlines them into the classes that read them. A
     * changed value only takes effect in those classes after they are recompiled.
     */
    public static final int stringId7f12079a = 2131888026;
    public static final int stringId7f120d10 = 2131889424;
    public static final int stringId7f120dad = 2131889581;
    public static final int stringId7f1207f6 = 2131888118;
    public static final int stringId7f120d11 = 2131889425;
    public static final int stringId7f120dae = 2131889582;
    public static final int stringId7f1207fc = 2131888124;
    public static final int stringId7f120d12 = 2131889426;
    public static final int stringId7f120def = 2131889647;
    public static final int stringId7f12080f = 2131888143;
    public static final int stringId7f120d13 = 2131889427;
    public static final int stringId7f120df2 = 2131889650;
    public static final int stringId7f120811 = 2131888145;
    public static final int stringId7f120d14 = 2131889428;
    public static final int stringId7f120e3c = 2131889724;
    public static final int stringId7f12087c = 2131888252;
    public static final int stringId7f120d15 = 2131889429;
    public static final int stringId7f120e3d = 2131889725;
    public static final int stringId7f12087d = 2131888253;
    public static final int stringId7f120d16 = 2131889430;
    public static final int stringId7f120e3e = 2131889726;
    public static final int stringId7f120883 = 2131888259;
    public static final int stringId7f120d1a = 2131889434;
    public static final int stringId7f120e3f = 2131889727;
    public static final int stringId7f1208a7 = 2131888295;
    public static final int stringId7f120d1b = 2131889435;
    public static final int stringId7f120e44 = 2131889732;
    public static final int stringId7f1208a8 = 2131888296;
    public static final int stringId7f120d1f = 2131889439;
    public static final int stringId7f120e45 = 2131889733;
    public static final int stringId7f1208a9 = 2131888297;
    public static final int stringId7f120d39 = 2131889465;
    public static final int stringId7f120e5a = 2131889754;
    public static final int stringId7f120925 = 2131888421;
    public static final int stringId7f120d5b = 2131889499;
    public static final int stringId7f120e7f = 2131889791;
    public static final int stringId7f120937 = 2131888439;
    public static final int stringId7f120d67 = 2131889511;
    public static final int stringId7f120e8a = 2131889802;
    public static final int stringId7f120939 = 2131888441;
    public static final int stringId7f120d70 = 2131889520;
    public static final int stringId7f120efe = 2131889918;
    public static final int stringId7f120d83 = 2131889539;
    public static final int stringId7f12097a = 2131888506;
    public static final int stringId7f120f27 = 2131889959;
    public static final int stringId7f120d84 = 2131889540;
    public static final int stringId7f1209d0 = 2131888592;
    public static final int stringId7f120f2f = 2131889967;
    public static final int stringId7f120d85 = 2131889541;
    public static final int stringId7f120a71 = 2131888753;
    public static final int stringId7f120f78 = 2131890040;
    public static final int stringId7f120d8a = 2131889546;
    public static final int stringId7f120ba6 = 2131889062;
    /**
     * This is the largest value here: 0x0ffd (4093) above the base, which gives 2131890173. All
     * values stay positive and fit easily in an int.
     */
    public static final int stringId7f120ffd = 2131890173;
    public static final int stringId7f120d93 = 2131889555;
    public static final int stringId7f120c2e = 2131889198;
    public static final int stringId7f120da6 = 2131889574;
    public static final int stringId7f120c2f = 2131889199;
    public static final int stringId7f120da7 = 2131889575;
    public static final int stringId7f120c31 = 2131889201;
    public static final int stringId7f120da8 = 2131889576;
    public static final int stringId7f120c3f = 2131889215;
    public static final int stringId7f120da9 = 2131889577;
    public static final int stringId7f120c40 = 2131889216;
    public static final int stringId7f120daa = 2131889578;
    public static final int stringId7f120c41 = 2131889217;
    public static final int stringId7f120dab = 2131889579;
    public static final int stringId7f120c45 = 2131889221;
    public static final int stringId7f120dac = 2131889580;
    public static final int stringId7f120c46 = 2131889222;
    /**
     * The declarations are not in numeric order. stringId7f120071 is only 113 above the base
     * (2131886193) but follows far larger ids. The order has no effect, because no field depends
     * on another.
     */
    public static final int stringId7f120071 = 2131886193;
    /**
     * The 0x7f12 prefix never overlaps the 0x7f0a view ids or the 0x7f10 plural ids. All of them
     * are plain int, though, so the compiler cannot catch a string id passed where another kind is
     * expected.
     */
    public static final int stringId7f120c53 = 2131889235;
    public static final int stringId7f120075 = 2131886197;
    public static final int stringId7f120c55 = 2131889237;
    public static final int stringId7f120094 = 2131886228;
    public static final int stringId7f120c56 = 2131889238;
    public static final int stringId7f120175 = 2131886453;
    public static final int stringId7f120c58 = 2131889240;
    public static final int stringId7f1202cd = 2131886797;
    public static final int stringId7f120c5a = 2131889242;
    public static final int stringId7f1202e8 = 2131886824;
    public static final int stringId7f120c5c = 2131889244;
    public static final int stringId7f1202e9 = 2131886825;
    public static final int stringId7f120c5e = 2131889246;
    public static final int stringId7f1203ae = 2131887022;
    public static final int stringId7f120c60 = 2131889248;
    public static final int stringId7f1203ea = 2131887082;
    public static final int stringId7f120caf = 2131889327;
    public static final int stringId7f12044a = 2131887178;
    public static final int stringId7f120cb2 = 2131889330;
    public static final int stringId7f120465 = 2131887205;
    public static final int stringId7f120cb5 = 2131889333;
    public static final int stringId7f120466 = 2131887206;
    public static final int stringId7f120cb6 = 2131889334;
    public static final int stringId7f120467 = 2131887207;
    public static final int stringId7f120cb7 = 2131889335;
    public static final int stringId7f120468 = 2131887208;
    public static final int stringId7f120cb8 = 2131889336;
    public static final int stringId7f120469 = 2131887209;
    public static final int stringId7f120cb9 = 2131889337;
    public static final int stringId7f12046d = 2131887213;
    public static final int stringId7f120cba = 2131889338;
    public static final int stringId7f12047f = 2131887231;
    public static final int stringId7f120cbb = 2131889339;
    public static final int stringId7f120488 = 2131887240;
    public static final int stringId7f120cbc = 2131889340;
    public static final int stringId7f1204eb = 2131887339;
    public static final int stringId7f120cbd = 2131889341;
    public static final int stringId7f120548 = 2131887432;
    public static final int stringId7f120cc0 = 2131889344;
    public static final int stringId7f120549 = 2131887433;
    public static final int stringId7f120cc1 = 2131889345;
    public static final int stringId7f12054a = 2131887434;
    public static final int stringId7f120cc2 = 2131889346;
    public static final int stringId7f12056a = 2131887466;
    public static final int stringId7f120cc3 = 2131889347;
    public static final int stringId7f120574 = 2131887476;
    public static final int stringId7f120cc4 = 2131889348;
    public static final int stringId7f120575 = 2131887477;
    public static final int stringId7f120cc7 = 2131889351;
    public static final int stringId7f1205e2 = 2131887586;
    public static final int stringId7f120d0e = 2131889422;
}
