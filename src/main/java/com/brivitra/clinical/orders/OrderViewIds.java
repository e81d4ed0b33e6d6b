package com.brivitra.clinical.orders;

/**
 * Each constant's name ends in its own value written as eight hex digits, so a name and its number
 * must be changed together or a lookup by either one will no longer match the other. Because the
 * suffixes are unique, the values are distinct too.
 */
public final class OrderViewIds {
	/**
	 * For example, 0x7F0A0000 is 2131361792, and 0xCD is 205. Adding them gives 2131361997, which
	 * matches the suffix 7F0A00CD.
	 */
	public static final int orderId7F0A00CD = 2131361997;
	/**
	 * 0xA4E is 2638, and 2131361792 + 2638 gives 2131364430.
	 */
	public static final int orderId7F0A041E = 2131362846;
	public static final int orderId7F0A050F = 2131363087;
	public static final int orderId7F0A075F = 2131363679;
	public static final int orderId7F0A0831 = 2131363889;
	public static final int orderId7F0A08E0 = 2131364064;
	public static final int orderId7F0A0A4E = 2131364430;

	public static final int orderId7F0A00E2 = 2131362018;
	public static final int orderId7F0A041F = 2131362847;
	public static final int orderId7F0A0510 = 2131363088;
	public static final int orderId7F0A076E = 2131363694;
	public static final int orderId7F0A0833 = 2131363891;
	public static final int orderId7F0A091D = 2131364125;
	public static final int orderId7F0A0A4F = 2131364431;

	public static final int orderId7F0A0103 = 2131362051;
	public static final int orderId7F0A0420 = 2131362848;
	public static final int orderId7F0A0511 = 2131363089;
	public static final int orderId7F0A0779 = 2131363705;
	public static final int orderId7F0A0834 = 2131363892;
	public static final int orderId7F0A092A = 2131364138;
	public static final int orderId7F0A0A6C = 2131364460;

	public static final int orderId7F0A0104 = 2131362052;
	public static final int orderId7F0A0421 = 2131362849;
	public static final int orderId7F0A0512 = 2131363090;
	public static final int orderId7F0A077A = 2131363706;
	public static final int orderId7F0A0839 = 2131363897;
	public static final int orderId7F0A092B = 2131364139;
	public static final int orderId7F0A0A77 = 2131364471;

	public static final int orderId7F0A0174 = 2131362164;
	public static final int orderId7F0A0422 = 2131362850;
	public static final int orderId7F0A0517 = 2131363095;
	public static final int orderId7F0A077F = 2131363711;
	public static final int orderId7F0A083A = 2131363898;
	public static final int orderId7F0A093A = 2131364154;
	public static final int orderId7F0A0A78 = 2131364472;

	public static final int orderId7F0A0175 = 2131362165;
	public static final int orderId7F0A0423 = 2131362851;
	public static final int orderId7F0A051C = 2131363100;
	public static final int orderId7F0A0780 = 2131363712;
	public static final int orderId7F0A0840 = 2131363904;
	public static final int orderId7F0A093B = 2131364155;
	public static final int orderId7F0A0A8F = 2131364495;

	public static final int orderId7F0A0176 = 2131362166;
	public static final int orderId7F0A0424 = 2131362852;
	public static final int orderId7F0A051D = 2131363101;
	public static final int orderId7F0A0781 = 2131363713;
	public static final int orderId7F0A0843 = 2131363907;
	public static final int orderId7F0A093C = 2131364156;
	public static final int orderId7F0A0AEC = 2131364588;

	public static final int orderId7F0A0177 = 2131362167;
	public static final int orderId7F0A0425 = 2131362853;
	public static final int orderId7F0A0534 = 2131363124;
	public static final int orderId7F0A0789 = 2131363721;
	public static final int orderId7F0A0844 = 2131363908;
	public static final int orderId7F0A093D = 2131364157;
	public static final int orderId7F0A0AEE = 2131364590;

	public static final int orderId7F0A0178 = 2131362168;
	public static final int orderId7F0A0426 = 2131362854;
	public static final int orderId7F0A0593 = 2131363219;
	public static final int orderId7F0A078D = 2131363725;
	public static final int orderId7F0A0845 = 2131363909;
	public static final int orderId7F0A093E = 2131364158;
	public static final int orderId7F0A0B05 = 2131364613;

