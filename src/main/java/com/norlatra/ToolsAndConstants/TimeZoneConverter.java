/*
 * Maps numeric server time-zone codes and GMT offset strings to fixed UTC offsets, and turns them
 * into java.util.TimeZone objects. Each enum constant bundles a code, an offset in hours and a GMT
 * id string. getByType looks a constant up by code and getByGMT_ID looks one up by string; both
 * fall back to Unknown when nothing matches. convertServerTimezone then passes the constant's GMT
 * id to TimeZone.getTimeZone. The resulting zones have a fixed offset and follow no
 * daylight-saving rules, because custom GMT ids carry none.
 */
package com.norlatra.ToolsAndConstants;

import java.util.TimeZone;

public class TimeZoneConverter
{
	/**
	 * Several constants share the same offset and GMT id and differ only in their code. The code
	 * is therefore the only value that tells them apart, so callers that need a specific constant
	 * should store and exchange the code rather than the string.
	 */
	public enum ServerTimeZoneID
	{
		/**
		 * Fallback that both lookups return for input they do not recognise. Its code is 0, so
		 * getByType(0) also yields this constant.
		 */
		Unknown(0, 0, ""),
		ServerTimeZoneID_1(1, -12, "GMT-12:00"),
		ServerTimeZoneID_2(2, -11, "GMT-11:00"),
		ServerTimeZoneID_3(3, -10, "GMT-10:00"),
		ServerTimeZoneID_4(4, -9, "GMT-09:00"),
		ServerTimeZoneID_5(5, -8, "GMT-08:00"),
		/**
		 * Half-hour offsets use a float, so -3.5 pairs with the string "GMT-03:30". The sign of
		 * the fraction follows the sign of the whole offset.
		 */
		ServerTimeZoneID_6(6, -7, "GMT-07:00"),
		ServerTimeZoneID_7(7, -7, "GMT-07:00"),
		ServerTimeZoneID_8(8, -6, "GMT-06:00"),
		ServerTimeZoneID_9(9, -6, "GMT-06:00"),
		ServerTimeZoneID_10(10, -6, "GMT-06:00"),
		/**
		 * Zero offset is spelled "GMT+0" here, not "GMT+00:00". getGmtId therefore returns this
		 * short form for both of the zero-offset constants.
		 */
		ServerTimeZoneID_11(11, -5, "GMT-05:00"),
		ServerTimeZoneID_12(12, -5, "GMT-05:00"),
		ServerTimeZoneID_13(13, -5, "GMT-05:00"),
		ServerTimeZoneID_14(14, -4, "GMT-04:00"),
		ServerTimeZoneID_15(15, -4, "GMT-04:00"),
		ServerTimeZoneID_16(16, (float) -3.5, "GMT-03:30"),
		ServerTimeZoneID_17(17, -3, "GMT-03:00"),
		ServerTimeZoneID_18(18, -3, "GMT-03:00"),
		ServerTimeZoneID_19(19, -2, "GMT-02:00"),
		ServerTimeZoneID_20(20, -1, "GMT-01:00"),
		ServerTimeZoneID_21(21, 0, "GMT+0"),
		ServerTimeZoneID_22(22, 0, "GMT+0"),
		ServerTimeZoneID_23(23, 1, "GMT+01:00"),
		ServerTimeZoneID_24(24, 1, "GMT+01:00"),
		ServerTimeZoneID_25(25, 1, "GMT+01:00"),
		ServerTimeZoneID_26(26, 1, "GMT+01:00"),
		ServerTimeZoneID_27(27, 2, "GMT+02:00"),
		ServerTimeZoneID_28(28, 2, "GMT+02:00"),
		ServerTimeZoneID_29(29, 2, "GMT+02:00"),
		ServerTimeZoneID_30(30, 2, "GMT+02:00"),
		ServerTimeZoneID_31(31, 2, "GMT+02:00"),
		ServerTimeZoneID_32(32, 2, "GMT+02:00"),
		ServerTimeZoneID_33(33, 3, "GMT+03:00"),
		ServerTimeZoneID_34(34, 3, "GMT+03:00"),
		ServerTimeZoneID_35(35, 3, "GMT+03:00"),
		ServerTimeZoneID_36(36, (float) 3.5, "GMT+03:30"),
		ServerTimeZoneID_37(37, 4, "GMT+04:00"),
		ServerTimeZoneID_38(38, 4, "GMT+04:00"),
		ServerTimeZoneID_39(39, (float) 4.5, "GMT+04:30"),
		ServerTimeZoneID_40(40, 5, "GMT+05:00"),
		ServerTimeZoneID_41(41, 5, "GMT+05:00"),
		ServerTimeZoneID_42(42, (float) 5.5, "GMT+05:30"),
		ServerTimeZoneID_43(43, 6, "GMT+06:00"),
		ServerTimeZoneID_44(44, 6, "GMT+06:00"),
		ServerTimeZoneID_45(45, 7, "GMT+07:00"),
		ServerTimeZoneID_46(46, 8, "GMT+08:00"),
		ServerTimeZoneID_47(47, 8, "GMT+08:00"),
		ServerTimeZoneID_48(48, 8, "GMT+08:00"),
		ServerTimeZoneID_49(49, 8, "GMT+08:00"),
		ServerTimeZoneID_50(50, 9, "GMT+09:00"),
		ServerTimeZoneID_51(51, 9, "GMT+09:00"),
		ServerTimeZoneID_52(52, 9, "GMT+09:00"),
		/**
		 * These last two constants repeat the strings of codes 5 and 6. getByGMT_ID resolves those
		 * strings to ServerTimeZoneID_5 and ServerTimeZoneID_6, so these two are reached by code
		 * through getByType.
		 */
		ServerTimeZoneID_53(53, (float) 9.5, "GMT+09:30"),
		ServerTimeZoneID_54(54, (float) 9.5, "GMT+09:30"),
		ServerTimeZoneID_55(55, 10, "GMT+10:00"),
		ServerTimeZoneID_56(56, 10, "GMT+10:00"),
		ServerTimeZoneID_57(57, 10, "GMT+10:00"),
		ServerTimeZoneID_58(58, 10, "GMT+10:00"),
		ServerTimeZoneID_59(59, 10, "GMT+10:00"),
		ServerTimeZoneID_60(60, 11, "GMT+11:00"),
		ServerTimeZoneID_61(61, 12, "GMT+12:00"),
		ServerTimeZoneID_62(62, 12, "GMT+12:00"),
		ServerTimeZoneID_63(63, -8, "GMT-08:00"),
		ServerTimeZoneID_64(64, -7, "GMT-07:00");


