/*
 * Holds two fixed lookup tables, one for each direction, between twenty text shortcuts of the form
 * ":-XX" and four-character codes "fNNN". Each table is an anonymous Hashtable subclass whose
 * instance initializer fills it once, when the class is initialised.
 */
package com.welteno.fleemojis.free.utility;

import java.util.Hashtable;

public class FreeEmonjiMappings 
{
	/**
	 * Maps a shortcut to its code. get returns null for a shortcut that is not listed, and a null
	 * key throws NullPointerException.
	 */
	public static final Hashtable<String, String> hashtableUTF16ToSBCodeMapping=new Hashtable<String, String>(){
		private static final long serialVersionUID = 1L;

		{			
			put(":-MF","f003");
	        put(":-SH","f008");
	        put(":-PJ","f009");
	        put(":-GC","f010");
	        put(":-LG","f011");
	        put(":-IP","f013");
	        put(":-SG","f017");
	        put(":-BN","f018");
	        put(":-MP","f020");
	        put(":-SP","f022");
	        put(":-HE","f023");
	        put(":-MK","f025");
	        put(":-FS","f026");
	        put(":-NP","f031");
	        put(":-RC","f032");
	        put(":-TP","f036");
	        put(":-TW","f037");
	        put(":-RP","f038");
	        put(":-SU","f039");
	        put(":-BB","f044");
		}
	};
	
	/**
	 * Exact inverse of the table above, so the two must be edited together; for example, "f003"
	 * gives back ":-MF".
	 */
	public static final Hashtable<String, String> hashtableSBCodeToUTF16Mapping=new Hashtable<String, String>(){
		private static final long serialVersionUID = 1L;
		
		 {
			put("f003",":-MF");
			put("f008",":-SH");
			put("f009",":-PJ");
			put("f010",":-GC");
			put("f011",":-LG");
			put("f013",":-IP");
			put("f017",":-SG");
			put("f018",":-BN");
			put("f020",":-MP");
			put("f022",":-SP");
			put("f023",":-HE");
			put("f025",":-MK");
			put("f026",":-FS");
			put("f031",":-NP");
			put("f032",":-RC");
			put("f036",":-TP");
			put("f037",":-TW");
			put("f038",":-RP");
			put("f039",":-SU");
			put("f044",":-BB");
		}
	};
}