	public static final int orderId7F0A0179 = 2131362169;
	public static final int orderId7F0A0427 = 2131362855;
	public static final int orderId7F0A0594 = 2131363220;
	public static final int orderId7F0A078E = 2131363726;
	public static final int orderId7F0A084D = 2131363917;
	public static final int orderId7F0A0941 = 2131364161;
	public static final int orderId7F0A0B0F = 2131364623;

	public static final int orderId7F0A017A = 2131362170;
	public static final int orderId7F0A0428 = 2131362856;
	public static final int orderId7F0A0595 = 2131363221;
	public static final int orderId7F0A07EF = 2131363823;
	public static final int orderId7F0A084E = 2131363918;
	public static final int orderId7F0A0942 = 2131364162;
	public static final int orderId7F0A0B11 = 2131364625;

	public static final int orderId7F0A018C = 2131362188;
	public static final int orderId7F0A0429 = 2131362857;
	public static final int orderId7F0A0596 = 2131363222;
	public static final int orderId7F0A07F0 = 2131363824;
	public static final int orderId7F0A0852 = 2131363922;
	public static final int orderId7F0A0943 = 2131364163;
	public static final int orderId7F0A0B12 = 2131364626;

	public static final int orderId7F0A018D = 2131362189;
	public static final int orderId7F0A042A = 2131362858;
	public static final int orderId7F0A0597 = 2131363223;
	public static final int orderId7F0A07F1 = 2131363825;
	public static final int orderId7F0A0854 = 2131363924;
	public static final int orderId7F0A0944 = 2131364164;
	public static final int orderId7F0A0B13 = 2131364627;

	public static final int orderId7F0A01D1 = 2131362257;
	public static final int orderId7F0A042B = 2131362859;
	public static final int orderId7F0A0598 = 2131363224;
	public static final int orderId7F0A07F2 = 2131363826;
	public static final int orderId7F0A0855 = 2131363925;
	public static final int orderId7F0A0946 = 2131364166;
	public static final int orderId7F0A0B62 = 2131364706;

	public static final int orderId7F0A01D2 = 2131362258;
	public static final int orderId7F0A042C = 2131362860;
	public static final int orderId7F0A059A = 2131363226;
	public static final int orderId7F0A07F3 = 2131363827;
	public static final int orderId7F0A0856 = 2131363926;
	public static final int orderId7F0A0947 = 2131364167;
	public static final int orderId7F0A0B63 = 2131364707;

	public static final int orderId7F0A01D7 = 2131362263;
	public static final int orderId7F0A042E = 2131362862;
	public static final int orderId7F0A059B = 2131363227;
	public static final int orderId7F0A07F5 = 2131363829;
	public static final int orderId7F0A0857 = 2131363927;
	public static final int orderId7F0A0966 = 2131364198;
	public static final int orderId7F0A0BAD = 2131364781;

	public static final int orderId7F0A01EA = 2131362282;
	public static final int orderId7F0A042F = 2131362863;
	public static final int orderId7F0A059C = 2131363228;
	public static final int orderId7F0A07F6 = 2131363830;
	public static final int orderId7F0A0858 = 2131363928;
	public static final int orderId7F0A0967 = 2131364199;
	public static final int orderId7F0A0BBC = 2131364796;

	public static final int orderId7F0A01EE = 2131362286;
	public static final int orderId7F0A0430 = 2131362864;
	public static final int orderId7F0A05A9 = 2131363241;
	public static final int orderId7F0A07F7 = 2131363831;
	public static final int orderId7F0A0859 = 2131363929;
	public static final int orderId7F0A0971 = 2131364209;
	public static final int orderId7F0A0BCC = 2131364812;

	public static final int orderId7F0A01F0 = 2131362288;
	public static final int orderId7F0A0431 = 2131362865;
	public static final int orderId7F0A05B4 = 2131363252;
	public static final int orderId7F0A07F8 = 2131363832;
	public static final int orderId7F0A085A = 2131363930;
	public static final int orderId7F0A0974 = 2131364212;
	public static final int orderId7F0A0BCD = 2131364813;

	public static final int orderId7F0A0257 = 2131362391;
	public static final int orderId7F0A0432 = 2131362866;
	public static final int orderId7F0A05B9 = 2131363257;
	public static final int orderId7F0A07F9 = 2131363833;
	public static final int orderId7F0A085B = 2131363931;
	public static final int orderId7F0A0978 = 2131364216;
	public static final int orderId7F0A0BCE = 2131364814;