		/**
		 * Numeric code, equal to the number in the constant's name. getID, getByType and toString
		 * all rely on it.
		 */
		private final int type;
		/**
		 * Hours east of GMT, negative to the west. It always agrees in sign and size with gmt_id,
		 * for example 9.5 for "GMT+09:30".
		 */
		private final float offset;
		/**
		 * Offset string in the GMT±hh:mm form that TimeZone.getTimeZone parses as a custom id.
		 * Unknown's value is the only one not in this form.
		 */
		private final String gmt_id;

		/**
		 * The identifier parameter becomes gmt_id. Keeping the offset and the identifier
		 * consistent is up to whoever adds a constant, because nothing here checks it.
		 */
		ServerTimeZoneID(int type, float offset, String identifier)
		{
			this.type = type;
			this.offset = offset;
			gmt_id = identifier;
		}

		public float getOffset()
		{
			return offset;
		}

		public String getGmtId()
		{
			return gmt_id;
		}

		public int getID()
		{
			return type;
		}

		/**
		 * Matches the input with case-sensitive equals, testing branches top to bottom, and the
		 * first hit wins. A string shared by several constants therefore resolves to the lowest
		 * code: "GMT-06:00" returns ServerTimeZoneID_8, never _9 or _10. A null argument throws
		 * NullPointerException, since equals is called on it.
		 */
		public static ServerTimeZoneID getByGMT_ID(String gmt_id)
		{
			if (gmt_id.equals("GMT-12:00"))
			{
				return ServerTimeZoneID_1;
			}
			else if (gmt_id.equals("GMT-11:00"))
			{
				return ServerTimeZoneID_2;
			}
			else if (gmt_id.equals("GMT-10:00"))
			{
				return ServerTimeZoneID_3;
			}
			else if (gmt_id.equals("GMT-09:00"))
			{
				return ServerTimeZoneID_4;
			}
			else if (gmt_id.equals("GMT-08:00"))
			{
				return ServerTimeZoneID_5;
			}
			else if (gmt_id.equals("GMT-07:00"))
			{
				return ServerTimeZoneID_6;
			}
			else if (gmt_id.equals("GMT-07:00"))
			{
				return ServerTimeZoneID_7;
			}
			else if (gmt_id.equals("GMT-06:00"))
			{
				return ServerTimeZoneID_8;
			}
			else if (gmt_id.equals("GMT-06:00"))
			{
				return ServerTimeZoneID_9;
			}
			else if (gmt_id.equals("GMT-06:00"))
			{
				return ServerTimeZoneID_10;
			}
			else if (gmt_id.equals("GMT-05:00"))
			{
				return ServerTimeZoneID_11;
			}
			else if (gmt_id.equals("GMT-05:00"))
			{
				return ServerTimeZoneID_12;
			}
			else if (gmt_id.equals("GMT-05:00"))
			{
				return ServerTimeZoneID_13;
			}
			else if (gmt_id.equals("GMT-04:00"))
			{
				return ServerTimeZoneID_14;
			}
			else if (gmt_id.equals("GMT-04:00"))
			{
				return ServerTimeZoneID_15;
			}
			else if (gmt_id.equals("GMT-03:30"))
			{
				return ServerTimeZoneID_16;
			}
			else if (gmt_id.equals("GMT-03:00"))
			{
				return ServerTimeZoneID_17;
			}
			else if (gmt_id.equals("GMT-03:00"))
			{
				return ServerTimeZoneID_18;
			}
			else if (gmt_id.equals("GMT-02:00"))
			{
				return ServerTimeZoneID_19;
			}
			else if (gmt_id.equals("GMT-01:00"))
			{
				return ServerTimeZoneID_20;
			}
			else if (gmt_id.equals("GMT+0"))
			{
				return ServerTimeZoneID_21;
			}
			else if (gmt_id.equals("GMT+00:00"))
			{
				// Also accepts the long zero spelling, which no constant stores. "GMT+00:00" maps
				// to ServerTimeZoneID_21, whose getGmtId then returns "GMT+0".
				return ServerTimeZoneID_21;
			}
			else if (gmt_id.equals("GMT+0"))
			{
				return ServerTimeZoneID_22;
			}
			else if (gmt_id.equals("GMT+01:00"))
			{
				return ServerTimeZoneID_23;
			}
			else if (gmt_id.equals("GMT+01:00"))
			{
				return ServerTimeZoneID_24;
			}
			else if (gmt_id.equals("GMT+01:00"))
			{
				return ServerTimeZoneID_25;
			}
			else if (gmt_id.equals("GMT+01:00"))
			{
				return ServerTimeZoneID_26;
			}
			else if (gmt_id.equals("GMT+02:00"))
			{
				return ServerTimeZoneID_27;
			}
			else if (gmt_id.equals("GMT+02:00"))
			{
				return ServerTimeZoneID_28;
			}
			else if (gmt_id.equals("GMT+02:00"))
			{
				return ServerTimeZoneID_29;
			}
			else if (gmt_id.equals("GMT+02:00"))
			{
				return ServerTimeZoneID_30;
			}
			else if (gmt_id.equals("GMT+02:00"))
			{
				return ServerTimeZoneID_31;
			}
			else if (gmt_id.equals("GMT+02:00"))
			{
				return ServerTimeZoneID_32;
			}
			else if (gmt_id.equals("GMT+03:00"))
			{
				return ServerTimeZoneID_33;
			}
			else if (gmt_id.equals("GMT+03:00"))
			{
				return ServerTimeZoneID_34;
			}
			else if (gmt_id.equals("GMT+03:00"))
			{
				return ServerTimeZoneID_35;
			}
			else if (gmt_id.equals("GMT+03:30"))
			{
				return ServerTimeZoneID_36;
			}
			else if (gmt_id.equals("GMT+04:00"))
			{
				return ServerTimeZoneID_37;
			}
			else if (gmt_id.equals("GMT+04:00"))
			{
				return ServerTimeZoneID_38;
			}
			else if (gmt_id.equals("GMT+04:30"))
			{
				return ServerTimeZoneID_39;
			}
			else if (gmt_id.equals("GMT+05:00"))
			{
				return ServerTimeZoneID_40;
			}
			else if (gmt_id.equals("GMT+05:00"))
			{
				return ServerTimeZoneID_41;
			}
			else if (gmt_id.equals("GMT+05:30"))
			{
				return ServerTimeZoneID_42;
			}
			else if (gmt_id.equals("GMT+06:00"))
			{
				return ServerTimeZoneID_43;
			}
			else if (gmt_id.equals("GMT+06:00"))
			{
				return ServerTimeZoneID_44;
			}
			else if (gmt_id.equals("GMT+07:00"))
			{
				return ServerTimeZoneID_45;
			}
			else if (gmt_id.equals("GMT+08:00"))
			{
				return ServerTimeZoneID_46;
			}
			else if (gmt_id.equals("GMT+08:00"))
			{
				return ServerTimeZoneID_47;
			}
			else if (gmt_id.equals("GMT+08:00"))
			{
				return ServerTimeZoneID_48;
			}
			else if (gmt_id.equals("GMT+08:00"))
			{
				return ServerTimeZoneID_49;
			}
			else if (gmt_id.equals("GMT+09:00"))
			{
				return ServerTimeZoneID_50;
			}
			else if (gmt_id.equals("GMT+09:00"))
			{
				return ServerTimeZoneID_51;
			}
			else if (gmt_id.equals("GMT+09:00"))
			{
				return ServerTimeZoneID_52;
			}
			else if (gmt_id.equals("GMT+09:30"))
			{
				return ServerTimeZoneID_53;
			}
			else if (gmt_id.equals("GMT+09:30"))
			{
				return ServerTimeZoneID_54;
			}
			else if (gmt_id.equals("GMT+10:00"))
			{
				return ServerTimeZoneID_55;
			}
			else if (gmt_id.equals("GMT+10:00"))
			{
				return ServerTimeZoneID_56;
			}
			else if (gmt_id.equals("GMT+10:00"))
			{
				return ServerTimeZoneID_57;
			}
			else if (gmt_id.equals("GMT+10:00"))
			{
				return ServerTimeZoneID_58;
			}
			else if (gmt_id.equals("GMT+10:00"))
			{
				return ServerTimeZoneID_59;
			}
			else if (gmt_id.equals("GMT+11:00"))
			{
				return ServerTimeZoneID_60;
			}
			else if (gmt_id.equals("GMT+12:00"))
			{
				return ServerTimeZoneID_61;
			}
			else if (gmt_id.equals("GMT+12:00"))
			{
				return ServerTimeZoneID_62;
			}
			else if (gmt_id.equals("GMT-08:00"))
			{
				return ServerTimeZoneID_63;
			}
			else if (gmt_id.equals("GMT-07:00"))
			{
				return ServerTimeZoneID_64;
			}
			else
			{
				// Any other text lands here, including other casings such as "gmt-12:00" and
				// offsets outside the table such as "GMT+13:00".
				return Unknown;
			}
		}

