/*
 * Holds the same two-way lookup as the free mappings, but over fifty pairs with codes "f001"
 * through "f050" and no gaps. The twenty pairs in the free tables appear here unchanged; for
 * example, ":-MF" maps to "f003" in both. Each table is an anonymous Hashtable subclass filled by
 * an instance initializer, and because each is public static final, every caller shares one
 * synchronized instance.
 */
package com.welteno.fleemojis.free.utility;

import java.util.Hashtable;

public class FullEmonjiMappings 
{
	/**
	 * Maps a shortcut to its code. Looking up an unlisted shortcut returns null, and a null key
	 * throws NullPointerException, since Hashtable admits no null keys or values.
	 */
	public static final Hashtable<String, String> hashtableUTF16ToSBCodeMapping=new Hashtable<String, String>(){
		// Hashtable is Serializable, so the anonymous subclass declares its own serialVersionUID.
		private static final long serialVersionUID = 1L;

		{
	        put(":-HD","f001");
			put(":-CB","f002");
			put(":-MF","f003");
			put(":-BX","f004");
			put(":-LA","f005");
			put(":-AT","f006");
			put(":-VS","f007");
			put(":-SH","f008");
			put(":-PJ","f009");
			put(":-GC","f010");
			put(":-LG","f011");
			put(":-HW","f012");
			put(":-IP","f013");
			put(":-JA","f014");
			put(":-MC","f015");
			put(":-HP","f016");
			put(":-SG","f017");
			put(":-BN","f018");
			put(":-GW","f019");
			put(":-MP","f020");
			put(":-BL","f021");
			put(":-SP","f022");
			put(":-HE","f023");
			put(":-CV","f024");
			put(":-MK","f025");
			put(":-FS","f026");
			put(":-FP","f027");
			put(":-CI","f028");
			put(":-PC","f029");
			put(":-CH","f030");
			put(":-NP","f031");
			put(":-RC","f032");
			put(":-CL","f033");
			put(":-HB","f034");
			put(":-FO","f035");
			put(":-TP","f036");
			put(":-TW","f037");
			put(":-RP","f038");
			put(":-SU","f039");
			put(":-SW","f040");
			put(":-BA","f041");
			put(":-VM","f042");
			put(":-CF","f043");
			put(":-BB","f044");
			put(":-GS","f045");
			put(":-BD","f046");
			put(":-SK","f047");
			put(":-BR","f048");
			put(":-LQ","f049");
			put(":-TM","f050");
		}
	};
	
	/**
	 * Reverse of the table above, pair for pair. Adding a pair to one table without the other
	 * leaves a one-way lookup; for example, "f050" resolves to ":-TM" only because both lists hold
	 * that pair.
	 */
	public static final Hashtable<String, String> hashtableSBCodeToUTF16Mapping=new Hashtable<String, String>(){
		private static final long serialVersionUID = 1L;
		
		 {
			put("f001",":-HD");
			put("f002",":-CB");
			put("f003",":-MF");
			put("f004",":-BX");
			put("f005",":-LA");
			put("f006",":-AT");
			put("f007",":-VS");
			put("f008",":-SH");
			put("f009",":-PJ");
			put("f010",":-GC");
			put("f011",":-LG");
			put("f012",":-HW");
			put("f013",":-IP");
			put("f014",":-JA");
			put("f015",":-MC");
			put("f016",":-HP");
			put("f017",":-SG");
			put("f018",":-BN");
			put("f019",":-GW");
			put("f020",":-MP");
			put("f021",":-BL");
			put("f022",":-SP");
			put("f023",":-HE");
			put("f024",":-CV");
			put("f025",":-MK");
			put("f026",":-FS");
			put("f027",":-FP");
			put("f028",":-CI");
			put("f029",":-PC");
			put("f030",":-CH");
			put("f031",":-NP");
			put("f032",":-RC");
			put("f033",":-CL");
			put("f034",":-HB");
			put("f035",":-FO");
			put("f036",":-TP");
			put("f037",":-TW");
			put("f038",":-RP");
			put("f039",":-SU");
			put("f040",":-SW");
			put("f041",":-BA");
			put("f042",":-VM");
			put("f043",":-CF");
			put("f044",":-BB");
			put("f045",":-GS");
			put("f046",":-BD");
			put("f047",":-SK");
			put("f048",":-BR");
			put("f049",":-LQ");
			put("f050",":-TM");
		}
	};
}