	public static final int orderId7F0A0264 = 2131362404;
	public static final int orderId7F0A0433 = 2131362867;
	public static final int orderId7F0A05BA = 2131363258;
	public static final int orderId7F0A07FA = 2131363834;
	public static final int orderId7F0A0860 = 2131363936;
	public static final int orderId7F0A098B = 2131364235;
	public static final int orderId7F0A0BD0 = 2131364816;

	public static final int orderId7F0A02FA = 2131362554;
	public static final int orderId7F0A0434 = 2131362868;
	public static final int orderId7F0A05BB = 2131363259;
	public static final int orderId7F0A07FB = 2131363835;
	public static final int orderId7F0A0864 = 2131363940;
	public static final int orderId7F0A098C = 2131364236;
	public static final int orderId7F0A0CC1 = 2131365057;

	public static final int orderId7F0A02FC = 2131362556;
	public static final int orderId7F0A0435 = 2131362869;
	public static final int orderId7F0A05BC = 2131363260;
	public static final int orderId7F0A07FC = 2131363836;
	public static final int orderId7F0A0865 = 2131363941;
	public static final int orderId7F0A098D = 2131364237;
	public static final int orderId7F0A0D2A = 2131365162;

	public static final int orderId7F0A02FD = 2131362557;
	public static final int orderId7F0A0436 = 2131362870;
	public static final int orderId7F0A05BD = 2131363261;
	public static final int orderId7F0A07FD = 2131363837;
	public static final int orderId7F0A0866 = 2131363942;
	public static final int orderId7F0A098E = 2131364238;
	/**
	 * 0x7F0A0D4B is the largest value in this class. 0xD4B is 3403, so the value is 2131361792 +
	 * 3403 = 2131365195.
	 */
	public static final int orderId7F0A0D4B = 2131365195;

	public static final int orderId7F0A02FE = 2131362558;
	public static final int orderId7F0A0437 = 2131362871;
	public static final int orderId7F0A05BE = 2131363262;
	public static final int orderId7F0A07FE = 2131363838;
	public static final int orderId7F0A0868 = 2131363944;
	public static final int orderId7F0A0992 = 2131364242;

	public static final int orderId7F0A02FF = 2131362559;
	public static final int orderId7F0A0438 = 2131362872;
	public static final int orderId7F0A05BF = 2131363263;
	public static final int orderId7F0A07FF = 2131363839;
	public static final int orderId7F0A086A = 2131363946;
	public static final int orderId7F0A0994 = 2131364244;

	/**
	 * 0x7F0A0021 is the smallest value in this class. 2131361792 + 33 gives 2131361825.
	 */
	public static final int orderId7F0A0021 = 2131361825;
	public static final int orderId7F0A0317 = 2131362583;
	public static final int orderId7F0A0476 = 2131362934;
	public static final int orderId7F0A05C0 = 2131363264;
	public static final int orderId7F0A0800 = 2131363840;
	public static final int orderId7F0A086B = 2131363947;
	public static final int orderId7F0A0996 = 2131364246;

	public static final int orderId7F0A0022 = 2131361826;
	public static final int orderId7F0A0321 = 2131362593;
	public static final int orderId7F0A0477 = 2131362935;
	public static final int orderId7F0A05E1 = 2131363297;
	public static final int orderId7F0A0801 = 2131363841;
	public static final int orderId7F0A086C = 2131363948;
	public static final int orderId7F0A09B9 = 2131364281;

	public static final int orderId7F0A0039 = 2131361849;
	public static final int orderId7F0A0322 = 2131362594;
	public static final int orderId7F0A0478 = 2131362936;
	public static final int orderId7F0A05EF = 2131363311;
	public static final int orderId7F0A0802 = 2131363842;
	public static final int orderId7F0A086D = 2131363949;
	public static final int orderId7F0A09BA = 2131364282;

	public static final int orderId7F0A003E = 2131361854;
	public static final int orderId7F0A034D = 2131362637;
	public static final int orderId7F0A0479 = 2131362937;
	public static final int orderId7F0A0634 = 2131363380;
	public static final int orderId7F0A0803 = 2131363843;
	public static final int orderId7F0A086E = 2131363950;
	public static final int orderId7F0A09BB = 2131364283;