		/**
		 * Inverse of getID. For every constant c, getByType(c.getID()) returns c, including
		 * Unknown through the default branch. Codes 0, negative numbers and anything above 64 all
		 * give Unknown.
		 */
		public static ServerTimeZoneID getByType(final int id)
		{
			switch (id)
			{
				case 1:
					return ServerTimeZoneID_1;
				case 2:
					return ServerTimeZoneID_2;
				case 3:
					return ServerTimeZoneID_3;
				case 4:
					return ServerTimeZoneID_4;
				case 5:
					return ServerTimeZoneID_5;
				case 6:
					return ServerTimeZoneID_6;
				case 7:
					return ServerTimeZoneID_7;
				case 8:
					return ServerTimeZoneID_8;
				case 9:
					return ServerTimeZoneID_9;
				case 10:
					return ServerTimeZoneID_10;
				case 11:
					return ServerTimeZoneID_11;
				case 12:
					return ServerTimeZoneID_12;
				case 13:
					return ServerTimeZoneID_13;
				case 14:
					return ServerTimeZoneID_14;
				case 15:
					return ServerTimeZoneID_15;
				case 16:
					return ServerTimeZoneID_16;
				case 17:
					return ServerTimeZoneID_17;
				case 18:
					return ServerTimeZoneID_18;
				case 19:
					return ServerTimeZoneID_19;
				case 20:
					return ServerTimeZoneID_20;
				case 21:
					return ServerTimeZoneID_21;
				case 22:
					return ServerTimeZoneID_22;
				case 23:
					return ServerTimeZoneID_23;
				case 24:
					return ServerTimeZoneID_24;
				case 25:
					return ServerTimeZoneID_25;
				case 26:
					return ServerTimeZoneID_26;
				case 27:
					return ServerTimeZoneID_27;
				case 28:
					return ServerTimeZoneID_28;
				case 29:
					return ServerTimeZoneID_29;
				case 30:
					return ServerTimeZoneID_30;
				case 31:
					return ServerTimeZoneID_31;
				case 32:
					return ServerTimeZoneID_32;
				case 33:
					return ServerTimeZoneID_33;
				case 34:
					return ServerTimeZoneID_34;
				case 35:
					return ServerTimeZoneID_35;
				case 36:
					return ServerTimeZoneID_36;
				case 37:
					return ServerTimeZoneID_37;
				case 38:
					return ServerTimeZoneID_38;
				case 39:
					return ServerTimeZoneID_39;
				case 40:
					return ServerTimeZoneID_40;
				case 41:
					return ServerTimeZoneID_41;
				case 42:
					return ServerTimeZoneID_42;
				case 43:
					return ServerTimeZoneID_43;
				case 44:
					return ServerTimeZoneID_44;
				case 45:
					return ServerTimeZoneID_45;
				case 46:
					return ServerTimeZoneID_46;
				case 47:
					return ServerTimeZoneID_47;
				case 48:
					return ServerTimeZoneID_48;
				case 49:
					return ServerTimeZoneID_49;
				case 50:
					return ServerTimeZoneID_50;
				case 51:
					return ServerTimeZoneID_51;
				case 52:
					return ServerTimeZoneID_52;
				case 53:
					return ServerTimeZoneID_53;
				case 54:
					return ServerTimeZoneID_54;
				case 55:
					return ServerTimeZoneID_55;
				case 56:
					return ServerTimeZoneID_56;
				case 57:
					return ServerTimeZoneID_57;
				case 58:
					return ServerTimeZoneID_58;
				case 59:
					return ServerTimeZoneID_59;
				case 60:
					return ServerTimeZoneID_60;
				case 61:
					return ServerTimeZoneID_61;
				case 62:
					return ServerTimeZoneID_62;
				case 63:
					return ServerTimeZoneID_63;
				case 64:
					return ServerTimeZoneID_64;
				default:
					return Unknown;
			}
		}

		/**
		 * Returns the code in decimal, not the constant name. String concatenation and logging
		 * print "42" for ServerTimeZoneID_42, while name() still yields the identifier. The code
		 * string can be turned back into a constant with Integer.parseInt followed by getByType.
		 */
		@Override
		public String toString()
		{
			return Integer.toString(type);
		}
	}

	/**
	 * TimeZone.getTimeZone parses the GMT±hh:mm id into a fixed-offset zone. For example,
	 * ServerTimeZoneID_42 gives "GMT+05:30", a raw offset of 5.5 × 3,600,000 = 19,800,000 ms.
	 * TimeZone.getTimeZone returns the GMT zone for an id it cannot parse, rather than failing. A
	 * null argument throws NullPointerException at getGmtId.
	 */
	public static TimeZone convertServerTimezone(ServerTimeZoneID serverTimeZoneId)
	{
		return TimeZone.getTimeZone(serverTimeZoneId.getGmtId());
	}
}
