package com.brivitra.patientmanagement;

/**
 * Each constant's name ends in its own value written as eight hex digits, and every value here
 * shares the top half 0x7f0a. For example, viewId7f0a03b0 is 0x7f0a0000 (2131361792) plus 0x03b0
 * (944), which gives 2131362736. If you edit a value, rename the field to match, or the name stops
 * telling the truth.
 */
public final class ViewIds {
    /**
     * These are compile-time constants, so Java copies the number into every class that reads
     * them. After changing a value, recompile all users, or they keep the old number.
     */
    public static final int viewId7f0a03b0 = 2131362736;
    /**
     * These fields are plain int, just like the ids in StringIds and PluralIds. The compiler will
     * not object if a view id is passed where a string id is expected, so only the 0x7f0a prefix
     * tells them apart.
     */
    public static final int viewId7f0a08f3 = 2131364083;
    /**
     * Offsets are not consecutive: 0x03b0 and 0x03c4 are 20 apart. Never reach a neighbouring id
     * by adding to or subtracting from another one.
     */
    public static final int viewId7f0a0cb1 = 2131365041;
    public static final int viewId7f0a03c4 = 2131362756;
    public static final int viewId7f0a08f8 = 2131364088;
    public static final int viewId7f0a0cc6 = 2131365062;
    public static final int viewId7f0a03ee = 2131362798;
    public static final int viewId7f0a08f9 = 2131364089;
    /**
     * This is the largest value in the class: 0x0d78 (3448) above 2131361792, which gives
     * 2131365240. Every value is positive and far below Integer.MAX_VALUE (2147483647).
     */
    public static final int viewId7f0a0d78 = 2131365240;
    public static final int viewId7f0a044a = 2131362890;
    public static final int viewId7f0a090a = 2131364106;
    public static final int viewId7f0a044f = 2131362895;
    public static final int viewId7f0a090b = 2131364107;
    public static final int viewId7f0a0451 = 2131362897;
    public static final int viewId7f0a090d = 2131364109;
    public static final int viewId7f0a0452 = 2131362898;
    public static final int viewId7f0a090e = 2131364110;
    public static final int viewId7f0a045f = 2131362911;
    public static final int viewId7f0a090f = 2131364111;
    public static final int viewId7f0a049a = 2131362970;
    public static final int viewId7f0a0910 = 2131364112;
    public static final int viewId7f0a04b9 = 2131363001;
    public static final int viewId7f0a0911 = 2131364113;
    public static final int viewId7f0a04ba = 2131363002;
    public static final int viewId7f0a0915 = 2131364117;
    public static final int viewId7f0a04bb = 2131363003;
    public static final int viewId7f0a0916 = 2131364118;
    /**
     * The declarations are not sorted by value. viewId7f0a0016 sits only 22 above the base
     * (2131361814) yet comes after much larger ids. No field refers to another, so the order
     * carries no meaning and new entries can go anywhere.
     */
    public static final int viewId7f0a0016 = 2131361814;
    public static final int viewId7f0a062c = 2131363372;
    public static final int viewId7f0a0a30 = 2131364400;
    public static final int viewId7f0a0024 = 2131361828;
    public static final int viewId7f0a062f = 2131363375;
    public static final int viewId7f0a0a86 = 2131364486;
    public static final int viewId7f0a0025 = 2131361829;
    public static final int viewId7f0a0630 = 2131363376;
    public static final int viewId7f0a0a87 = 2131364487;
    public static final int viewId7f0a008c = 2131361932;
    public static final int viewId7f0a0637 = 2131363383;
    public static final int viewId7f0a0a88 = 2131364488;
    public static final int viewId7f0a00a9 = 2131361961;
    public static final int viewId7f0a0641 = 2131363393;
    public static final int viewId7f0a0a89 = 2131364489;
    public static final int viewId7f0a00b3 = 2131361971;
    public static final int viewId7f0a071e = 2131363614;
    public static final int viewId7f0a0a8b = 2131364491;
    public static final int viewId7f0a00d5 = 2131362005;
    public static final int viewId7f0a071f = 2131363615;
    public static final int viewId7f0a0a8c = 2131364492;
    public static final int viewId7f0a00df = 2131362015;
    public static final int viewId7f0a072e = 2131363630;
    public static final int viewId7f0a0a8d = 2131364493;
    public static final int viewId7f0a00e1 = 2131362017;
    public static final int viewId7f0a074b = 2131363659;
    public static final int viewId7f0a0a9d = 2131364509;
    public static final int viewId7f0a00ee = 2131362030;
    public static final int viewId7f0a0754 = 2131363668;
    public static final int viewId7f0a0af6 = 2131364598;
    public static final int viewId7f0a01c8 = 2131362248;
    public static final int viewId7f0a0756 = 2131363670;
    public static final int viewId7f0a0b30 = 2131364656;
    public static final int viewId7f0a01ce = 2131362254;
    public static final int viewId7f0a0766 = 2131363686;
    public static final int viewId7f0a0b52 = 2131364690;
    public static final int viewId7f0a01eb = 2131362283;
    public static final int viewId7f0a0768 = 2131363688;
    public static final int viewId7f0a0b6f = 2131364719;
    public static final int viewId7f0a0201 = 2131362305;
    public static final int viewId7f0a0769 = 2131363689;
    public static final int viewId7f0a0b70 = 2131364720;
    public static final int viewId7f0a0317 = 2131362583;
    public static final int viewId7f0a076a = 2131363690;
    public static final int viewId7f0a0b71 = 2131364721;
    public static final int viewId7f0a031f = 2131362591;
    public static final int viewId7f0a076b = 2131363691;
    public static final int viewId7f0a0b72 = 2131364722;
    public static final int viewId7f0a0320 = 2131362592;
    public static final int viewId7f0a077b = 2131363707;
    public static final int viewId7f0a0b73 = 2131364723;
    public static final int viewId7f0a035e = 2131362654;
    public static final int viewId7f0a0815 = 2131363861;
    public static final int viewId7f0a0b74 = 2131364724;
    public static final int viewId7f0a035f = 2131362655;
    public static final int viewId7f0a08d2 = 2131364050;
    public static final int viewId7f0a0b75 = 2131364725;
    public static final int viewId7f0a0360 = 2131362656;
    public static final int viewId7f0a08dd = 2131364061;
    public static final int viewId7f0a0b76 = 2131364726;
    public static final int viewId7f0a036b = 2131362667;
    public static final int viewId7f0a08e5 = 2131364069;
    public static final int viewId7f0a0b79 = 2131364729;
    public static final int viewId7f0a036c = 2131362668;
    public static final int viewId7f0a08e7 = 2131364071;
    public static final int viewId7f0a0b7a = 2131364730;
    public static final int viewId7f0a036d = 2131362669;
    public static final int viewId7f0a08ea = 2131364074;
    public static final int viewId7f0a0bab = 2131364779;
    public static final int viewId7f0a0379 = 2131362681;
    public static final int viewId7f0a08eb = 2131364075;
    public static final int viewId7f0a0c34 = 2131364916;
    public static final int viewId7f0a037a = 2131362682;
    public static final int viewId7f0a08ee = 2131364078;
    public static final int viewId7f0a0c35 = 2131364917;
    public static final int viewId7f0a03a3 = 2131362723;
    public static final int viewId7f0a08f1 = 2131364081;
    public static final int viewId7f0a0c54 = 2131364948;
    public static final int viewId7f0a04f1 = 2131363057;
    public static final int viewId7f0a091c = 2131364124;
    public static final int viewId7f0a04f2 = 2131363058;
    public static final int viewId7f0a0923 = 2131364131;
    public static final int viewId7f0a051e = 2131363102;
    public static final int viewId7f0a0924 = 2131364132;
    public static final int viewId7f0a0552 = 2131363154;
    public static final int viewId7f0a0926 = 2131364134;
    public static final int viewId7f0a0574 = 2131363188;
    public static final int viewId7f0a0927 = 2131364135;
    public static final int viewId7f0a057f = 2131363199;
    public static final int viewId7f0a094e = 2131364174;
    public static final int viewId7f0a0580 = 2131363200;
    public static final int viewId7f0a095c = 2131364188;
    public static final int viewId7f0a05b3 = 2131363251;
    public static final int viewId7f0a0962 = 2131364194;
    public static final int viewId7f0a05e3 = 2131363299;
    public static final int viewId7f0a0963 = 2131364195;
    public static final int viewId7f0a05e4 = 2131363300;
    public static final int viewId7f0a0964 = 2131364196;
    public static final int viewId7f0a05fa = 2131363322;
    public static final int viewId7f0a0965 = 2131364197;
    public static final int viewId7f0a060a = 2131363338;
    public static final int viewId7f0a09bf = 2131364287;
    public static final int viewId7f0a060d = 2131363341;
    public static final int viewId7f0a09ca = 2131364298;
    public static final int viewId7f0a060e = 2131363342;
    /**
     * Worked check: 0x09db is 2523, and 2131361792 plus 2523 gives 2131364315.
     */
    public static final int viewId7f0a09db = 2131364315;
}