	public static final int orderId7F0A003F = 2131361855;
	public static final int orderId7F0A034F = 2131362639;
	public static final int orderId7F0A047A = 2131362938;
	public static final int orderId7F0A0635 = 2131363381;
	public static final int orderId7F0A0804 = 2131363844;
	public static final int orderId7F0A086F = 2131363951;
	public static final int orderId7F0A09BC = 2131364284;

	public static final int orderId7F0A0040 = 2131361856;
	public static final int orderId7F0A0350 = 2131362640;
	public static final int orderId7F0A047B = 2131362939;
	public static final int orderId7F0A0665 = 2131363429;
	public static final int orderId7F0A0805 = 2131363845;
	public static final int orderId7F0A0870 = 2131363952;
	public static final int orderId7F0A09BF = 2131364287;

	public static final int orderId7F0A0064 = 2131361892;
	public static final int orderId7F0A0351 = 2131362641;
	public static final int orderId7F0A047C = 2131362940;
	public static final int orderId7F0A0666 = 2131363430;
	public static final int orderId7F0A0806 = 2131363846;
	public static final int orderId7F0A0871 = 2131363953;
	public static final int orderId7F0A09C1 = 2131364289;

	public static final int orderId7F0A0069 = 2131361897;
	public static final int orderId7F0A0375 = 2131362677;
	public static final int orderId7F0A047D = 2131362941;
	public static final int orderId7F0A0673 = 2131363443;
	public static final int orderId7F0A0807 = 2131363847;
	public static final int orderId7F0A0872 = 2131363954;
	public static final int orderId7F0A09C8 = 2131364296;

	public static final int orderId7F0A0072 = 2131361906;
	public static final int orderId7F0A0376 = 2131362678;
	public static final int orderId7F0A047E = 2131362942;
	public static final int orderId7F0A0674 = 2131363444;
	public static final int orderId7F0A0808 = 2131363848;
	public static final int orderId7F0A0873 = 2131363955;
	public static final int orderId7F0A09CD = 2131364301;

	public static final int orderId7F0A0077 = 2131361911;
	public static final int orderId7F0A038B = 2131362699;
	public static final int orderId7F0A047F = 2131362943;
	public static final int orderId7F0A0675 = 2131363445;
	public static final int orderId7F0A0809 = 2131363849;
	public static final int orderId7F0A0874 = 2131363956;
	public static final int orderId7F0A09CE = 2131364302;

	public static final int orderId7F0A007A = 2131361914;
	public static final int orderId7F0A038E = 2131362702;
	public static final int orderId7F0A0480 = 2131362944;
	public static final int orderId7F0A0676 = 2131363446;
	public static final int orderId7F0A080A = 2131363850;
	public static final int orderId7F0A0876 = 2131363958;
	public static final int orderId7F0A09D3 = 2131364307;

	public static final int orderId7F0A0080 = 2131361920;
	public static final int orderId7F0A038F = 2131362703;
	public static final int orderId7F0A0481 = 2131362945;
	public static final int orderId7F0A0677 = 2131363447;
	public static final int orderId7F0A080C = 2131363852;
	public static final int orderId7F0A0877 = 2131363959;
	public static final int orderId7F0A09D4 = 2131364308;

	public static final int orderId7F0A0090 = 2131361936;
	public static final int orderId7F0A039E = 2131362718;
	public static final int orderId7F0A0482 = 2131362946;
	public static final int orderId7F0A0678 = 2131363448;
	public static final int orderId7F0A081E = 2131363870;
	public static final int orderId7F0A0878 = 2131363960;
	public static final int orderId7F0A09D5 = 2131364309;

	public static final int orderId7F0A00A0 = 2131361952;
	public static final int orderId7F0A039F = 2131362719;
	public static final int orderId7F0A0483 = 2131362947;
	public static final int orderId7F0A0679 = 2131363449;
	public static final int orderId7F0A0820 = 2131363872;
	public static final int orderId7F0A0879 = 2131363961;
	public static final int orderId7F0A09D7 = 2131364311;

	public static final int orderId7F0A00AF = 2131361967;
	public static final int orderId7F0A03A0 = 2131362720;
	public static final int orderId7F0A0484 = 2131362948;
	public static final int orderId7F0A067A = 2131363450;
	public static final int orderId7F0A0821 = 2131363873;
	public static final int orderId7F0A087A = 2131363962;
	public static final int orderId7F0A09F4 = 2131364340;

