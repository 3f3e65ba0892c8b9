/*
 * Prints each help character to standard output and ignores attributes. Both methods return false,
 * so output is never aborted.
 */
package com.tallezo.openmaple;

import com.tallezo.externalcall.MapleException;

public class HelpCallBacksDefault implements HelpCallBacks {
	@Override
	public boolean writeChar(Object userData, int c) throws MapleException {
		System.out.print((char)c);
		return false;
	}

	@Override
	public boolean writeAttrib(Object userData, int c) throws MapleException {
		return false;
	}
}