	public static final int orderId7F0A00B0 = 2131361968;
	public static final int orderId7F0A03A2 = 2131362722;
	public static final int orderId7F0A0485 = 2131362949;
	public static final int orderId7F0A0685 = 2131363461;
	public static final int orderId7F0A0825 = 2131363877;
	public static final int orderId7F0A087B = 2131363963;
	public static final int orderId7F0A0A08 = 2131364360;

	public static final int orderId7F0A00C2 = 2131361986;
	public static final int orderId7F0A03A4 = 2131362724;
	public static final int orderId7F0A0486 = 2131362950;
	public static final int orderId7F0A0686 = 2131363462;
	public static final int orderId7F0A0826 = 2131363878;
	public static final int orderId7F0A087C = 2131363964;
	public static final int orderId7F0A0A09 = 2131364361;

	public static final int orderId7F0A00C3 = 2131361987;
	public static final int orderId7F0A03A7 = 2131362727;
	public static final int orderId7F0A0488 = 2131362952;
	public static final int orderId7F0A0687 = 2131363463;
	public static final int orderId7F0A0827 = 2131363879;
	public static final int orderId7F0A087D = 2131363965;
	public static final int orderId7F0A0A0E = 2131364366;

	public static final int orderId7F0A00C4 = 2131361988;
	public static final int orderId7F0A03A8 = 2131362728;
	public static final int orderId7F0A0489 = 2131362953;
	public static final int orderId7F0A0688 = 2131363464;
	public static final int orderId7F0A0828 = 2131363880;
	public static final int orderId7F0A087F = 2131363967;
	public static final int orderId7F0A0A17 = 2131364375;

	public static final int orderId7F0A00C5 = 2131361989;
	public static final int orderId7F0A03FA = 2131362810;
	public static final int orderId7F0A048A = 2131362954;
	public static final int orderId7F0A0689 = 2131363465;
	public static final int orderId7F0A0829 = 2131363881;
	public static final int orderId7F0A0880 = 2131363968;
	public static final int orderId7F0A0A1D = 2131364381;

	public static final int orderId7F0A00C6 = 2131361990;
	public static final int orderId7F0A03FB = 2131362811;
	public static final int orderId7F0A048B = 2131362955;
	public static final int orderId7F0A068A = 2131363466;
	public static final int orderId7F0A082A = 2131363882;
	public static final int orderId7F0A0881 = 2131363969;
	public static final int orderId7F0A0A1F = 2131364383;

	public static final int orderId7F0A00C7 = 2131361991;
	public static final int orderId7F0A0419 = 2131362841;
	public static final int orderId7F0A048D = 2131362957;
	public static final int orderId7F0A068B = 2131363467;
	public static final int orderId7F0A082C = 2131363884;
	public static final int orderId7F0A088A = 2131363978;
	public static final int orderId7F0A0A22 = 2131364386;

	public static final int orderId7F0A00C8 = 2131361992;
	public static final int orderId7F0A041A = 2131362842;
	public static final int orderId7F0A049F = 2131362975;
	public static final int orderId7F0A068C = 2131363468;
	public static final int orderId7F0A082D = 2131363885;
	public static final int orderId7F0A088B = 2131363979;
	public static final int orderId7F0A0A2A = 2131364394;

	public static final int orderId7F0A00CA = 2131361994;
	public static final int orderId7F0A041B = 2131362843;
	public static final int orderId7F0A04C0 = 2131363008;
	public static final int orderId7F0A068E = 2131363470;
	public static final int orderId7F0A082E = 2131363886;
	public static final int orderId7F0A088F = 2131363983;
	public static final int orderId7F0A0A2F = 2131364399;

	public static final int orderId7F0A00CB = 2131361995;
	public static final int orderId7F0A041C = 2131362844;
	public static final int orderId7F0A04C7 = 2131363015;
	public static final int orderId7F0A06B6 = 2131363510;
	public static final int orderId7F0A082F = 2131363887;
	public static final int orderId7F0A0890 = 2131363984;
	public static final int orderId7F0A0A3C = 2131364412;

	public static final int orderId7F0A00CC = 2131361996;
	public static final int orderId7F0A041D = 2131362845;
	public static final int orderId7F0A050E = 2131363086;
	public static final int orderId7F0A0722 = 2131363618;
	public static final int orderId7F0A0830 = 2131363888;
	public static final int orderId7F0A089C = 2131363996;
	public static final int orderId7F0A0A4D = 2131364429;
}
